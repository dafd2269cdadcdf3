/*
 * Shows history entries as card rows with the word and its meaning side by side, an optional check
 * mark glyph, and a prefix filter over word or meaning. The superclass is backed by the same list
 * object passed in, while allEntries is a shallow copy of the full set taken at construction;
 * filtering rewrites the backing list from one of the two. applyFilter runs the filter's two steps
 * directly on the calling thread instead of going through Filter.filter. Whether rows show check
 * marks comes from the static showCheckboxes, read each time a row view is built, so
 * setSelectionMode redraws the list to apply it.
 */
package app.dict.history;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.icon.IconButton;

import app.icon.Icon;
import app.menu.BaseCard;

import java.util.ArrayList;
import java.util.Locale;

class HistoryAdapter extends ArrayAdapter<HistoryEntry> {
    /**
     * Same list the superclass holds, so clear and addAll in this class change it too.
     */
    private final ArrayList<HistoryEntry> entries;
    private final Context context;
    /**
     * Last constraint filtered, used to narrow within the current results while the user keeps
     * typing.
     */
    private String filterText;
    private ArrayList<HistoryEntry> filteredEntries;
    private final HistoryFilter filter;
    private final ArrayList<HistoryEntry> allEntries;
    private final Locale fromLocale;
    private final Locale toLocale;

    /**
     * Static, so it is shared by all adapters; HistoryListView resets it to false when it is
     * created.
     */
    static boolean showCheckboxes;


    HistoryAdapter(Context context, ArrayList<HistoryEntry> entries, Locale fromLocale, Locale toLocale) {
        super(context, android.R.layout.simple_list_item_multiple_choice, entries);
        filter = new HistoryFilter();
        this.entries = entries;
        allEntries = (ArrayList<HistoryEntry>) this.entries.clone();
        this.context = context;

        this.fromLocale = fromLocale;
        this.toLocale = toLocale;
    }

    public Filter getFilter() {
        return filter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row per call; convertView is never reused, so each row picks up the current
        // showCheckboxes value.
        return new ItemView(context, entries.get(position));
    }

    public void applyFilter(CharSequence constraint) {
        // An empty or null query restores the full list.
        if (constraint == null || constraint.length() == 0) {
            resetEntries();
        } else {
            filter.publishResults(constraint, filter.performFiltering(constraint));
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        showCheckboxes = selectionMode;
        notifyDataSetChanged();
    }

    public void resetEntries() {
        clear();
        addAll(allEntries);
    }


    private class HistoryFilter extends Filter {

        private ArrayList<HistoryEntry> filterEntries(String constraint) {
            ArrayList<HistoryEntry> filteredEntries = new ArrayList<>();
            String constraintFrom = constraint.toLowerCase(fromLocale);
            String constraintTo = constraint.toLowerCase(toLocale);
            // A constraint that extends the previous one can only match entries already shown, so
            // only entries is scanned; otherwise the scan runs over allEntries. Example: "ca"
            // after "c" scans the current results, while "b" after "ca" scans everything.
            if (filterText != null && !filterText.isEmpty() && constraint.startsWith(filterText)) {
                for (HistoryEntry item : entries) {
                    // The word is lowered with the source locale and the meaning with the target
                    // locale; a prefix match on either keeps the entry.
                    if (item.getWord().toLowerCase(fromLocale).startsWith(constraintFrom) ||
                            item.getMeaning().toLowerCase(toLocale).startsWith(constraintTo))
                        filteredEntries.add(item);
                }
            } else {
                for (HistoryEntry item : allEntries) {
                    if (item.getWord().toLowerCase(fromLocale).startsWith(constraintFrom) ||
                            item.getMeaning().toLowerCase(toLocale).startsWith(constraintTo))
                        filteredEntries.add(item);
                }
            }

            filterText = constraint;

            return filteredEntries;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // filterEntries returns a new list rather than the backing one, so publishResults can
            // clear the backing list without losing the matches.
            filteredEntries = filterEntries(constraint.toString());
            FilterResults results = new FilterResults();
            results.values = filteredEntries;
            results.count = filteredEntries.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            if (results.count > 0) {
                // Adds from the field set in performFiltering rather than from results.values.
                addAll(filteredEntries);
            } else {
                // With no matches the backing list stays empty.
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * While a choice mode is on, ListView calls setChecked on row views that implement Checkable,
     * so the glyph follows the list's checked state.
     */
    private class ItemView extends BaseCard implements Checkable {
        private boolean checked;
        private final TextView symbolView;

        ItemView(Context context, HistoryEntry item) {
            super(context, true, 0);
            checked = false;

            int mar = DisplayUtils.dpToPx(context, 5.0f);
            android.widget.RelativeLayout.LayoutParams checkViewParams = new
                    android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            checkViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            checkViewParams.setMargins(0, mar, mar * 2, 0);

            symbolView = new TextView(context);
            symbolView.setTypeface(IconButton.getIconTypeface(context));
            symbolView.setLayoutParams(checkViewParams);
            symbolView.setText(Icon.CheckBoxEmpty.glyph);
            symbolView.setTextSize(23);
            symbolView.setTextColor(AppSettings.getThemeColor());
            symbolView.setVisibility(showCheckboxes ? View.VISIBLE : View.GONE);
            addView(symbolView);

            // setElevation exists from API 21, the first level above KITKAT_WATCH.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                symbolView.setElevation(mar * 2);

            // A weight sum of 2 with weight 1 on each text view splits the card evenly between
            // word and meaning.
            container.setWeightSum(2);

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            parms.gravity = Gravity.CENTER_VERTICAL;

            parms.setMargins(3 * mar, radius + mar, mar, radius + mar);
            parms.weight = 1;

            TextView text = new TextView(context);
            text.setTextSize(AppSettings.getFontSize() + 1);
            text.setTextColor(AppSettings.getFontColor());
            text.setLayoutParams(parms);

            text.setText(item.getWord());
            container.addView(text);

            parms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            parms.gravity = Gravity.CENTER_VERTICAL;
            parms.setMargins(mar, radius + mar, mar * 3, radius + mar);
            parms.weight = 1;

            text = new TextView(context);
            text.setTextSize(AppSettings.getFontSize());
            text.setTextColor(ColorUtils.shiftBrightness(AppSettings.getFontColor(), -0.1f));
            text.setText(item.getMeaning());
            text.setLayoutParams(parms);

            container.addView(text);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            symbolView.setText(checked ? Icon.CheckBox.glyph : Icon.CheckBoxEmpty.glyph);
        }

        @Override
        public void toggle() {
            checked = !checked;
            symbolView.setText(checked ? Icon.CheckBox.glyph : Icon.CheckBoxEmpty.glyph);
        }
    }
}
