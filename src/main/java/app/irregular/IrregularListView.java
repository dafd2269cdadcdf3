/*
 * ListView that shows irregular verbs through an IrregularAdapter and passes search queries to its
 * filter; filtering does nothing before verbs are set.
 */
package app.irregular;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * ListView designed to list all of the verbs with filter.
 */
class IrregularListView extends ListView
{
  private final Context context;
  private ArrayList<IrregularVerb> verbs;

  public IrregularListView(Context context)
  {
    super(context);
    this.context = context;
  }

  public void filterVerbs(String query)
  {
    if(getAdapter() == null)
      return;
    ((IrregularAdapter) getAdapter()).applyFilter(query);
  }

  public void setVerbs(ArrayList<IrregularVerb> verbs)
  {
    this.verbs = verbs;
    if(this.verbs != null)
      setAdapter(new IrregularAdapter(context, (ArrayList<IrregularVerb>) this.verbs.clone()));
  }
}
