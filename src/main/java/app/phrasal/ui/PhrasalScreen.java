/*
 * Lists phrasal verbs read from an app asset, filters them live from a search bar in the header,
 * and opens a dictionary result when a verb is tapped. The constructor first fixes the language
 * pair with English as the source, then loads the verbs and hands them to the list with the target
 * locale used for matching meanings. A tap goes through the adapter's current items to
 * onVerbSelected, which looks the phrase up and shows it in a TranslatorView created on first use
 * and reused afterwards.
 */
package app.phrasal.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.language.Language;
import app.dictionary.AssetDictionary;
import app.dictionary.ItemDetails;
import app.menu.TranslatorView;
import app.ui.scoring.SearchBar;
import app.util.AppSettings;
import app.util.ColorUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PhrasalScreen extends BaseAdScreen {

    private final PhrasalListView phrasalList;
    private Language fromLanguage, toLanguage;
    private TranslatorView resultDialog;

    public PhrasalScreen(Activity activity, Language from, Language to) {
        super(activity, false, false);
        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));

        if(this.activity.getWindow() != null) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        phrasalList = new PhrasalListView(context);
        phrasalList.setLayoutParams(listParams);
        phrasalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds only the filtered items, so position maps to the row actually
                // shown.
                PhrasalVerb verb = (PhrasalVerb) phrasalList.getAdapter().getItem(position);
                onVerbSelected(verb);
            }
        });

        getBodyLayout().addView(phrasalList);
        getActionBar().setVisibility(View.GONE);
        SearchBar searchView = new SearchBar(context);
        searchView.setBackDismissible(false);
        searchView.setCallback(new SearchBar.QueryListener() {
            @Override
            public void onQueryChanged(SearchBar searchBar, String query) {
                phrasalList.filter(query);
            }
        });

        getHeaderContentLayout().addView(searchView.getContainer());

        assignLanguages(from, to);
        // Must follow assignLanguages, since toLanguage is read here; a null from loadVerbs leaves
        // the list without an adapter.
        phrasalList.showVerbs(loadVerbs(), toLanguage.getLocale());
    }

    private void onVerbSelected(PhrasalVerb verb) {
        if(fromLanguage == null || toLanguage == null || verb == null) {
            return;
        }

        ItemDetails details = AssetDictionary.lookupEntry(context, verb.getPhrase(), fromLanguage, toLanguage);
        // When the dictionary has no entry for the phrase, the tap shows nothing.
        if(details != null) {
            details.resolveNames();
            if(resultDialog == null) {
                resultDialog = new TranslatorView(activity);
            }

            hideKeyboard();
            resultDialog.updateResult(details);
            resultDialog.show(getBodyLayout());
        }
    }

    private ArrayList<PhrasalVerb> loadVerbs() {
        // Each non-empty line becomes one PhrasalVerb; any exception while opening, reading or
        // parsing returns null instead of a partial list.
        try (InputStream inputStream = context.getAssets().open("Database/phve.mer")) {
            ArrayList<PhrasalVerb> items = new ArrayList<>();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if(line.isEmpty()) {
                    continue;
                }
                items.add(new PhrasalVerb(line));
            }
            return items;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * English becomes the source language. When neither code is "en", the to language is treated
     * as English.
     */
    private void assignLanguages(Language from, Language to) {
        // Only the from code is compared; example: from French and to English gives fromLanguage
        // English and toLanguage French, so meanings are lower-cased with French rules.
        if(from.getCode().equals("en")) {
            fromLanguage = from;
            toLanguage = to;
        }
        else {
            fromLanguage = to;
            toLanguage = from;
        }
    }
}
