/*
 * Browses phrases between two languages, with a language switch in the header, the phrase list in
 * the body, and search and swap buttons in the action bar. Each direction change loads phrases for
 * the new source language in the background and installs them in the list, reapplying any open
 * search text. While a load runs, the loading flag makes both direction changes and action bar
 * commands return early. Word clicks from item views copy a long-pressed word or speak a tapped
 * one, and the star saves the phrase to the dictionary history unless it is already there.
 */
package app.translation.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.language.Language;
import app.language.Share;
import app.dict.history.DictHistoryDatabase;
import app.dict.history.HistoryEntry;
import app.dictionary.AssetDictionary;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.menu.LanguageSwitch;
import app.picker.PopupHost;
import app.picker.SlideBanner;
import app.picker.ToggleListener;
import app.task.AsyncRunner;
import app.ui.scoring.SearchBar;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;

import java.util.ArrayList;

public class TranslationScreen extends BaseAdScreen {

    private final TranslationListView translationList;
    private final LanguageSwitch languagePicker;
    private SearchBar searchPanel;
    /**
     * Set when a phrase load starts and cleared in its callback whatever the result.
     */
    private boolean loading = false;

    public TranslationScreen(Activity activity, Language from, Language to) {
        super(activity, false, false);
        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));

        RelativeLayout.LayoutParams languageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        {
            languageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        languagePicker = new LanguageSwitch(context);
        languagePicker.setLayoutParams(languageParams);
        getHeaderContentLayout().addView(languagePicker);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        translationList = new TranslationListView(context);
        translationList.setLayoutParams(listParams);

        getBodyLayout().addView(translationList);

        getActionBar().addCompactButton(Icon.Search, Strings.get(context, "search"), "search");
        getActionBar().addCompactButton(Icon.Switch, Strings.get(context, "changeDirection"), "changeDirection");
        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry menuEntry, String command) {
                // Commands are ignored while phrases are loading, so search and direction stay as
                // they were during the load.
                if(loading) {
                    return;
                }

                if(command.equals("search")) {
                    showSearch();
                }
                else if(command.equals("changeDirection")) {
                    languagePicker.swapLanguages();
                }
            }
        });

        languagePicker.setDirectionChangedListener(new LanguageSwitch.DirectionListener() {
            @Override
            public void onDirectionChanged(final Language source, final Language target) {
                if(loading) {
                    return;
                }

                // Loads phrases off the main thread for the new source language. The loading
                // flag blocks further direction changes until onResult clears it; it is set here
                // on the main thread, before the task starts.
                loading = true;
                new AsyncRunner().runAsync(new AsyncRunner.Supplier<Object>() {
                    @Override
                    public Object call() {
                        return AssetDictionary.loadPhrases(context, source.getCode());
                    }
                }, new AsyncRunner.Callback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        // A null result leaves the previous list in place; loading is cleared
                        // either way so another direction can be tried.
                        if(result != null) {
                            // Source and target locales drive lower-casing for title and
                            // translation matches in the new adapter.
                            translationList.setItems((ArrayList<Translation>) result, source.getLocale(),
                                    target.getLocale());
                            // The new adapter shows all items, so an open search with text is
                            // applied again to keep the visible rows matching it.
                            if(searchPanel != null && searchPanel.isShowing() &&
                                    !searchPanel.getText().isEmpty()) {
                                translationList.filter(searchPanel.getText());
                            }
                        }

                        loading = false;
                    }
                });
            }
        });

        // The list gets items only through the direction listener, which is registered above
        // before the pair is handed to the switch.
        languagePicker.setLanguages(from, to);

        // This screen becomes the single listener for every TranslationItemView card.
        TranslationItemView.setListener(new TranslationItemView.TranslationListener() {
            @Override
            public void onWordClick(String word, int clickType, boolean left) {
                // Click type 1 is the long press from the item view's touch listener; it copies
                // the word to the clipboard and shows a banner.
                if(clickType == 1) {
                    ClipboardManager clipboardManager = (ClipboardManager) TranslationScreen.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("", word);
                    if(clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        SlideBanner.showWithIcon(getRootLayout(), Strings.get(context, "copiedTo") + " : " + word, Icon.Copy);
                    }
                }
                else {
                    // left is true for a title, so titles are spoken in the source language and
                    // translation lines in the target language.
                    Language spokenLanguage = left? languagePicker.getFromLanguage() : languagePicker.getToLanguage();
                    Share.speak(getBodyLayout(), word, spokenLanguage.getLocale());
                }
            }

            @Override
            public void onFavorite(Translation translation) {
                // An entry already stored under the source code and title is not added again, and
                // no banner appears.
                if(!DictHistoryDatabase.contains(context, languagePicker.getFromLanguage().getCode(), translation.getTitle())) {
                    HistoryEntry favoritesWord = new HistoryEntry();
                    favoritesWord.setFromLanguage(Language.toCode(languagePicker.getFromLanguage()));
                    favoritesWord.setToLanguage(Language.toCode(languagePicker.getToLanguage()));
                    favoritesWord.setWord(translation.getTitle());
                    // Only the first translation is saved as the meaning.
                    favoritesWord.setMeaning(translation.getTranslations()[0]);

                    DictHistoryDatabase.addEntry(context, favoritesWord);
                    SlideBanner.showWithIcon(getBodyLayout(), Strings.get(context, "addedFavs") + ": " + translation.getTitle(),
                            Icon.Star);
                }
            }
        });
    }

    private void onSearchToggled(boolean on) {
        if(on) {
            getActionBar().findItem("search").setSymbol(Icon.Cancel);
            showKeyboard(searchPanel.getInput());
        }
        else {
            getActionBar().findItem("search").setSymbol(Icon.Search);
            // Closing the search brings back every row, since the list otherwise stays filtered by
            // the last query.
            translationList.restoreAll();
            hideKeyboard();
        }
    }

    private void showSearch() {
        // Built on first use; searchPanel stays null until then, which onResult checks before
        // reapplying a query.
        if(searchPanel == null) {
            searchPanel = new SearchBar(context);
            searchPanel.setCallback(new SearchBar.QueryListener() {
                @Override
                public void onQueryChanged(SearchBar searchBar, String query) {
                    translationList.filter(query);
                }
            });

            searchPanel.setListener(new ToggleListener() {
                @Override
                public void onToggle(PopupHost popupHost, boolean on) {
                    onSearchToggled(on);
                }
            });
        }

        // The search button alternates between showing and hiding the same panel instance.
        if(searchPanel.isShowing()) {
            searchPanel.hide();
        }
        else {
            searchPanel.show(getHeaderContentLayout());
        }
    }
}
