/*
 * Screen listing the lookup history for the source language picked in a language switch, with an
 * action bar for selection, swapping direction and search. A direction change reloads entries from
 * DictHistoryDatabase and leaves selection mode. Selection mode turns on multiple choice and swaps
 * the action bar to a set with delete and select-all. Deleting runs after a confirm dialog,
 * removes the checked entries and reloads the list. Tapping an entry outside selection mode looks
 * it up in the bundled dictionary, shows the result in a reused dialog and stores a meaning if the
 * entry had none.
 */
package app.dict.history;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.dictionary.AssetDictionary;
import app.dictionary.ItemDetails;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.menu.LanguageSwitch;
import app.menu.TranslatorView;
import app.picker.ConfirmDialog;
import app.picker.PopupHost;
import app.picker.ToggleListener;
import app.ui.scoring.SearchBar;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;

import app.language.Language;

public class HistoryView extends BaseAdScreen {
    private final DictHistoryDatabase historyDb;
    private final LanguageSwitch languageBar;
    private final HistoryListView historyList;
    private SearchBar searchView;
    private boolean selectionMode = false;
    private TranslatorView resultDialog;

    public HistoryView(Activity mainActivity, Language fromLanguage, Language toLanguage) {
        super(mainActivity, false, true);

        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));

        historyDb = DictHistoryDatabase.getInstance(context);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        parms.addRule(RelativeLayout.CENTER_VERTICAL);

        languageBar = new LanguageSwitch(context);
        languageBar.setLayoutParams(parms);
        getHeaderContentLayout().addView(languageBar);

        parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        historyList = new HistoryListView(context);
        historyList.setLayoutParams(parms);
        historyList.setFocusable(true);
        getBodyLayout().addView(historyList);

        // Five columns fit the largest button set, the one used in selection mode.
        getActionBar().setColumnCount(5);

        getActionBar().addButton(Icon.ListBullet, Strings.get(context, "selection"), "selection");
        getActionBar().addButton(Icon.Switch, Strings.get(context, "changeDirection"), "changeDirection");
        getActionBar().addButton(Icon.Search, Strings.get(context, "search"), "search");

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry item, String code) {
                switch (code) {
                    case "selection":
                        toggleSelectionMode();
                        break;
                    case "changeDirection":
                        languageBar.swapLanguages();
                        break;
                    case "search":
                        toggleSearch();
                        break;
                    // The delete and selectAll buttons exist only in selection mode, where
                    // setSelectionMode adds them.
                    case "delete":
                        confirmDelete();
                        break;

                    case "selectAll":
                        for (int i = 0; i < historyList.getCount(); i++) {
                            historyList.setItemChecked(i, true);
                        }
                        // The delete button is enabled from the number of row views currently
                        // attached, so it turns on whenever any row is visible.
                        updateDeleteButton(historyList.getChildCount());
                        break;
                }
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple choice mode the list has already toggled the row before this runs,
                // so only the delete button needs refreshing.
                if (selectionMode) {
                    updateDeleteButton(historyList.getCheckedItemCount());
                    return;
                }

                hideKeyboard();

                lookupEntry((HistoryEntry) historyList.getAdapter().getItem(position));
            }
        });

        languageBar.setDirectionChangedListener(new LanguageSwitch.DirectionListener() {
            @Override
            public void onDirectionChanged(Language fromLanguage, Language toLanguage) {
                // Checked positions would not fit the reloaded list, so selection mode ends first.
                setSelectionMode(false);
                historyList.setEntries(historyDb.loadEntries(languageBar.getFromLanguage().getCode()),
                        fromLanguage.getLocale(), toLanguage.getLocale());
            }
        });

        // Called after the listener is registered, so a direction change reported by this call
        // loads the list.
        languageBar.setLanguages(fromLanguage, toLanguage);
    }

    private void confirmDelete() {
        ConfirmDialog dlg = new ConfirmDialog(context);
        dlg.setTitle(Strings.get(context, "favsClearMessage"));
        dlg.setMessage(Strings.get(context, "areYouSure"));
        dlg.setOkText(Strings.get(context, "yes"));
        dlg.setCancelText(Strings.get(context, "no"));

        dlg.setListener(new ConfirmDialog.ResultListener() {
            @Override
            public void onResult(ConfirmDialog dlg, ConfirmDialog.ButtonResult result) {
                if (result == ConfirmDialog.ButtonResult.OK) {
                    // Checked entries are read before setEntries swaps in a new adapter.
                    historyDb.deleteEntries(historyList.getCheckedEntries());

                    historyList.setEntries(historyDb.loadEntries(languageBar.getFromLanguage().getCode()),
                            languageBar.getFromLanguage().getLocale(), languageBar.getToLanguage().getLocale());
                    setSelectionMode(false);
                }
            }
        });

        dlg.show(getBodyLayout());
    }

    private void toggleSearch() {
        // The search bar is built once and reused on later toggles.
        if (searchView == null) {
            searchView = new SearchBar(context);
            searchView.setCallback(new SearchBar.QueryListener() {
                @Override
                public void onQueryChanged(SearchBar searchBar, String query) {
                    historyList.filter(query);
                    // Filtering shifts positions, so old checks would point at other entries.
                    historyList.clearChoices();
                }
            });

            searchView.setListener(new ToggleListener() {
                @Override
                public void onToggle(PopupHost host, boolean isShowing) {
                    if (isShowing) {
                        MenuEntry item = getActionBar().findItem("search");
                        if (item != null) item.setSymbol(Icon.Cancel);
                        showKeyboard(searchView.getInput());
                    } else {
                        MenuEntry item = getActionBar().findItem("search");
                        if (item != null) item.setSymbol(Icon.Search);
                        // Hiding the bar restores the full list.
                        historyList.resetFilter();

                        hideKeyboard();
                    }
                }
            });
        }

        if (searchView.isShowing()) {
            searchView.hide();
        } else {
            searchView.show(getHeaderContentLayout());
        }
    }

    private void updateDeleteButton(int checkItemCount) {
        MenuEntry item = getActionBar().findItem("delete");
        if (item != null) item.setEnabled(checkItemCount != 0);
    }

    private void toggleSelectionMode() {
        setSelectionMode(!selectionMode);
    }

    private void setSelectionMode(boolean selection) {
        // An unchanged mode returns early, so the checks and buttons stay as they are.
        if (selectionMode == selection) return;
        selectionMode = selection;

        if (historyList.getAdapter() != null)
            ((HistoryAdapter) historyList.getAdapter()).setSelectionMode(selectionMode);

        historyList.clearChoices();

        if (selection) {
            historyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            getActionBar().clearItems();

            getActionBar().addButton(Icon.Delete, Strings.get(context, "delete"), "delete");
            getActionBar().addButton(Icon.CheckBox, Strings.get(context, "selectAll"), "selectAll");
            getActionBar().addButton(Icon.MenuBold, Strings.get(context, "selection"), "selection");
            getActionBar().addButton(Icon.Switch, Strings.get(context, "changeDirection"), "changeDirection");

            // clearItems dropped the earlier search button, so its icon is set again to match
            // whether the bar is showing.
            getActionBar().addButton(searchView != null && searchView.isShowing() ?
                    Icon.Cancel : Icon.Search, Strings.get(context, "search"), "search");

            // Nothing is checked yet, so delete starts disabled until updateDeleteButton enables
            // it.
            getActionBar().findItem("delete").setEnabled(false);
        } else {
            historyList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            getActionBar().clearItems();

            getActionBar().addButton(Icon.ListBullet, Strings.get(context, "selection"), "selection");
            getActionBar().addButton(Icon.Switch, Strings.get(context, "changeDirection"), "changeDirection");

            getActionBar().addButton(searchView != null && searchView.isShowing() ?
                    Icon.Cancel : Icon.Search, Strings.get(context, "search"), "search");
        }
    }

    private void lookupEntry(HistoryEntry historyEntry) {
        if (historyEntry == null) return;

        if (resultDialog == null) resultDialog = new TranslatorView(activity);

        // Tries an exact entry lookup first and falls back to a phrase lookup, turning the stored
        // language codes back into Language values.
        ItemDetails lookup = AssetDictionary.lookupEntry(context, historyEntry.getWord(),
                Language.fromCode(historyEntry.getFromLanguage()), Language.fromCode(historyEntry.getToLanguage()));

        if (lookup == null)
            lookup = AssetDictionary.findPhraseEntry(context, historyEntry.getWord(),
                    Language.fromCode(historyEntry.getFromLanguage()), Language.fromCode(historyEntry.getToLanguage()));

        if (lookup != null) {
            lookup.resolveNames();
            resultDialog.updateResult(lookup);
            resultDialog.show(getBodyLayout());
        }

        // Fills in a missing meaning from the lookup and saves it by id, so later loads show it.
        if (historyEntry.getMeaning() == null && lookup != null) {
            historyEntry.setMeaning(HistoryEntry.bestTranslation(lookup));
            historyDb.updateEntry(historyEntry);
        }
    }


}
