/*
 * Combines a search list and voice input over the asset dictionary. On each query change,
 * WordLookup decides whether the key has changed; only then is a new list collected and a new
 * adapter set, and every query then filters the current adapter. A tapped row or a recognized
 * phrase becomes an entry through AssetDictionary and is shown in a single TranslatorView, created
 * on first use and reused. A recognized phrase with no entry shows that view empty, with
 * suggestions. The voice view is likewise created on first use and kept.
 */
package app.dictionary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.icon.IconButton;
import app.language.Language;
import app.menu.TranslatorView;
import app.menu.VoiceInputView;
import app.ui.scoring.SearchBar;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

/**
 * The dictionary page: while a word is typed, the words of both directions that begin with it are
 * listed; a picked word opens in a TranslatorView. The mic in the header speaks a word into the
 * search and opens it, or the words that begin with it.
 */
public class DictionaryScreen extends BaseAdScreen {

    private final Language firstLanguage;
    private final Language secondLanguage;
    /**
     * Decides through differsFromKey when the list must be collected again.
     */
    private final WordLookup lookup = new WordLookup();
    private final SearchBar searchBar;
    private final ListView resultList;
    private SearchListAdapter adapter;
    private TranslatorView translator;
    private VoiceInputView voiceInput;

    public DictionaryScreen(Activity activity, Language first, Language second) {
        super(activity, false, false);
        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));
        firstLanguage = first;
        secondLanguage = second;

        resultList = new ListView(context);
        resultList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the adapter set by the latest query; loadEntry may return null, which
                // showEntry ignores.
                showEntry(AssetDictionary.loadEntry(context, adapter.getItem(position)));
            }
        });
        getBodyLayout().addView(resultList);
        // The action bar is hidden; the search field and the mic both sit in the header.
        getActionBar().setVisibility(View.GONE);

        searchBar = new SearchBar(context);
        searchBar.setBackDismissible(false);
        searchBar.setCallback(new SearchBar.QueryListener() {
            @Override
            public void onQueryChanged(SearchBar bar, String query) {
                // A new two-letter key reads the header files of both directions again; longer
                // queries narrow that list.
                if (lookup.differsFromKey(query)) {
                    ArrayList<WordCard> words = lookup.collectResults(context, query, firstLanguage, secondLanguage);
                    // When collectResults returns null there is no adapter: setAdapter(null)
                    // empties the list and the filtering below is skipped.
                    adapter = words == null ? null : new SearchListAdapter(context, 0, words);
                    resultList.setAdapter(adapter);
                }
                // This also runs right after a rebuild, so the new list is filtered by the full
                // query at once.
                if (adapter != null) adapter.applyQuery(query);
            }
        });
        getHeaderContentLayout().addView(searchBar.getContainer());

        IconButton micButton = new IconButton(context);
        micButton.setSymbol(Icon.Microphone);
        micButton.setSize(DisplayUtils.dpToPx(context, 45));
        micButton.setForeground(Color.argb(255, 255, 255, 255));
        // Alpha 0 keeps the button transparent over the header at rest; only the pressed state
        // gets a faint light background.
        micButton.setBackground(Color.argb(0, 0, 0, 0));
        micButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        micButton.setPressedBackground(Color.argb(51, 251, 251, 251));
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view and its listener are created once, so later taps reuse the languages
                // given on the first tap.
                if (voiceInput == null) {
                    voiceInput = new VoiceInputView(context, firstLanguage, secondLanguage);
                    voiceInput.setResultListener(new VoiceInputView.RecognitionListener() {
                        @Override
                        public void onRecognized(String phrase, String languageCode) {
                            // The spoken phrase also goes into the search field, so it stays
                            // visible behind the entry view.
                            searchBar.getInput().setText(phrase);
                            Language source = Language.fromCode(languageCode);
                            // The target is whichever page language the source is not, compared by
                            // identity. A code that matches neither page language still makes
                            // firstLanguage the target.
                            Language target = source == firstLanguage ? secondLanguage : firstLanguage;
                            ItemDetails entry = AssetDictionary.lookupEntry(context, phrase, source, target);
                            if (entry != null) showEntry(entry);
                            else showMiss(phrase, source, target);
                        }
                    });
                }
                hideKeyboard();
                voiceInput.showOver(getBodyLayout());
            }
        });
        getHeaderRightLayout().addView(micButton);
    }

    private void showEntry(ItemDetails entry) {
        // A null entry, for example from loadEntry, is dropped here so no empty view opens from a
        // tap.
        if (entry == null) return;
        // Names are resolved on the entry before it reaches the view.
        entry.resolveNames();
        if (translator == null) translator = new TranslatorView(activity);
        hideKeyboard();
        translator.updateResult(entry);
        translator.show(getBodyLayout());
    }

    /**
     * A spoken word without an entry opens the entry view empty, with the words that begin with
     * it and with the other language's button when the word has an entry in that direction.
     */
    private void showMiss(String phrase, Language source, Language target) {
        if (translator == null) translator = new TranslatorView(activity);
        hideKeyboard();
        // The view gets null instead of an entry, then the list of words that begin with the
        // phrase in the spoken direction.
        translator.updateResult(null);
        translator.showSuggestions(AssetDictionary.findAllMatches(context, phrase, source, target));
        // The swapped target, source order asks the other direction for the same phrase; its match
        // goes to the other-language button.
        translator.setOtherLangSuggestion(AssetDictionary.findMatch(context, phrase, target, source));
        translator.show(getBodyLayout());
    }
}
