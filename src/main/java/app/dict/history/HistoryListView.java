/*
 * List of history entries that gets a new HistoryAdapter on each setEntries call and passes filter
 * and reset calls on to it, doing nothing while no adapter is set. getCheckedEntries maps checked
 * positions back to entries for deletion.
 */
package app.dict.history;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

class HistoryListView extends ListView {
    private final Context context;

    public HistoryListView(Context context) {
        super(context);
        this.context = context;

        // New lists start without check marks, since the static flag may still be set from an
        // earlier adapter.
        HistoryAdapter.showCheckboxes = false;

    }

    public void filter(String query) {
        if (getAdapter() == null) return;
        ((HistoryAdapter) getAdapter()).applyFilter(query);
    }

    public ArrayList<HistoryEntry> getCheckedEntries() {
        SparseBooleanArray checked = getCheckedItemPositions();
        // Null when nothing is checked; deleteEntries accepts null.
        if (checked == null || checked.size() == 0) return null;

        ArrayList<HistoryEntry> entries = new ArrayList<>();

        HistoryAdapter adapter = (HistoryAdapter) getAdapter();

        for (int i = 0; i < checked.size(); i++) {
            // The sparse array can keep positions that were unchecked, so only true values count.
            // Positions refer to the adapter's current, possibly filtered, rows.
            if (!checked.valueAt(i)) continue;
            entries.add(adapter.getItem(checked.keyAt(i)));
        }


        return entries;
    }

    public void setEntries(ArrayList<HistoryEntry> entries, Locale fromLocale, Locale toLocale) {
        if (entries == null) return;

        setAdapter(new HistoryAdapter(context, entries, fromLocale, toLocale));
    }

    public void resetFilter() {
        if (getAdapter() == null) return;
        ((HistoryAdapter) getAdapter()).resetEntries();
    }
}
