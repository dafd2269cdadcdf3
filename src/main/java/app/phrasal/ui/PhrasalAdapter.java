/*
 * Backs the phrasal verb list with an ArrayAdapter whose shown items are narrowed by prefix
 * matching as the user types. The list passed in stays the adapter's live storage, so clear and
 * addAll in restoreAll and publishResults change what the verbs field sees, while allVerbs is a
 * separate copy kept for full restores. filterVerbs drives PhrasalFilter directly on the calling
 * thread, running performFiltering and then publishResults. lastQuery, carried between calls, lets
 * a longer query search only the items already shown.
 */
package app.phrasal.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

class PhrasalAdapter extends ArrayAdapter<PhrasalVerb> {

    private final PhrasalFilter filter = new PhrasalFilter();
    /**
     * Result of the latest performFiltering; publishResults reads this field rather than
     * filterResults.values, so the two calls must run as a pair.
     */
    private ArrayList<PhrasalVerb> filteredVerbs;
    private final Context context;
    private final ArrayList<PhrasalVerb> verbs;
    private final ArrayList<PhrasalVerb> allVerbs;
    private final Locale englishLocale;
    private final Locale userLocale;
    private String lastQuery;

    public PhrasalAdapter(Context context, ArrayList<PhrasalVerb> verbs, Locale userLocale) {
        super(context, android.R.layout.simple_list_item_1, verbs);
        this.context = context;
        this.verbs = verbs;
        // Shallow copy taken before any filtering, because clear() empties the list handed to
        // super, which is the same object as verbs.
        allVerbs = (ArrayList<PhrasalVerb>) verbs.clone();
        englishLocale = new Locale("en");
        this.userLocale = userLocale;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new card is built on every call and bound to the item at position in the live,
        // possibly filtered list.
        PhrasalItemView itemView = new PhrasalItemView(context);
        itemView.setPhrasalVerb(verbs.get(position));
        return itemView;
    }

    public void filterVerbs(CharSequence query) {
        // A null or empty query skips the filter entirely and brings back every verb.
        if(query == null || query.length() == 0) {
            restoreAll();
        }
        else {
            filter.publishResults(query, filter.performFiltering(query));
        }
    }

    public void restoreAll() {
        clear();
        addAll(allVerbs);
    }

    private class PhrasalFilter extends Filter {

        private ArrayList<PhrasalVerb> filterVerbs(String query) {
            ArrayList<PhrasalVerb>  filtered = new ArrayList<>();
            String phraseQuery = query.toLowerCase(englishLocale);
            String meaningQuery = query.toLowerCase(userLocale);

            // Narrowing shortcut: when the new query extends the previous one, only the items
            // still shown can match. Example: after "lo", typing "loo" scans just the "lo"
            // matches, while going back to "l" rescans allVerbs.
            if(lastQuery != null && !lastQuery.isEmpty() && query.startsWith(lastQuery)) {
                for (PhrasalVerb item: verbs) {
                    // Phrases are lower-cased with English rules and meanings with the user's
                    // locale, so a query hits either the start of the phrase or the start of the
                    // meaning.
                    if(item.getPhrase().toLowerCase(englishLocale).startsWith(phraseQuery)
                    || item.getMeaning().toLowerCase(userLocale).startsWith(meaningQuery)) {
                        filtered.add(item);
                    }
                }
            }
            else {
                for (PhrasalVerb item: allVerbs) {
                    if(item.getPhrase().toLowerCase(englishLocale).startsWith(phraseQuery)
                    || item.getMeaning().toLowerCase(userLocale).startsWith(meaningQuery)) {
                        filtered.add(item);
                    }
                }
            }

            lastQuery = query;
            return filtered;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredVerbs = filterVerbs(constraint.toString());
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredVerbs;
            filterResults.count = filteredVerbs.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            clear();
            if (filterResults.count > 0) {
                addAll(filteredVerbs);
            } else {
                // Notify observers that the current data is no longer valid
                notifyDataSetInvalidated();
            }
        }
    }
}
