/*
 * Thin ListView that installs a PhrasalAdapter for a verb list and forwards search queries to it.
 */
package app.phrasal.ui;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

class PhrasalListView extends ListView {

    private final Context context;

    public PhrasalListView(Context context) {
        super(context);
        this.context = context;
    }

    public void filter(String query) {

        // Until showVerbs has set an adapter, including after it was given null, filtering does
        // nothing.
        if(getAdapter() == null) {
            return;
        }

        ((PhrasalAdapter) getAdapter()).filterVerbs(query);
    }

    public void showVerbs(ArrayList<PhrasalVerb> verbs, Locale userLocale) {
        if(verbs == null ) {
            return;
        }

        PhrasalAdapter adapter = new PhrasalAdapter(context, verbs, userLocale);
        setAdapter(adapter);
    }
}
