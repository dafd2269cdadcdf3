/*
 * A ListView that hands history filtering and resetting to its HistoryListAdapter and builds a new
 * adapter from each non-null list given to setHistories. It also collects the checked rows back
 * into HistoryItem objects. Filtering and resetting do nothing until an adapter has been set.
 */
package app.history;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;

import app.translation.HistoryItem;

public class HistoryListView extends ListView
{
  private final Context context;

  public HistoryListView(Context context)
  {
    super(context);
    this.context = context;
    // This is a static flag, so clearing it here affects the adapter class as a whole rather than
    // one instance.
    HistoryListAdapter.itemsModificationEnable = false;
  }

  public void filterHistories(String query)
  {
    if(getAdapter() == null)
      return;
    ((HistoryListAdapter) getAdapter()).applyFilter(query);
  }

  public void resetHistories()
  {
    if(getAdapter() == null)
      return;
    ((HistoryListAdapter) getAdapter()).resetItems();
  }

  public ArrayList<HistoryItem> getSelectedItems()
  {
    SparseBooleanArray checkedItems;
    checkedItems = getCheckedItemPositions();
    // Returns null, not an empty list, when no row is checked.
    if(checkedItems == null || checkedItems.size() == 0)
      return null;
    ArrayList<HistoryItem> selected;
    selected = new ArrayList<>();
    HistoryListAdapter listAdapter;
    listAdapter = (HistoryListAdapter) getAdapter();
    for(int i = 0; i < checkedItems.size(); i++)
      if(checkedItems.valueAt(i))
        selected.add(listAdapter.getItem(checkedItems.keyAt(i)));
    return selected;
  }

  public void setHistories(ArrayList<HistoryItem> items)
  {
    if(items != null)
      setAdapter(new HistoryListAdapter(context, items));
  }
}
