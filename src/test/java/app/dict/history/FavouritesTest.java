/*
 * Tests of the favourites list on screen 3, which is filled from two places. A long press on the
 * main page's first result card saves its word, and DictHistoryDatabase.getLast reads that word
 * back. The stars on the first two rows of screen 4's phrase list save two more. The first test
 * then checks the listing in both directions, search, deletion in selection mode with a
 * confirmation, and opening an entry. The second test works on the database alone: it empties it,
 * adds three rows, and checks contains and getLast.
 */
package app.dict.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.icon.Icon;
import app.icon.IconButton;
import app.menu.ResultCard;

/** Favourites (menu 3): filled from the main page's card and the phrase list's star. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Reads words from the adapter rather than the visible rows, so rows that are scrolled off are
     * counted too.
     */
    private static ArrayList<String> words(ListView list) {
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            words.add(((HistoryEntry) list.getAdapter().getItem(i)).getWord());
        return words;
    }

    /**
     * Clicks the first visible TextView with exactly this text and idles so the click's work runs;
     * fails if none is shown.
     */
    private static void tap(View root, String text) {
        for (TextView view : Views.all(root, TextView.class))
            if (view.isShown() && view.getText().toString().equals(text)) {
                view.performClick();
                Views.idle();
                return;
            }
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void aCardWordAndTwoStarredPhrasesAreListedSearchedDeletedAndOpened() throws Exception {
        MainActivity main = Views.start();
        // A 1100 ms press is long enough to count as a long press, which saves the card's word.
        Views.press(Views.all(main.getWindow().getDecorView(), ResultCard.class).get(0), 1100);
        String cardWord = DictHistoryDatabase.getLast(main).getWord();

        View phrases = Views.open(main, 4).getWindow().getDecorView();
        ListView phraseList = Views.all(phrases, ListView.class).get(0);
        // Waits at most about four seconds for at least two phrase rows to exist.
        for (int i = 0; i < 200 && phraseList.getChildCount() < 2; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        // Clicks every star button in rows 0 and 1.
        for (int row = 0; row < 2; row++)
            for (IconButton button : Views.all(phraseList.getChildAt(row), IconButton.class))
                if (Icon.Star.glyph.equals(button.getText().toString())) button.performClick();

        View page = Views.open(main, 3).getWindow().getDecorView();
        ListView list = Views.all(page, ListView.class).get(0);
        // Newest first, each in the list of its own source language.
        ArrayList<String> listed = words(list);
        // The first direction yields the two phrases and the other yields the card word, giving
        // the three-item order below. The second click restores the first direction.
        Views.withTag(page, "changeDirection").performClick();
        listed.addAll(words(list));
        assertEquals(Arrays.asList("Good evening", "Good morning", cardWord), listed);
        Views.withTag(page, "changeDirection").performClick();

        Views.withTag(page, "search").performClick();
        EditText query = Views.all(page, EditText.class).get(0);
        // "Guten M" is not the start of "Good morning", yet it finds that entry, so the search is
        // not limited to the listed word.
        query.setText("Guten M");
        assertEquals(Arrays.asList("Good morning"), words(list));
        query.setText("Goodbye");
        assertEquals(0, list.getAdapter().getCount());
        query.setText("");

        // In selection mode, clicking row 0 selects "Good evening", the newest entry, and "Yes"
        // confirms its deletion.
        Views.withTag(page, "selection").performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Views.withTag(page, "delete").performClick();
        tap(page, "Yes");
        assertTrue(words(list).contains("Good morning"));
        assertFalse(words(list).contains("Good evening"));

        // Outside selection mode a row click opens the entry, and "Guten Morgen" must then be
        // visible.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Views.idle();
        tap(page, "Guten Morgen");
    }

    @Test
    public void containsMatchesTheWholeWordInItsLanguageAndGetLastIsTheNewest() {
        Context context = RuntimeEnvironment.getApplication();
        DictHistoryDatabase db = DictHistoryDatabase.getInstance(context);
        // Deleting everything loadEntries("") returns empties the table, so getLast has no row and
        // returns null.
        db.deleteEntries(db.loadEntries(""));
        assertNull(DictHistoryDatabase.getLast(context));

        // "bonjour" is stored under both "fr" and "it", so the checks below show that contains
        // matches the language as well as the word.
        for (String[] row : new String[][]{{"bonjour", "hallo", "fr"}, {"bonjour", "hello", "it"}, {"ciao", "hallo", "it"}}) {
            HistoryEntry entry = new HistoryEntry();
            entry.setWord(row[0]);
            entry.setMeaning(row[1]);
            entry.setFromLanguage(row[2]);
            entry.setToLanguage("de");
            DictHistoryDatabase.addEntry(context, entry);
        }
        assertTrue(DictHistoryDatabase.contains(context, "fr", "bonjour"));
        // Partial words, words stored under another language and meanings all fail to match.
        assertFalse(DictHistoryDatabase.contains(context, "fr", "bon"));
        assertFalse(DictHistoryDatabase.contains(context, "fr", "ciao"));
        assertFalse(DictHistoryDatabase.contains(context, "fr", "hallo"));

        // The last row added, "ciao", is the newest, and all four of its fields come back.
        HistoryEntry last = DictHistoryDatabase.getLast(context);
        assertEquals("ciao", last.getWord());
        assertEquals("hallo", last.getMeaning());
        assertEquals("it", last.getFromLanguage());
        assertEquals("de", last.getToLanguage());
    }
}
