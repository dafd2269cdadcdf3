/*
 * Checks the first start of the app and the level bar. The first start shows the level dialog over
 * the page and fills the training table from the asset file in the background; the test polls
 * until the dialog leaves and then compares the stored rows with the asset's non-empty lines. A
 * second start must add no rows and show no dialog. The bar test checks that a percentage set
 * before layout turns into a fill width.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.training.TrainingDatabase;
import app.util.AppSettings;
import app.widget2.PercentBar;

/** The only start of the app in its class: the app keeps its settings in static fields for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartAsksTheLevelAndFillsTheTrainingTableOnce() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        // The page is the first child of the content view; its child count tells whether the
        // dialog is still on top.
        ViewGroup page = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        // The level dialog stands over the page until every row is in.
        assertEquals(2, page.getChildCount());
        // Not marked installed while rows are still going in.
        assertFalse(AppSettings.isTrainingDbInstalled());
        // Polls for at most 200 × 25 ms, about 5 s, running the main looper each time so the
        // background fill can finish.
        for (int i = 0; i < 200 && page.getChildCount() > 1; i++) {
            Thread.sleep(25);
            Views.idle();
        }
        assertEquals(1, page.getChildCount());
        assertTrue(AppSettings.isTrainingDbInstalled());

        int rows = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(first.getAssets().open("Database/trai.mer")));
        // Each non-empty line of the asset is one row, so blank lines are not counted.
        for (String line; (line = reader.readLine()) != null; ) if (!line.isEmpty()) rows++;
        // Rows of list 0 that are not memorized: right after the fill every row should be one of
        // these.
        int stored = TrainingDatabase.getInstance(first).countItems(0, false);
        assertEquals(rows, stored);

        MainActivity second = Views.start();
        ViewGroup secondPage = (ViewGroup) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
        // One child and the same count show that the second start neither asks again nor fills
        // again.
        assertEquals(1, secondPage.getChildCount());
        assertEquals(stored, TrainingDatabase.getInstance(second).countItems(0, false));
    }

    @Test
    public void levelBarSetBeforeItsFirstLayoutShowsItsFill() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PercentBar bar = new PercentBar(activity);
        bar.setPercent(40);
        activity.setContentView(bar, new ViewGroup.LayoutParams(300, 20));
        Views.idle();
        // 40 % of the 300-pixel width gives a fill 120 pixels wide.
        assertEquals(120, bar.getChildAt(1).getWidth());
    }
}
