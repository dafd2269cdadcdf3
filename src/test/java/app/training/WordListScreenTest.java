/*
 * Drives the word-list screen (menu 22) through its bar buttons and dialogs: creating, renaming,
 * selecting, filling and deleting lists. It checks that the test screen and the training database
 * follow those changes. tap and row find views by tag and by visible text. forgetLists clears the
 * WordListManager singleton by reflection to act like a new process. The class's own
 * startInstalled waits until the first start has filled the table.
 */
package app.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.icon.CardButton;
import app.icon.IconButton;
import app.picker.ConfirmDialog;
import app.quiz.result.QuizView;
import app.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WordListScreenTest {

    @After
    public void close() {
        Views.close();
    }

    @Test
    public void createRenameSelectFillAndDeleteAListThatTheTestReads() throws Exception {
        MainActivity main = startInstalled();
        ScreenActivity lists = Views.open(main, 22);
        View root = lists.getWindow().getDecorView();
        // The window shrinks above the keyboard, so the fields of a dialog stay in sight.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                lists.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        tap(root, "newList", "Travel");
        // rename, addWord and deleteList act on the selected list, so the row is selected first.
        row(root, "Travel").performClick();
        tap(root, "rename", "Trips");
        assertNull(row(root, "Travel"));
        assertNotNull(row(root, "Trips"));

        List<String> english = Arrays.asList("train", "ticket", "station", "seat", "platform");
        List<String> german = Arrays.asList("Zug", "Fahrkarte", "Bahnhof", "Sitz", "Bahnsteig");
        // "luggage" goes in first so that it can be deleted as the first row below, leaving the
        // five words of the lists.
        tap(root, "addWord", "luggage", "Gepäck");
        for (int i = 0; i < english.size(); i++) tap(root, "addWord", english.get(i), german.get(i));
        ListView words = Views.all(root, ListView.class).get(0);
        // One row for luggage plus five.
        assertEquals(6, words.getAdapter().getCount());
        // The first row is the first word added: its delete button removes it.
        Views.all(words.getChildAt(0), IconButton.class).get(0).performClick();
        Views.idle();
        assertEquals(5, words.getAdapter().getCount());
        Views.all(lists.getWindow().getDecorView(), IconButton.class).get(0).performClick();

        // At level 4 a question and its answers take five words: all of them from the selected list.
        ScreenActivity test = Views.open(main, 8);
        QuizView quiz = Views.all(test.getWindow().getDecorView(), QuizView.class).get(0);
        // Polls up to 200 times, 20 ms apart, for the background questions.
        for (int i = 0; i < 200 && quiz.getQuestion() == null; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        assertTrue(german.contains(quiz.getQuestion().getText()));
        List<String> shown = new ArrayList<>();
        for (TextView text : Views.all(quiz, TextView.class)) shown.add(text.getText().toString());
        // The question is German from the list, and the quiz texts include all five English words,
        // so answer and options all came from it.
        assertTrue(shown.toString(), shown.containsAll(english));

        lists = Views.open(main, 22);
        root = lists.getWindow().getDecorView();
        // The selected list, Trips, is deleted; the Default List row remains.
        tap(root, "deleteList");
        assertNull(row(root, "Trips"));
        assertNotNull(row(root, "Default List"));
    }

    @Test
    public void aDeletedListTakesItsWordsAndTheDefaultListStays() throws Exception {
        MainActivity main = startInstalled();
        TrainingDatabase database = TrainingDatabase.getInstance(main);
        // Words not marked memorized in list id 0, compared again once the Default List has
        // survived delete and rename.
        int defaultWords = database.countItems(0, false);
        View root = Views.open(main, 22).getWindow().getDecorView();
        tap(root, "newList", "Kept");
        tap(root, "newList", "Gone");
        row(root, "Kept").performClick();
        tap(root, "addWord", "bread", "Brot");
        row(root, "Gone").performClick();
        tap(root, "addWord", "milk", "Milch");
        // Gone is selected last, with two words; Kept holds one.
        tap(root, "addWord", "egg", "Ei");
        // A word marked as known moves to the memorized words of its list.
        int gone = WordListManager.getInstance().getSelectedList().getId();
        ViewGroup firstWord = (ViewGroup) Views.all(root, ListView.class).get(0).getChildAt(0);
        // The first child of the first word row marks that word as known.
        firstWord.getChildAt(0).performClick();
        assertEquals(1, database.countItems(gone, true));

        tap(root, "deleteList");
        assertNull(row(root, "Gone"));
        // Neither memorized nor unmemorized rows of the deleted list remain.
        assertEquals(0, database.countItems(gone, false) + database.countItems(gone, true));
        row(root, "Kept").performClick();
        // Kept still has its one word.
        assertEquals(1, database.countItems(WordListManager.getInstance().getSelectedList().getId(), false));

        row(root, "Default List").performClick();
        tap(root, "deleteList");
        tap(root, "rename", "Renamed");
        assertNotNull(row(root, "Default List"));
        // Delete and rename leave the Default List's name and word count as they were.
        assertEquals(defaultWords, database.countItems(0, false));
    }

    @Test
    public void theSelectionOutlivesARestartOnlyWhileAdFree() throws Exception {
        MainActivity main = startInstalled();
        View root = Views.open(main, 22).getWindow().getDecorView();
        tap(root, "newList", "Saved");
        row(root, "Saved").performClick();
        int saved = WordListManager.getInstance().getSelectedList().getId();

        forgetLists();
        // Without ad-free time, a fresh manager falls back to list 0.
        assertEquals(0, WordListManager.getInstance().getSelectedList().getId());
        // 60 × 60 × 1000 ms is one hour.
        AppSettings.addNoAdsTime(60 * 60 * 1000);
        forgetLists();
        // With ad-free time, the fresh manager reads back the saved selection.
        assertEquals(saved, WordListManager.getInstance().getSelectedList().getId());
    }

    @Test
    public void theRowCountTakenOnAnEmptyTableFollowsAnInsertAndTheInstall() throws Exception {
        MainActivity main = startInstalled();
        TrainingDatabase database = TrainingDatabase.getInstance(main);
        database.getWritableDatabase().delete("trainingItems", null, null);
        assertEquals(0, TrainingDatabase.getRowCount(main));
        database.insertItem(new TrainingItem());
        // The count follows the insert instead of staying at the zero read from the empty table.
        assertEquals(1, TrainingDatabase.getRowCount(main));

        database.installDatabase(main, new ConfirmDialog(main));
        // The install runs in the background, so this polls up to 400 times, 20 ms apart, until
        // the count moves off 1.
        for (int i = 0; i < 400 && TrainingDatabase.getRowCount(main) == 1; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        // The helper must agree with a direct count of the table.
        assertEquals(DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "trainingItems"),
                TrainingDatabase.getRowCount(main));
    }

    /** The main page once the first start has filled the training table. */
    static MainActivity startInstalled() throws InterruptedException {
        MainActivity main = Views.start();
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The page is taken as still installing while its content view has more than one child;
        // this waits up to about eight seconds.
        for (int i = 0; i < 400 && page.getChildCount() > 1; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        return main;
    }

    /** Taps the bar button, fills the dialog's fields with texts and taps OK. */
    private static void tap(View root, String button, String... texts) {
        Views.withTag(root, button).performClick();
        Views.idle();
        List<EditText> fields = Views.all(root, EditText.class);
        // Texts fill the fields in order; more texts than fields throws.
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        TextView ok = null;
        for (TextView text : Views.all(root, TextView.class))
            if (root.getContext().getString(android.R.string.ok).equals(text.getText().toString())) ok = text;
        ok.performClick();
        Views.idle();
    }

    /** The row of the list of that name, or null. */
    private static CardButton row(View root, String name) {
        for (CardButton button : Views.all(root, CardButton.class))
            if (name.equals(Views.all(button, TextView.class).get(1).getText().toString())) return button;
        return null;
    }

    /** As after a new start of the process: the lists are read again from the settings. */
    private static void forgetLists() throws Exception {
        Field instance = WordListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static instance makes the next getInstance build the manager again.
        instance.set(null, null);
    }
}
