/*
 * Adapts a list of translation history items for a list view, with prefix search and check marks
 * for selection. items is the backing list handed to ArrayAdapter, so clear and addAll change it.
 * allItems is a snapshot taken at construction, which search falls back to and resetItems
 * restores. Every card reads the static itemsModificationEnable flag when it is built, and
 * setCheckboxesVisible flips the flag and triggers a redraw. A query that extends the previous one
 * narrows the currently shown items; any other query scans the snapshot.
 */
package app.history;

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

import app.icon.Icon;
import app.icon.IconButton;
import app.menu.BaseCard;
import app.translation.HistoryItem;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class HistoryListAdapter extends ArrayAdapter<HistoryItem> {

    private final Context context;
    private final ArrayList<HistoryItem> items;
    /**
     * A shallow copy: later changes to items do not affect it, though the HistoryItem objects
     * themselves are shared.
     */
    private final ArrayList<HistoryItem> allItems;
    /**
     * Holds the result of the last filtering run, which publishResults adds back to the adapter.
     */
    private ArrayList<HistoryItem> filtered;
    private final HistoryFilter filter = new HistoryFilter();
    /**
     * The query from the previous filtering run; it decides whether the next run may search only
     * the current items.
     */
    private String lastFilter;
    /**
     * Static, so one setting applies to cards from every adapter instance.
     */
    static boolean itemsModificationEnable;

    HistoryListAdapter(Context context, ArrayList<HistoryItem> items) {
        super(context, android.R.layout.simple_list_item_multiple_choice, items);
        this.items = items;
        allItems = (ArrayList<HistoryItem>) items.clone();
        this.context = context;
    }

    /**
     * Runs the filter synchronously on the caller's thread instead of going through Filter.filter.
     * A null query leaves the list as it is.
     */
    public void applyFilter(CharSequence filter) {
        if (filter == null) return;
        this.filter.publishResults(filter, this.filter.performFiltering(filter));
    }

    @Override
    public Filter getFilter() { return filter; }

    @Override
    public View getView(final int pos, final View recycled, final ViewGroup parent) {
        // A new card is built on every call, so each one picks up the current checkbox visibility
        // and starts unchecked.
        return new HistoryItemView(context, items.get(pos));
    }

    public void setCheckboxesVisible(boolean state) {
        itemsModificationEnable = state;
        // Redraws the rows so their cards are rebuilt with the new visibility.
        notifyDataSetChanged();
    }

    public void resetItems() {
        // clear and addAll act on items, putting every original entry back.
        clear();
        addAll(allItems);
    }

    /**
     * Card for one history row. Because it is Checkable, the list view's choice mode drives its
     * check mark through setChecked.
     */
    private class HistoryItemView extends BaseCard implements Checkable {

        private boolean checked = false;
        private final TextView checkMark;

        public HistoryItemView(Context context, HistoryItem data) {
            super(context, true, 1);

            // 5 dp converted to pixels; it is the base unit for the margins and elevation below.
            int dp = DisplayUtils.dpToPx(context, 5.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, dp, 2 * dp, 0);

            checkMark = new TextView(context);
            checkMark.setTypeface(IconButton.getIconTypeface(context));
            checkMark.setLayoutParams(params);
            checkMark.setText(Icon.CheckBoxEmpty.glyph);
            checkMark.setTextSize(23);
            checkMark.setTextColor(AppSettings.getThemeColor());
            checkMark.setVisibility(itemsModificationEnable ? View.VISIBLE : View.GONE);
            addView(checkMark);

            // setElevation exists only from Lollipop on, which is what this version check gates.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                checkMark.setElevation(2 * dp);
            }

            if (data != null) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params1.gravity = Gravity.CENTER_HORIZONTAL;
                params1.setMargins(0, dp, 0, 0);
                final TextView langInfoView = new TextView(context);
                langInfoView.setLayoutParams(params1);
                // The language line is 4 smaller than the sentence text below it.
                langInfoView.setTextSize(AppSettings.getFontSize() - 4);
                langInfoView.setTextColor(ColorUtils.withAlpha(200, AppSettings.getFontColor()));
                langInfoView.setTypeface(IconButton.getIconTypeface(context));
                langInfoView.setText(data.getFromLanguage().getName() + Icon.RightArrow.glyph + data.getToLanguage().getName());
                container.addView(langInfoView);

                // sentence
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params2.gravity = Gravity.LEFT;
                params2.setMargins(2 * dp, dp, 2 * dp, 2 * dp);
                final TextView textView = new TextView(context);
                textView.setTextColor(AppSettings.getFontColor());
                textView.setTextSize(AppSettings.getFontSize());
                textView.setLayoutParams(params2);
                // A single line keeps long sentences from making the row taller.
                textView.setLines(1);
                textView.setText(data.getFromSentence());
                container.addView(textView);
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean b) {
            checked = b;
            checkMark.setText(b ? Icon.CheckBox.glyph : Icon.CheckBoxEmpty.glyph);
        }

        @Override
        public void toggle() {
            checked = !checked;
            checkMark.setText(checked ? Icon.CheckBox.glyph : Icon.CheckBoxEmpty.glyph);
        }
    }

    private class HistoryFilter extends Filter {

        private ArrayList<HistoryItem> filterItems(String filter) {
            ArrayList<HistoryItem> filtered = new ArrayList<>();

            // A query that extends the previous one can only match items already shown, so only
            // those are scanned. After "he", typing "hel" searches the "he" results, while "h", or
            // any query after an empty previous one, scans the full snapshot.
            if (lastFilter == null || lastFilter.isEmpty() || !filter.startsWith(lastFilter)) {
                for (HistoryItem item : allItems) {
                    // Both strings are lowercased with the item's source-language locale, so
                    // matching ignores case by that language's rules.
                    if (item.getFromSentence().toLowerCase(item.getFromLanguage().getLocale()).
                            startsWith(filter.toLowerCase(item.getFromLanguage().getLocale()))) {
                        filtered.add(item);
                    }
                }
            } else {
                for (HistoryItem item : items) {
                    if (item.getFromSentence().toLowerCase(item.getFromLanguage().getLocale()).
                            startsWith(filter.toLowerCase(item.getFromLanguage().getLocale()))) {
                        filtered.add(item);
                    }
                }
            }

            // Saved even when nothing matched, so a following extended query scans the now empty
            // current list.
            lastFilter = filter;
            return filtered;
        }

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            filtered = filterItems(query.toString());

            final FilterResults result = new FilterResults();
            result.values = filtered;
            result.count = filtered.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            clear();

            if (results.count > 0) {
                // Adds the filtered field, which is the same list placed in results.values.
                addAll(filtered);
            } else {
                // With no matches the list stays empty, and observers are told the data is
                // invalid.
                notifyDataSetInvalidated();
            }
        }
    }
}
