/*
 * Checks the translator page: it translates word by word in both directions and saves each result
 * to the history database, newest first. Its translate and shows helpers are also used by the
 * history test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.history.HistoryDatabase;
import app.menu.LanguageSwitch;
import app.translation.HistoryItem;

/** The translator page (menu 2). */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    /** Types text on the translator page, taps translate and waits until the panel shows the translation. */
    static void translate(View page, String text, String translation) throws InterruptedException {
        Views.all(page, EditText.class).get(0).setText(text);
        Views.withTag(page, "translate").performClick();
        // Polls up to 250 times at 20 ms, about 5 s, running the main looper each time, since the
        // translation appears later; the assert message names the missing text.
        for (int i = 0; i < 250 && !shows(page, translation); i++) {
            Thread.sleep(20);
            Views.idle();
        }
        assertTrue(translation, shows(page, translation));
    }

    /**
     * Exact match on a visible TextView only, so hidden views holding the text do not count.
     */
    static boolean shows(View root, String text) {
        for (TextView view : Views.all(root, TextView.class))
            if (view.isShown() && text.equals(view.getText().toString())) return true;
        return false;
    }

    @Test
    public void translatesWordByWordInBothDirectionsAndSaves() throws InterruptedException {
        ScreenActivity screen = Views.open(Views.start(), 2);
        View page = screen.getWindow().getDecorView();
        // The expected text shows word-by-word output: known words are replaced ("big" becomes
        // "groß") and others stay as typed ("The", "drinks").
        translate(page, "The big dog drinks water.", "The groß Hund drinks Wasser.");
        Views.all(page, LanguageSwitch.class).get(0).performClick();
        translate(page, "Das Haus ist alt und schön", "Das house ist old und beautiful");

        // Index 0 is the later German to English entry and index 1 the earlier English to German
        // one, so saved histories load newest first.
        ArrayList<HistoryItem> saved = HistoryDatabase.getInstance(screen).loadHistories();
        assertEquals("Das house ist old und beautiful", saved.get(0).getToSentence());
        assertEquals("de", saved.get(0).getFromLanguage().getCode());
        assertEquals("The big dog drinks water.", saved.get(1).getFromSentence());
        assertEquals("de", saved.get(1).getToLanguage().getCode());
    }
}
