/*
 * Checks the phrases screen, whose list loads off the main thread: search filters it, short and
 * long presses on a row's two sides speak or copy that side, and switching direction keeps the
 * query on the reversed list. A second test checks how one raw phrase line is split into bulleted
 * translations, and that looking up a phrase by its German text finds its English senses.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

import app.dictionary.AssetDictionary;
import app.dictionary.LabelSize;
import app.language.Language;
import app.translation.ui.Translation;

/** Phrases (menu 4). */
@RunWith(RobolectricTestRunner.class)
public class PhrasesTest {

    /**
     * Reads the title of the adapter item at that position; the cast assumes every item of the
     * phrases list is a Translation.
     */
    private static String title(ListView list, int position) {
        return ((Translation) list.getAdapter().getItem(position)).getTitle();
    }

    /** Lets the list load off the main thread until its first row has that title. */
    private static void waitFor(ListView list, String title) throws InterruptedException {
        // Polls up to 200 times at 20 ms, about 4 s, running the main looper each round; the null
        // and empty checks come first so title is never read from a missing row, and the assert
        // after the loop fails the test if time ran out.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0
                || !title.equals(title(list, 0))); i++) {
            Thread.sleep(20);
            Views.idle();
        }
        assertEquals(title, title(list, 0));
    }

    @Test
    public void aPhraseIsSearchedHeardCopiedAndShownTheOtherWayRound() throws Exception {
        ScreenActivity screen = Views.open(Views.start(), 4);
        View page = screen.getWindow().getDecorView();
        ListView list = Views.all(page, ListView.class).get(0);
        waitFor(list, "Good morning");
        // Called once the screen is up, because speechReady takes the last TextToSpeech instance
        // Robolectric recorded; voices for English and German let both sides be spoken.
        ShadowTextToSpeech tts = Views.speechReady(Locale.ENGLISH, Locale.GERMAN);

        Views.withTag(page, "search").performClick();
        EditText query = Views.all(page, EditText.class).get(0);
        // "Abschied" leaves no row, while "nacht" finds "Gute Nacht", so the search matches German
        // text regardless of case.
        query.setText("Abschied");
        assertEquals(0, list.getAdapter().getCount());
        query.setText("nacht");
        Views.idle();
        assertEquals(1, list.getAdapter().getCount());

        ArrayList<TextView> row = Views.all(list.getChildAt(0), TextView.class);
        // A 5 ms press counts as a tap: the first text speaks the English side, and the second
        // speaks the German side with the engine switched to "de". A 1100 ms press on the German
        // side instead puts it on the clipboard.
        Views.press(row.get(0), 5);
        assertEquals("Good night", tts.getLastSpokenText());
        Views.press(row.get(1), 5);
        assertEquals("Gute Nacht", tts.getLastSpokenText());
        assertEquals("de", tts.getCurrentLanguage().getLanguage());
        Views.press(row.get(1), 1100);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Gute Nacht", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The query stays on the German list.
        Views.withTag(page, "changeDirection").performClick();
        // After the switch the list reloads with German titles, still one row, so the "nacht"
        // query carried over to the reversed list.
        waitFor(list, "Gute Nacht");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void translationsAreSplitOnSpacedAmpersands() {
        // The part after '|' is split at " & " into "Hallo" and "Guten Tag"; the bulleted text
        // puts a U+2022 bullet and a space before each and joins them with a newline.
        Translation phrase = new Translation("Hello|Hallo & Guten Tag");
        assertArrayEquals(new String[]{"Hallo", "Guten Tag"}, phrase.getTranslations());
        assertEquals("\u2022 Hallo\n\u2022 Guten Tag", phrase.getBulletedText());

        // The favourites page opens a starred phrase through findPhraseEntry, from the same file.
        Context context = RuntimeEnvironment.getApplication();
        Language de = Language.fromCode("de"), en = Language.fromCode("en");
        // "Hallo" from German to English yields an entry whose first part has the senses "Hello"
        // then "Hi"; the prefix "Hall" yields null, so only the whole phrase is found.
        LabelSize[] senses = AssetDictionary.findPhraseEntry(context, "Hallo", de, en).getParts()[0].getSenses();
        assertEquals("Hello", senses[0].getText());
        assertEquals("Hi", senses[1].getText());
        assertNull(AssetDictionary.findPhraseEntry(context, "Hall", de, en));
    }
}
