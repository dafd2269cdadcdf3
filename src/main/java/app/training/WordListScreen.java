/*
 * Builds the word-list screen: a column of rows, one per list from WordListManager, above a
 * ListView of the selected list's words loaded from TrainingDatabase. The action bar's four
 * buttons create, rename or delete a list or add a word, each through a ConfirmDialog; their
 * callbacks write through the manager or the database and then call showLists. showLists is the
 * only place that rebuilds the rows and refills the shared words list that backs the adapter, so
 * every change goes through it to reach the screen. The adapter's own checkbox and delete button
 * write to the database directly and patch the words list in place.
 */
package app.training;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ads.panel.BaseAdScreen;
import app.icon.CardButton;
import app.icon.Icon;
import app.icon.IconButton;
import app.icon.SymbolCheckBox;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.language.Language;
import app.picker.ConfirmDialog;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;

/**
 * The word lists (menu 22): one row per list, a tap selects it for the tests and games; below,
 * the words of the selected list. A list's words are the training rows whose correctCount is the
 * list's id; a word's box marks it as known (memorized), its delete button removes it.
 */
public class WordListScreen extends BaseAdScreen {

    /**
     * Source of the lists and of the current selection; showLists and the action handlers ask it
     * afresh each time instead of keeping a copy.
     */
    private final WordListManager manager = WordListManager.getInstance();
    private final TrainingDatabase database;
    private final LinearLayout listsLayout;
    /**
     * The adapter is built on this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged is how the ListView gets new rows.
     */
    private final ArrayList<TrainingItem> words = new ArrayList<>();
    private final WordAdapter adapter;

    public WordListScreen(Activity activity) {
        super(activity, true, false);
        // Set here because showLists, called at the end of the constructor, already reads from it.
        database = TrainingDatabase.getInstance(context);
        setRootBackground(AppSettings.getBackColor());

        TextView title = new TextView(context);
        title.setText(Strings.get(context, "wordList"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        getHeaderContentLayout().addView(title);

        int padding = DisplayUtils.dpToPx(context, 5);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(padding, padding, padding, padding);

        // Holds one CardButton per list; showLists empties it and adds the rows again on every
        // call.
        listsLayout = new LinearLayout(context);
        listsLayout.setOrientation(LinearLayout.VERTICAL);
        page.addView(listsLayout);

        adapter = new WordAdapter();
        ListView wordsView = new ListView(context);
        // Zero height with weight 1 lets the word list take whatever height is left below the list
        // rows.
        wordsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        wordsView.setAdapter(adapter);
        page.addView(wordsView);
        getBodyLayout().addView(page, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The last argument of each button is the tag that the listener below compares to choose
        // the action.
        getActionBar().addButton(Icon.Plus, Strings.get(context, "newList"), "newList");
        getActionBar().addButton(Icon.Refresh, Strings.get(context, "rename"), "rename");
        getActionBar().addButton(Icon.Delete, Strings.get(context, "delete"), "deleteList");
        getActionBar().addButton(Icon.ListBullet, Strings.get(context, "addWord"), "addWord");
        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry item, String tag) {
                // Read at the moment a button is tapped; the dialog callbacks below keep using
                // this object, so rename, delete and add word act on the list that was selected at
                // that tap.
                final WordListManager.WordList selected = manager.getSelectedList();
                if ("newList".equals(tag)) {
                    // One field, starting empty; the trimmed text goes to createList as it is.
                    askText(Strings.get(context, "newList"), new String[]{""}, new TextListener() {
                        @Override
                        public void onText(String[] texts) {
                            manager.createList(texts[0]);
                            showLists();
                        }
                    });
                } else if ("rename".equals(tag)) {
                    // The field starts with the list's current name so it can be edited in place.
                    askText(Strings.get(context, "rename"), new String[]{selected.getName()}, new TextListener() {
                        @Override
                        public void onText(String[] texts) {
                            manager.renameList(selected, texts[0]);
                            showLists();
                        }
                    });
                } else if ("deleteList".equals(tag)) {
                    // The message names the list, so the user sees which one will go.
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle(Strings.get(context, "areYouSure"));
                    dialog.setMessage(selected.getName());
                    dialog.setListener(new ConfirmDialog.ResultListener() {
                        @Override
                        public void onResult(ConfirmDialog dialog, ConfirmDialog.ButtonResult result) {
                            if (result == ConfirmDialog.ButtonResult.OK) {
                                // The list's words go with it; both calls leave the default list (id 0) alone.
                                database.deleteByCorrectCount(selected.getId());
                                manager.deleteList(selected);
                                showLists();
                            }
                        }
                    });
                    dialog.showOver(getRootLayout());
                } else if ("addWord".equals(tag)) {
                    // The two codes give the languages of the two fields: the first word is stored
                    // with codes[0] and the second with codes[1], and their language names become
                    // the field hints.
                    final String[] codes = database.getLangCodes(context);
                    askText(Strings.get(context, "addWord"), new String[]{"", ""}, new TextListener() {
                        @Override
                        public void onText(String[] texts) {
                            // A word is saved only when both sides were typed; with either one
                            // blank after trimming nothing is stored.
                            if (texts[0].isEmpty() || texts[1].isEmpty()) {
                                return;
                            }
                            TrainingItem word = new TrainingItem();
                            word.setLangCode1(codes[0]);
                            word.setWord1(texts[0]);
                            word.setLangCode2(codes[1]);
                            word.setWord2(texts[1]);
                            // Ties the new word to the list the button was tapped for, so the
                            // reload in showLists shows it there.
                            word.setCorrectCount(selected.getId());
                            database.insertItem(word);
                            showLists();
                        }
                    }, Language.fromCode(codes[0]).getName(), Language.fromCode(codes[1]).getName());
                }
            }
        });

        // First fill of the rows and the words.
        showLists();
    }

    /** The list rows (the selected one checked) and the selected list's words, not yet known ones first. */
    private void showLists() {
        // The checkmark is chosen by identity (==), so a row is shown as selected only when
        // getLists returns the very object that getSelectedList returns.
        WordListManager.WordList selected = manager.getSelectedList();
        // Old rows go first so repeated calls never pile up duplicates.
        listsLayout.removeAllViews();
        for (final WordListManager.WordList list : manager.getLists()) {
            CardButton row = new CardButton(context);
            row.setText(list.getName());
            row.setSymbol(list == selected ? Icon.Check : Icon.CircleEmpty);
            if (list != selected) {
                // Only the rows that are not selected get the grey background; the selected one
                // keeps the CardButton's own colour.
                row.setBackColor(Color.argb(255, 150, 150, 150));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 3));
            row.setLayoutParams(params);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any row, the selected one included, stores it as selected and
                    // rebuilds the whole screen.
                    manager.setSelectedList(list);
                    showLists();
                }
            });
            listsLayout.addView(row);
        }

        // Unknown words (false) are added before known ones (true); a list with 2 unknown and 3
        // known words shows the 2 unknown ones in the first two rows.
        words.clear();
        words.addAll(database.getItemsByStatus(selected.getId(), false));
        words.addAll(database.getItemsByStatus(selected.getId(), true));
        adapter.notifyDataSetChanged();
    }

    /**
     * Gets one trimmed string per field, in field order.
     */
    private interface TextListener {
        void onText(String[] texts);
    }

    /** A dialog with one field per given text (hints optional); OK reports the trimmed texts. */
    private void askText(String title, String[] texts, final TextListener listener, String... hints) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        // One EditText per starting text; the array is kept final so the OK callback can read the
        // fields back.
        final EditText[] fields = new EditText[texts.length];
        for (int i = 0; i < texts.length; i++) {
            fields[i] = new EditText(context);
            fields[i].setSingleLine();
            fields[i].setTextColor(Color.WHITE);
            fields[i].setText(texts[i]);
            // Hints are matched by index and may be fewer than the fields; newList and rename pass
            // none, so their fields get no hint.
            if (i < hints.length) {
                fields[i].setHint(hints[i]);
            }
            dialog.getBody().addView(fields[i]);
        }
        dialog.setListener(new ConfirmDialog.ResultListener() {
            @Override
            public void onResult(ConfirmDialog dialog, ConfirmDialog.ButtonResult result) {
                // The keyboard is hidden whichever button closed the dialog; the texts are passed
                // on only for OK.
                hideKeyboard();
                if (result == ConfirmDialog.ButtonResult.OK) {
                    String[] values = new String[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        values[i] = fields[i].getText().toString().trim();
                    }
                    listener.onText(values);
                }
            }
        });
        dialog.showOver(getRootLayout());
    }

    /** One row per word: the known box with both words, and a delete button. */
    private class WordAdapter extends ArrayAdapter<TrainingItem> {

        WordAdapter() {
            // The layout id is not used for drawing, because getView below builds every row itself
            // and never calls the inherited getView.
            super(context, android.R.layout.list_content, words);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads from the shared words list, so positions follow the unknown-first order that
            // showLists set.
            final TrainingItem word = words.get(position);
            // convertView is not reused; each call builds a fresh row.
            LinearLayout row = new LinearLayout(context);

            SymbolCheckBox known = new SymbolCheckBox(context);
            known.setText(word.getWord1() + " - " + word.getWord2());
            known.setChecked(word.isMemorized());
            known.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // A change is saved at once as memorized 1 or 0; the word keeps its place until the
            // next showLists sorts it into the other group.
            known.setOnCheckedChangedListener(new SymbolCheckBox.SymbolCheckBoxListener() {
                @Override
                public void onCheckedChanged(SymbolCheckBox cb, boolean isChecked) {
                    word.setMemorized(isChecked ? 1 : 0);
                    database.updateItem(word);
                }
            });
            row.addView(known);

            IconButton delete = new IconButton(context);
            delete.setSymbol(Icon.Remove);
            delete.setSize(DisplayUtils.dpToPx(context, 40));
            delete.setForeground(AppSettings.getFontColor());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row goes from the database and from the backing list, and the adapter
                    // redraws without a reload from the database.
                    database.deleteItem(word);
                    words.remove(word);
                    notifyDataSetChanged();
                }
            });
            row.addView(delete);
            return row;
        }
    }
}
