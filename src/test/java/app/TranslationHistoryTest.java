/*
 * Checks the translator's history screen end to end. Two translations, English to German then
 * German to English, are listed newest first, and the search field filters them until it is closed
 * again. A tapped row can be listened to and copied. Selecting a row and confirming its deletion
 * leaves only the other entry.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.icon.Icon;
import app.icon.IconButton;
import app.menu.LanguageSwitch;
import app.translation.HistoryItem;

/** The translator's history, opened from the translator page (menu 2). */
@RunWith(RobolectricTestRunner.class)
public class TranslationHistoryTest {

    @Test
    public void historyListsSearchesShowsAndDeletes() throws InterruptedException {
        ScreenActivity screen = Views.open(Views.start(), 2);
        View page = screen.getWindow().getDecorView();
        // translate waits until each result shows; the LanguageSwitch click reverses the
        // direction, so the second sentence is read as German.
        TranslatorTest.translate(page, "My brother reads a good book", "My Bruder reads a gut Buch");
        Views.all(page, LanguageSwitch.class).get(0).performClick();
        TranslatorTest.translate(page, "Der Hund trinkt Wasser.", "Der dog trinkt water.");

        Views.withTag(page, "history").performClick();
        // The history tap only records the intent; the screen is built from it here, the same way
        // Views.open follows menu taps.
        ScreenActivity history = Robolectric.buildActivity(ScreenActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Views.idle();
        View root = history.getWindow().getDecorView();
        ListView list = Views.all(root, ListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the German sentence translated last, so the history lists its newest entry
        // first.
        assertEquals("Der Hund trinkt Wasser.", ((HistoryItem) list.getAdapter().getItem(0)).getFromSentence());

        // The first tap opens the search field, and "my b" keeps only the English sentence; the
        // second tap closes search and the full list of two returns.
        Views.withTag(root, "search").performClick();
        Views.all(root, EditText.class).get(0).setText("my b");
        Views.idle();
        assertEquals(1, list.getAdapter().getCount());
        Views.withTag(root, "search").performClick();
        Views.idle();
        assertEquals(2, list.getAdapter().getCount());

        // A tap shows both sides; listen speaks the translation, copy takes the source.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tapped row's translation is English, so an English voice is added before the engine
        // reports it started.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        Views.withTag(root, "toListen").performClick();
        assertEquals("Der dog trinkt water.", Views.speechReady().getLastSpokenText());
        Views.withTag(root, "fromCopy").performClick();
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Der Hund trinkt Wasser.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Taps every icon button that shows the Cancel glyph, closing the opened row before
        // selection mode starts.
        for (IconButton button : Views.all(root, IconButton.class))
            if (Icon.Cancel.glyph.equals(button.getText().toString())) button.performClick();

        // Selection mode, row 0 selected, delete, then the dialog's "Yes" text is tapped to
        // confirm the deletion.
        Views.withTag(root, "selection").performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Views.withTag(root, "delete").performClick();
        for (TextView view : Views.all(root, TextView.class))
            if ("Yes".equals(view.getText().toString())) view.performClick();
        // One row is left, and the deleted German sentence is no longer visible anywhere under the
        // screen.
        list = Views.all(root, ListView.class).get(0);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(TranslatorTest.shows(root, "Der Hund trinkt Wasser."));
    }
}
