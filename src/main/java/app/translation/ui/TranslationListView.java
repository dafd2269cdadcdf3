/*
 * ListView that installs a TranslationAdapter for a list of phrases and forwards filtering and
 * full restores to it; each method does nothing while no adapter is set.
 */
package app.translation.ui;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

class TranslationListView extends ListView {

    private final Context context;

    public TranslationListView(Context context) {
        super(context);
        this.context = context;
    }

    public void filter(String query) {

        if(getAdapter() == null) {
            return;
        }

        ((TranslationAdapter) getAdapter()).filterItems(query);
    }

    public void setItems(ArrayList<Translation> items, Locale localeFrom, Locale localeTo) {
        if(items == null ) {
            return;
        }

        // A new adapter replaces the old one, so its filter starts over with no previous query.
        setAdapter(new TranslationAdapter(context, items, localeFrom, localeTo));
    }

    public void restoreAll() {
        if(getAdapter() == null ) {
            return;
        }

        ((TranslationAdapter) getAdapter()).restoreAll();
    }
}
