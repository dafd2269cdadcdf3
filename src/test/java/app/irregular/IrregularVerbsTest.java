/*
 * Tests of the irregular verb list on screen 5 and of its adapter. On screen, a query that starts
 * no form empties the list and "went" narrows it to "go". A short press on a form speaks it, and a
 * long press copies it to the clipboard. The second test gives IrregularAdapter three verbs
 * directly and checks its filter: prefix matching on any form or the translation,
 * case-insensitivity, narrowing on a longer query and a full reset on an empty one.
 */
package app.irregular;

import static org.junit.Assert.assertEquals;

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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ScreenActivity;
import app.Views;

/** Irregular verbs (menu 5). */
@RunWith(RobolectricTestRunner.class)
public class IrregularVerbsTest {

    /**
     * Maps each adapter item to its infinitive, so results compare as a plain list in adapter
     * order.
     */
    private static List<String> infinitives(android.widget.Adapter adapter) {
        ArrayList<String> found = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) found.add(((IrregularVerb) adapter.getItem(i)).getInfinitive());
        return found;
    }

    /**
     * Returns the first visible TextView with exactly this text, or fails with the text it looked
     * for.
     */
    private static TextView shown(View root, String text) {
        for (TextView view : Views.all(root, TextView.class))
            if (view.isShown() && view.getText().toString().equals(text)) return view;
        throw new AssertionError("not shown: " + text);
    }

    @Test
    public void aFormIsFoundHeardAndCopied() throws Exception {
        ScreenActivity screen = Views.open(Views.start(), 5);
        View page = screen.getWindow().getDecorView();
        ListView list = Views.all(page, ListView.class).get(0);
        // Taken before any press so the spoken text can be read from it afterwards.
        ShadowTextToSpeech tts = Views.speechReady(Locale.ENGLISH);

        EditText query = Views.all(page, EditText.class).get(0);
        query.setText("goed");
        assertEquals(0, list.getAdapter().getCount());
        query.setText("went");
        Views.idle();
        assertEquals(Arrays.asList("go"), infinitives(list.getAdapter()));

        // A 5 ms press is a tap that speaks the form; the 1100 ms press below is long enough to
        // copy it.
        Views.press(shown(list, "went"), 5);
        assertEquals("went", tts.getLastSpokenText());
        Views.press(shown(list, "gone"), 1100);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gone", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theFilterMatchesTheStartOfAnyFormOrTheTranslation() {
        ArrayList<IrregularVerb> verbs = new ArrayList<>();
        // Each array holds the infinitive, past, participle, third-person, -ing form and
        // translation, in that order.
        verbs.add(new IrregularVerb(new String[]{"go", "went", "gone", "goes", "going", "gehen"}));
        verbs.add(new IrregularVerb(new String[]{"write", "wrote", "written", "writes", "writing", "schreiben"}));
        verbs.add(new IrregularVerb(new String[]{"get", "got", "got", "gets", "getting", "bekommen"}));
        IrregularAdapter adapter = new IrregularAdapter(RuntimeEnvironment.getApplication(), verbs);

        // "g" starts "go" and "get" but no form of "write".
        adapter.applyFilter("g");
        assertEquals(Arrays.asList("go", "get"), infinitives(adapter));
        // A longer query searches the rows shown, a different one searches every verb again.
        adapter.applyFilter("go");
        // "get" stays because its form "got" starts with "go".
        assertEquals(Arrays.asList("go", "get"), infinitives(adapter));
        // "Wr" does not extend "go", so every verb is searched again, and case is ignored.
        adapter.applyFilter("Wr");
        assertEquals(Arrays.asList("write"), infinitives(adapter));
        // "SCHR" matches only the translation "schreiben".
        adapter.applyFilter("SCHR");
        assertEquals(Arrays.asList("write"), infinitives(adapter));
        // "oing" occurs inside "going" but starts no form, so nothing matches.
        adapter.applyFilter("oing");
        assertEquals(0, adapter.getCount());
        adapter.applyFilter("");
        assertEquals(3, adapter.getCount());
    }
}
