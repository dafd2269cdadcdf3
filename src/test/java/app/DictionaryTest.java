/*
 * Drives the dictionary page under Robolectric: it opens menu item 1 from a fresh start, types
 * into the first EditText and reads the WordCard labels of the first ListView's adapter. Checks go
 * through shown, which fails unless a visible TextView has exactly the given text. The mic tests
 * tap the microphone IconButton and feed a result to the latest shadow SpeechRecognizer.
 * DictionaryToolsTest builds an instance of this class and uses open, page, screen and shown from
 * it, so those helpers must stay usable without a test method having run.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import app.dict.history.DictHistoryDatabase;
import app.dictionary.WordCard;
import app.icon.Icon;
import app.icon.IconButton;
import app.menu.ResultCard;
import app.menu.ResultLayout;
import app.util.AppSettings;

/** The dictionary page (menu 1), its mic, and the main page's word card. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    /**
     * Set by openDictionary; not private, so DictionaryToolsTest can read them after calling open.
     */
    ScreenActivity screen;
    View page;

    private void openDictionary() {
        screen = Views.open(Views.start(), 1);
        page = screen.getWindow().getDecorView();
    }

    private ListView search(String query) {
        // Views.idle lets the page react to the new text before the list is read.
        Views.all(page, EditText.class).get(0).setText(query);
        Views.idle();
        return Views.all(page, ListView.class).get(0);
    }

    private static ArrayList<String> labels(ListView list) {
        ArrayList<String> labels = new ArrayList<>();
        // A list without an adapter gives no labels, the same as an empty one.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            labels.add(((WordCard) list.getAdapter().getItem(i)).getLabel());
        return labels;
    }

    /** Opens the dictionary, types the query and picks the row with that label. */
    void open(String query, String label) {
        openDictionary();
        ListView list = search(query);
        // The row is picked by where its label sits in the adapter, not by a fixed position.
        list.performItemClick(null, labels(list).indexOf(label), 0);
        Views.idle();
    }

    TextView shown(String text) {
        return shownIn(page, text);
    }

    static TextView shownIn(View page, String text) {
        // Only visible views count and the first exact match wins; with none the helper throws, so
        // each call works as an assertion.
        for (TextView view : Views.all(page, TextView.class))
            if (view.isShown() && view.getText().toString().equals(text)) return view;
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void aPrefixListsWordsOfBothDirectionsAndAPickedNounOpensWithArticleAndDeclension() {
        openDictionary();
        // "ha" matches in both languages: the English "hand" and "happy" and the German "Hand" and
        // "Haus", in this adapter order.
        assertEquals(Arrays.asList("hand", "Hand", "happy", "Haus"), labels(search("ha")));
        ListView list = search("hau");
        assertEquals(Arrays.asList("Haus"), labels(list));

        // Row 0 is "Haus", the only match for "hau".
        list.performItemClick(null, 0, 0);
        Views.idle();
        shown("das Haus");
        shown("/haʊs/");
        shown("house");
        shown("des Hauses");
        shown("den Häusern");
    }

    @Test
    public void aWordThatIsNotThereListsNothing() {
        openDictionary();
        assertEquals(0, labels(search("hx")).size());
        assertEquals(0, labels(search("xylophone")).size());
    }

    @Test
    public void anEnglishVerbShowsItsTranslationsIrregularFormsAndExamples() {
        open("go", "go");
        shown("/ɡəʊ/");
        shown("verb");
        shown("gehen");
        shown("fahren");
        shown("went");
        shown("gone");

        // The view tagged 1 brings the verb's example sentences into view.
        Views.withTag(page, 1).performClick();
        shown("I go to school by car.");
    }

    @Test
    public void aSuggestionOpensItsEntry() {
        open("go", "go");
        // The view tagged 2 shows the suggestions; the click goes to the parent of the
        // suggestion's text, which is the clickable item.
        Views.withTag(page, 2).performClick();
        ((View) shown("come").getParent()).performClick();
        shown("kommen");
        shown("/kʌm/");
    }

    void tap(Icon icon) {
        // Every visible button with that glyph is clicked, so several matching buttons would all
        // get a tap.
        for (IconButton button : Views.all(page, IconButton.class))
            if (button.isShown() && icon.glyph.equals(button.getText().toString())) button.performClick();
        Views.idle();
    }

    /** Taps the mic and has the recogniser hear the phrase in English, the first language. */
    void say(String phrase) {
        tap(Icon.Microphone);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Fails if the mic tap did not create a recogniser.
        assertNotNull(recognizer);
        Bundle results = new Bundle();
        // One candidate only, so the page has just this phrase to look up.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(recognizer).triggerOnResults(results);
        Views.idle();
    }

    @Test
    public void aWordPickedAgainShowsItsDeclensionOnce() {
        // Picks "Haus", closes the entry with the Cancel button and picks it again from the list
        // still shown.
        open("hau", "Haus");
        tap(Icon.Cancel);
        ListView list = Views.all(page, ListView.class).get(0);
        list.performItemClick(null, labels(list).indexOf("Haus"), 0);
        Views.idle();
        int tables = 0;
        for (TextView view : Views.all(page, TextView.class))
            if (view.isShown() && view.getText().toString().equals("des Hauses")) tables++;
        // Exactly one "des Hauses" means the second pick replaced the declension table and did not
        // add another.
        assertEquals(1, tables);
    }

    @Test
    public void theMicLooksUpTheRecognisedWord() {
        openDictionary();
        // Spoken with a capital letter, yet the lookup still finds the English entry.
        say("House");
        shown("house");
        shown("das Gebäude");
    }

    @Test
    public void aSpokenWordWithoutAnEntryOffersTheWordsBeginningWithItAndTheOtherLanguage() {
        openDictionary();
        say("do");
        // Only the entry view's suggestion counts, not the search list's row under it.
        ResultLayout entry = Views.all(page, ResultLayout.class).get(0);
        ((View) shownIn(entry, "door").getParent()).performClick();
        Views.idle();
        shownIn(entry, "die Tür");

        say("Hund");
        // Tapping "German" switches the lookup to the other language, so "Hund" finds "dog".
        shown("German").performClick();
        Views.idle();
        shown("dog");
    }

    @Test
    public void theMainCardShowsAWordAndAPhraseAndALongPressAddsTheWordToFavourites() throws Exception {
        // Settings are set up and the random phrase turned on before the start, so the main card
        // shows a phrase as well as a word.
        AppSettings.init(RuntimeEnvironment.getApplication());
        AppSettings.setRandomPhraseStatus(1);
        MainActivity main = Views.start();
        ResultCard card = Views.all(main.getWindow().getDecorView(), ResultCard.class).get(0);
        ArrayList<TextView> texts = Views.all(card, TextView.class);
        // The word with its parts, then the phrase with its bulleted translations.
        assertTrue(texts.size() >= 4);
        assertTrue(texts.get(texts.size() - 1).getText().toString().startsWith("\u2022 "));

        // A press, a wait of 1.1 s, then a move at the same point; after it the card's word is
        // expected to be the newest DictHistoryDatabase entry.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1100);
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        assertTrue(texts.get(0).getText().toString().contains(DictHistoryDatabase.getLast(main).getWord()));
    }
}
