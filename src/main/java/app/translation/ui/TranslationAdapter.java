/*
 * Adapter for the phrase list that narrows its items by substring search over both the title and
 * the translations as the user types. Like the list passed in, items is the adapter's live storage
 * that clear and addAll rewrite, while allItems is a copy kept for restoreAll. filterItems runs
 * TranslationFilter synchronously, performFiltering then publishResults, and lastQuery lets a
 * query that extends the previous one search only the items still shown.
 */
package app.translation.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

class TranslationAdapter extends ArrayAdapter<Translation> {

    private final TranslationFilter filter = new TranslationFilter();
    private final Context context;
    private final ArrayList<Translation> items;
    private final ArrayList<Translation> allItems;
    private final Locale localeFrom;
    private final Locale localeTo;
    private String lastQuery;
    /**
     * Set by performFiltering and read by publishResults, so publishResults shows whatever the
     * latest performFiltering produced.
     */
    private ArrayList<Translation> filtered;

    TranslationAdapter(Context context, ArrayList<Translation> items, Locale from, Locale to) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
        // Copied before any filtering, because clear() empties the list given to super, which is
        // items itself.
        allItems = (ArrayList<Translation>) items.clone();
        this.context = context;
        localeFrom = from;
        localeTo = to;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new item view for the row at position in the current filtered list.
        return new TranslationItemView(context, items.get(position));
    }

    public void filterItems(CharSequence query) {
        if(query == null || query.length() == 0) {
            restoreAll();
        }
        else {
            filter.publishResults(query, filter.performFiltering(query));
        }
    }

    public void restoreAll() {
        clear();
        addAll(allItems);
    }

    private class TranslationFilter extends Filter {

        private ArrayList<Translation> filterItems(String query) {
            ArrayList<Translation>  filtered = new ArrayList<>();
            String fromQuery = query.toLowerCase(localeFrom);
            String toQuery = query.toLowerCase(localeTo);

            // Example: after "ca", the query "cat" scans only the rows shown for "ca"; deleting
            // back to "c" no longer starts with "ca" and rescans allItems.
            if(lastQuery != null && !lastQuery.isEmpty() && query.startsWith(lastQuery)) {
                for (Translation item: items) {
                    // The title is lower-cased in the source locale and the bulleted translations
                    // in the target locale; a match anywhere in either keeps the row.
                    if(item.getTitle().toLowerCase(localeFrom).contains(fromQuery)
                            || item.getBulletedText().toLowerCase(localeTo).contains(toQuery)) {
                        filtered.add(item);
                    }
                }
            }
            else {
                for (Translation item: allItems) {
                    if(item.getTitle().toLowerCase(localeFrom).contains(fromQuery)
                            || item.getBulletedText().toLowerCase(localeTo).contains(toQuery)) {
                        filtered.add(item);
                    }
                }
            }

            lastQuery = query;
            return filtered;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            TranslationAdapter.this.filtered = filterItems(constraint.toString());
            FilterResults filterResults = new FilterResults();
            filterResults.values = TranslationAdapter.this.filtered;
            filterResults.count = TranslationAdapter.this.filtered.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            clear();
            if (filterResults.count > 0) {
                addAll(filtered);
            } else {
                // Notify observers that the current data is no longer valid
                notifyDataSetInvalidated();
            }
        }
    }
}
