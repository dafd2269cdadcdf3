/*
 * Checks the phrasal verbs screen opened from the main menu: typing in its search field filters
 * the list as the text changes, and tapping a result shows that verb's dictionary entry.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phrasal verbs (menu 6). */
@RunWith(RobolectricTestRunner.class)
public class PhrasalVerbsTest {

    /**
     * True only when a visible TextView under root has exactly this text, so views that exist but
     * are hidden do not count.
     */
    private static boolean shown(View root, String text) {
        for (TextView view : Views.all(root, TextView.class))
            if (view.isShown() && view.getText().toString().equals(text)) return true;
        return false;
    }

    @Test
    public void aSearchedVerbOpensItsDictionaryEntry() {
        View page = Views.open(Views.start(), 6).getWindow().getDecorView();
        ListView list = Views.all(page, ListView.class).get(0);
        EditText query = Views.all(page, EditText.class).get(0);
        // "look x" matches no verb and empties the list, while "look f" leaves two rows, so the
        // adapter is refiltered on each change of the text.
        query.setText("look x");
        assertEquals(0, list.getAdapter().getCount());
        query.setText("look f");
        assertEquals(2, list.getAdapter().getCount());

        // Clicks position 0 with no row view; idle then runs the posted work, so the entry with
        // "suchen" is on screen before the check.
        list.performItemClick(null, 0, 0);
        Views.idle();
        assertTrue(shown(page, "suchen"));
    }
}
