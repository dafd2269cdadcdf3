/*
 * Opens "Haus" through DictionaryTest's helpers and drives the toolbar of the first sense on the
 * page. The sense's first IconButton opens its tools, which are then clicked by index: 1 copies, 3
 * shares, 0 speaks and 2 reverses the lookup. Each result is read from the clipboard, the next
 * started activity, the shadow speech engine or the shown texts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Locale;

import app.icon.CircleButton;
import app.icon.IconButton;
import app.menu.LanguageItem;

/**
 * Alone in its class: the app keeps one speech engine for the whole JVM, and Robolectric shows it
 * only to the first test that starts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryToolsTest {

    @Test
    public void aSensesToolbarCopiesSharesSpeaksAndReverses() {
        DictionaryTest dictionary = new DictionaryTest();
        dictionary.open("hau", "Haus");
        View page = dictionary.page;
        LanguageItem house = Views.all(page, LanguageItem.class).get(0);
        // The first IconButton of the sense opens its row of CircleButtons; the tool list is read
        // only after that.
        Views.all(house, IconButton.class).get(0).performClick();
        ArrayList<CircleButton> tools = Views.all(house, CircleButton.class);

        tools.get(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("house", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tools.get(3).performClick();
        // Sharing starts a chooser, so the text is in the intent carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(dictionary.screen).getNextStartedActivity();
        assertEquals("house", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The engine is made ready for English before the speak tool is pressed, so its spoken
        // text can be read back.
        ShadowTextToSpeech tts = Views.speechReady(Locale.ENGLISH);
        tools.get(0).performClick();
        assertEquals("house", tts.getLastSpokenText());

        tools.get(2).performClick();
        dictionary.shown("das Haus");
        dictionary.shown("das Gebäude");
    }
}
