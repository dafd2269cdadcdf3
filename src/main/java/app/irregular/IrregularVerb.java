package app.irregular;

import android.content.Context;

import java.util.ArrayList;

import app.dictionary.AssetDictionary;

/**
 * Class to store and search irregular verbs
 */
public class IrregularVerb
{
  private final String infinitive;
  private final String pastSimple;
  private final String pastParticiple;
  private final String thirdPerson;
  private final String presentParticiple;
  private final String translation;

  /**
   * Loaded once and shared by find and loadAll; a failed load stays null and is retried on the
   * next call.
   */
  private static ArrayList<IrregularVerb> cachedVerbs;

  /**
   * Constructor
   * @param parts : string array of the verb parts
   */
  public IrregularVerb(String[] parts)
  {
    infinitive = parts[0];
    pastSimple = parts[1];
    pastParticiple = parts[2];
    thirdPerson = parts[3];
    presentParticiple = parts[4];
    translation = parts[5];
  }

  /**
   * Search a verb base on a query.
   * @param context : current app context
   * @param query : search query
   */
  public static IrregularVerb find(Context context, String query)
  {
    if(query == null || query.length() == 0)
      return null;
    if(cachedVerbs == null)
    {
      cachedVerbs = AssetDictionary.loadIrregulars(context);
      if(cachedVerbs == null)
        return null;
    }
    for(IrregularVerb verb:cachedVerbs)
    {
      // Exact, case-sensitive match on any verb form; translations are not searched. The first
      // match in list order wins.
      if(query.equals(verb.infinitive) ||
          query.equals(verb.pastParticiple) ||
          query.equals(verb.pastSimple)||
          query.equals(verb.presentParticiple)||
          query.equals(verb.thirdPerson))
        return verb;
    }
    return null;
  }

  /**
   * Load all verbs from asset and return it.
   * @param context : current app context
   */
  public static ArrayList<IrregularVerb> loadAll(Context context)
  {
    if(cachedVerbs == null)
      cachedVerbs = AssetDictionary.loadIrregulars(context);
    return cachedVerbs;
  }

  public String getInfinitive()
  {
    return infinitive;
  }

  public String getTranslation()
  {
    return translation;
  }

  public String getPastParticiple()
  {
    return pastParticiple;
  }

  public String getPastSimple()
  {
    return pastSimple;
  }

  public String getPresentParticiple()
  {
    return presentParticiple;
  }

  public String getThirdPerson()
  {
    return thirdPerson;
  }

  @Override public String toString()
  {
    return infinitive;
  }
}
