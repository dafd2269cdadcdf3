/*
 * Shows the saved translation history as a list, with search, multi-select deletion and a detail
 * panel. Modes switch only in setSelectionMode. It rebuilds the action bar (selection and search
 * normally; delete, select all, selection and search while selecting), sets the list's choice mode
 * and shows or hides the adapter's check marks. The search bar is created on first use. It passes
 * queries to the list's filterHistories and clears choices, and closing it calls resetHistories.
 * Deleting asks for confirmation, removes the list's selected items from the database, reloads the
 * list and leaves selection mode.
 */
package app.history;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.picker.ConfirmDialog;
import app.picker.PopupHost;
import app.picker.ToggleListener;
import app.translation.HistoryItem;
import app.ui.scoring.SearchBar;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;

public class HistoryScreen extends BaseAdScreen {

    private final HistoryListView historyList;
    private final HistoryDatabase database;
    private SearchBar searchView;
    /**
     * True while the list is in multiple-choice mode, where taps check rows instead of opening
     * details.
     */
    private boolean selecting = false;
    private final TranslationPanel detailDialog;

    public HistoryScreen(final Activity activity) {
        super(activity, false, true);
        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05F));
        database = HistoryDatabase.getInstance(context);
        detailDialog = new TranslationPanel(activity);

        // add history list
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        historyList = new HistoryListView(context);
        historyList.setLayoutParams(rlParams);
        historyList.setFocusable(true);
        getBodyLayout().addView(historyList);

        // Four columns fit the largest button set, the four buttons shown while selecting.
        getActionBar().setColumnCount(4);
        getActionBar().addButton(Icon.ListBullet, Strings.get(context, "selection"), "selection");
        getActionBar().addButton(Icon.Search, Strings.get(context, "search"), "search");

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String code) {
                // "delete" and "selectAll" only arrive while selecting, since only that mode adds
                // those buttons.
                switch (code) {
                    case "delete":
                        confirmDelete();
                        break;

                    case "search" :
                        toggleSearch();
                        break;

                    case "selection" :
                        toggleSelection();
                        break;

                    case "selectAll" :
                        // Checks every row of the adapter, then enables Delete from the number of
                        // child views currently in the list. That number is nonzero whenever any
                        // row is on screen.
                        for (int i = 0; i < historyList.getCount(); i++) historyList.setItemChecked(i, true);
                        updateDeleteButton(historyList.getChildCount());
                        break;

                    default:
                        break;
                }
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list view updates check states before calling this listener, so the checked
                // count already includes this tap.
                if (selecting) {
                    updateDeleteButton(historyList.getCheckedItemCount());
                } else {
                    // Outside selection mode a tap hides the keyboard and opens the tapped item in
                    // the detail panel.
                    hideKeyboard();
                    detailDialog.setResult((HistoryItem) historyList.getAdapter().getItem(position));
                    detailDialog.show(getBodyLayout());
                }
            }
        });

        historyList.setHistories(database.loadHistories());
    }

    private void confirmDelete() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(Strings.get(context, "favsClearMessage"));
        dialog.setMessage(Strings.get(context, "areYouSure"));
        dialog.setOkText(Strings.get(context, "yes"));
        dialog.setCancelText(Strings.get(context, "no"));
        dialog.setListener(new ConfirmDialog.ResultListener() {
            @Override
            public void onResult(ConfirmDialog dialog, ConfirmDialog.ButtonResult result) {
                if (result == ConfirmDialog.ButtonResult.OK) {
                    // Deletes the selected items, then reloads from the database so the list
                    // matches the stored rows.
                    database.deleteHistories(historyList.getSelectedItems());
                    historyList.setHistories(database.loadHistories());
                    // Leaving selection mode hides the check marks and restores the normal
                    // buttons.
                    setSelectionMode(false);
                }
            }
        });
        dialog.showOver(getBodyLayout());
    }

    private void toggleSearch() {
        // The bar is created once and reused, so its listeners are attached only on that first
        // call.
        if (searchView == null) {
            searchView = new SearchBar(context);
            searchView.setCallback(new SearchBar.QueryListener() {

                @Override
                public void onQueryChanged(SearchBar view, String query) {
                    historyList.filterHistories(query);
                    // Filtering changes which item sits at each position, so earlier checks are
                    // dropped.
                    historyList.clearChoices();
                }
            });
            searchView.setListener(new ToggleListener() {

                @Override
                public void onToggle(PopupHost view, boolean isShown) {
                    if (isShown) {
                        MenuEntry searchButton = getActionBar().findItem("search");
                        // While the bar is open the search button shows Cancel, so the same button
                        // closes it.
                        if (searchButton != null) searchButton.setSymbol(Icon.Cancel);
                        showKeyboard(searchView.getInput());
                    } else {
                        MenuEntry searchButton = getActionBar().findItem("search");
                        if (searchButton != null) searchButton.setSymbol(Icon.Search);
                        // Closing the search restores the full history list.
                        historyList.resetHistories();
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

    private void updateDeleteButton(final int selectedCount) {
        MenuEntry delete = getActionBar().findItem("delete");
        // Delete is enabled only when at least one row is selected. findItem returns null outside
        // selection mode, because the normal button set has no delete.
        if (delete != null) delete.setEnabled(selectedCount != 0);
    }

    private void toggleSelection() {
        setSelectionMode(!selecting);
    }

    private void setSelectionMode(final boolean enable) {
        // A call with the current mode returns early, so choices and buttons are not rebuilt.
        if (selecting == enable) return;
        selecting = enable;
        if (historyList.getAdapter() != null)
            ((HistoryListAdapter) historyList.getAdapter()).setCheckboxesVisible(selecting);
        // Choices from the previous mode are dropped in both directions.
        historyList.clearChoices();

        if (enable) {
            historyList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            getActionBar().clearItems();

            getActionBar().addButton(Icon.Delete, Strings.get(context, "delete"), "delete");
            getActionBar().addButton(Icon.CheckBox, Strings.get(context, "selectAll"), "selectAll");
            getActionBar().addButton(Icon.MenuBold, Strings.get(context, "selection"), "selection");
            // The search icon follows the bar's state, so a rebuilt action bar still shows Cancel
            // while searching.
            getActionBar().addButton((searchView != null && searchView.isShowing() ? Icon.Cancel : Icon.Search),
                    Strings.get(context, "search"), "search");
            // Delete starts disabled because clearChoices has just left no row checked.
            getActionBar().findItem("delete").setEnabled(false);
        } else {
            historyList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            getActionBar().clearItems();

            getActionBar().addButton(Icon.ListBullet, Strings.get(context, "selection"), "selection");
            getActionBar().addButton((searchView != null && searchView.isShowing() ? Icon.Cancel : Icon.Search),
                    Strings.get(context, "search"), "search");
        }
    }
}
