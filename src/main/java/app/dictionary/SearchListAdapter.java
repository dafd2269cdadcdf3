/*
 * Backs a list of WordCards and filters it by key prefix against an accent-folded, lower-cased
 * query. Each new query is compared with the previous one: a longer query that extends it filters
 * the previous result again, and any other query filters the full snapshot taken at construction.
 * performFiltering stores the result in shared fields, and publishResults reads those fields
 * rather than the results object. applyQuery runs both steps on the calling thread. Row views show
 * a flag icon, the label and the note.
 */
package app.dictionary;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends ArrayAdapter<WordCard> {

    /**
     * Shallow copy of the starting list. Clearing the adapter does not affect it, so every
     * non-narrowing query starts from here.
     */
    private final ArrayList<WordCard> originalItems;
    /**
     * This is the list handed to ArrayAdapter, so clear() and addAll() in publishResults change
     * it. getView therefore reads the rows currently shown from it.
     */
    private final ArrayList<WordCard> allItems;

    private final Context mContext;
    private final ItemFilter mFilter = new ItemFilter();
    /**
     * State kept from the last query of two or more characters. rawQuery and normalizedQuery are
     * always assigned together.
     */
    private ArrayList<WordCard> filteredItems;
    private String normalizedQuery;
    private String rawQuery;

    public SearchListAdapter(Context context, int resource, ArrayList<WordCard> items) {
        super(context, resource, items);
        mContext = context;
        allItems = items;
        originalItems = (ArrayList<WordCard>) items.clone();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRowView itemView = new ItemRowView(mContext);
        itemView.setItem(allItems.get(position));
        // Odd rows get a faint tint, the font color at alpha 15, to stripe the list.
        if (position % 2 == 1)
            itemView.setBackgroundColor(ColorUtils.withAlpha(15, AppSettings.getFontColor()));
        return itemView;
    }

    /**
     * Filters the list synchronously with the given text and publishes the result.
     *
     * @param text the filtering text raw input from user
     */
    public void applyQuery(CharSequence text) {
        if (text == null)
            return;

        // Runs the filter on this thread instead of through Filter.filter, so the list is updated
        // before this method returns.
        mFilter.publishResults(text, mFilter.performFiltering(text));
    }

    private class ItemFilter extends Filter {

        ArrayList<WordCard> computeFiltered(String query) {
            // Queries shorter than two characters return the full snapshot and leave the cached
            // query state unchanged.
            if (query != null && !query.isEmpty() && query.length() >= 2) {
                String folded = TextFolder.foldAccents(query);
                // Example: after "ca", typing "cat" folds to "cat", which starts with "ca", so
                // only the previous matches are searched again. normalizedQuery is non-null here
                // because it is set together with rawQuery.
                boolean narrowing = rawQuery != null && !rawQuery.isEmpty()
                        && folded.startsWith(normalizedQuery);
                if (narrowing) {
                    // Typing more characters only narrows the previous result
                    if (filteredItems != null)
                        filteredItems = filterByPrefix(filteredItems, folded);
                } else {
                    // Otherwise, for example going from "cat" to "dog", the search restarts from
                    // the full snapshot.
                    filteredItems = folded.equals(normalizedQuery)
                            ? allItems
                            : filterByPrefix(originalItems, folded);
                }
                normalizedQuery = folded;
                rawQuery = query;
                return filteredItems;
            }
            return originalItems;
        }

        private ArrayList<WordCard> filterByPrefix(List<WordCard> source, String query) {
            ArrayList<WordCard> filtered = new ArrayList<>();
            // Quick reject that compares only the first item's two-character key prefix with the
            // query's. It requires that key to be at least two characters long. The callers always
            // pass a query of two or more characters.
            if (source.size() > 0 && !source.get(0).getKey().substring(0, 2).equals(query.substring(0, 2)))
                return filtered;
            for (int i = 0; i < source.size(); i++) {
                // The match is case-sensitive. Raw keys are compared with the folded, lower-cased
                // query.
                if (source.get(i).getKey().startsWith(query)) {
                    filtered.add(source.get(i));
                }
            }
            return filtered;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            if (constraint == null)
                return null;
            // Stored in the shared field, which publishResults then copies into the adapter.
            filteredItems = computeFiltered(constraint.toString());
            Filter.FilterResults results = new Filter.FilterResults();
            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults result) {
            // This also empties allItems. When the result is the snapshot returned for a short
            // query, addAll then restores the full list.
            clear();
            if (result != null && result.count > 0) {
                addAll(filteredItems);
                notifyDataSetChanged();
            } else {
                // An empty or null result leaves the list empty and marks it invalid.
                notifyDataSetInvalidated();
            }
        }
    }

    class ItemRowView extends LinearLayout {
        private final TextView nameView;
        private final TextView subtitleView;
        private final ImageView icon;
        private WordCard item;

        public ItemRowView(Context context) {
            super(context);

            setOrientation(HORIZONTAL);

            // One dp unit, used as the base for the icon margins: 5 dp before and 10 dp after.
            int padding = DisplayUtils.dpToPx(context, 1f);
            int iconSize = DisplayUtils.dpToPx(context, AppSettings.getFontSize() + 6f);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.width = iconSize;
            params.height = iconSize;
            params.setMargins(5 * padding, 0, 10 * padding, 0);

            icon = new ImageView(context);
            icon.setLayoutParams(params);

            // The name and subtitle views share this single wrap-content params object.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            nameView = new TextView(context);
            nameView.setTextSize(AppSettings.getFontSize() - 1f);
            nameView.setTextColor(AppSettings.getFontColor());
            nameView.setLayoutParams(params);

            subtitleView = new TextView(context);
            subtitleView.setTextSize(AppSettings.getFontSize() - 2f);
            subtitleView.setTextColor(ColorUtils.withAlpha(200, AppSettings.getFontColor()));
            subtitleView.setLayoutParams(params);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.addView(nameView);
            container.addView(subtitleView);

            addView(icon);
            addView(container);
        }

        public WordCard getItem() {
            return item;
        }

        void setItem(WordCard item) {
            this.item = item;
            if (item != null) {
                // A null item leaves the row showing whatever it showed before. A non-null item
                // must have a language.
                icon.setImageResource(item.getLanguage().getFlagResource());
                nameView.setText(item.getLabel());
                subtitleView.setText(item.getNote());
            }
        }
    }
}
