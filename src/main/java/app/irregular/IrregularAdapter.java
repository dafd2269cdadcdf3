/*
 * Adapter that lists irregular verbs as VerbCard views and narrows them by a typed prefix. It
 * keeps the list given to ArrayAdapter, which clear and addAll change in place, and a shallow copy
 * of the full set taken at construction. applyFilter runs the nested filter's two steps directly,
 * and resetItems restores the copy.
 */
package app.irregular;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Class for building grammar lists, with filter
 */
class IrregularAdapter extends ArrayAdapter<IrregularVerb>
{
  private final VerbFilter filter = new VerbFilter();
  private ArrayList<IrregularVerb> filtered;
  private final ArrayList<IrregularVerb> items;
  private String lastFilter;
  private final Context context;
  private final Locale locale;
  private final ArrayList<IrregularVerb> allItems;


  IrregularAdapter(Context context, ArrayList<IrregularVerb> items)
  {
    super(context, android.R.layout.simple_list_item_1, items);
    this.items = items;
    // Snapshot of every verb. It is used to restore the list and as the search base when a query
    // does not extend the previous one.
    allItems = (ArrayList<IrregularVerb>) items.clone();
    this.context = context;
    locale = new Locale("en");
  }

  @Override public Filter getFilter()
  {
    return filter;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent)
  {
    final IrregularVerb verb = items.get(position);
    // A new card is built for every row; convertView is never reused.
    return new VerbCard(context, verb);
  }

  /**
   * Apply verb filter
   * @param query : search query
   */
  public void applyFilter(CharSequence query)
  {
    // Calls performFiltering and publishResults directly, so filtering runs on the caller's thread
    // rather than on Filter's worker thread.
    if(query == null || query.toString().isEmpty())
      resetItems();
    else
      filter.publishResults(query, filter.performFiltering(query));
  }

  public void resetItems()
  {
    clear();
    addAll(allItems);
  }

  private class VerbFilter extends Filter
  {
    private ArrayList<IrregularVerb> computeMatches(String query)
    {
      ArrayList<IrregularVerb> list;
      list = new ArrayList<>();
      String formQuery;
      // Forms are compared as stored against a query lowercased with the English locale, so only
      // lowercase forms can match. Translations are lowercased on both sides with the default
      // locale.
      formQuery = query.toLowerCase(locale);
      String translationQuery;
      translationQuery = query.toLowerCase();
      // A query that extends the previous one, such as "be" after "b", rescans only the verbs
      // still shown. Any other query, such as "a" after "be", rescans the full set.
      if(lastFilter != null && !lastFilter.isEmpty() && query.startsWith(lastFilter))
      {
        for(IrregularVerb verb:items)
        {
          if(verb.getInfinitive().startsWith(formQuery) ||
              verb.getPastParticiple().startsWith(formQuery) ||
              verb.getPastSimple().startsWith(formQuery)||
              verb.getPresentParticiple().startsWith(formQuery)||
              verb.getThirdPerson().startsWith(formQuery)||
              verb.getTranslation().toLowerCase().startsWith(translationQuery))
            list.add(verb);
        }
      }
      else
      {
        for(IrregularVerb verb:allItems)
        {
          if(verb.getInfinitive().startsWith(formQuery) ||
              verb.getPastParticiple().startsWith(formQuery) ||
              verb.getPastSimple().startsWith(formQuery)||
              verb.getPresentParticiple().startsWith(formQuery)||
              verb.getThirdPerson().startsWith(formQuery)||
              verb.getTranslation().toLowerCase().startsWith(translationQuery))
            list.add(verb);
        }
      }
      lastFilter = query;
      return list;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
      filtered = computeMatches(constraint.toString());
      FilterResults results;
      results = new FilterResults();
      results.values = filtered;
      results.count = filtered.size();
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
      clear();
      // When nothing matches, the list is left empty and the data set is invalidated.
      if(results.count > 0)
        addAll(filtered);
      else
        notifyDataSetInvalidated();
    }
  }
}
