package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.training.TrainingDatabase;
import app.util.AppSettings;

/** Alone in its class: the app keeps its settings in static fields for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartAsksTheLevelAndFillsTheTrainingTableOnce() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
        // The level dialog stands over the page until every row is in.
        assertEquals(2, page.getChildCount());
        for (int i = 0; i < 200 && page.getChildCount() > 1; i++) {
            Thread.sleep(25);
            Views.idle();
        }
        assertEquals(1, page.getChildCount());
        assertTrue(AppSettings.isTrainingDbInstalled());

        int rows = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(first.getAssets().open("Database/trai.mer")));
        for (String line; (line = reader.readLine()) != null; ) if (!line.isEmpty()) rows++;
        int stored = TrainingDatabase.getInstance(first).countItems(0, false);
        assertEquals(rows, stored);

        MainActivity second = Views.start();
        ViewGroup secondPage = (ViewGroup) ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, secondPage.getChildCount());
        assertEquals(stored, TrainingDatabase.getInstance(second).countItems(0, false));
    }
}
