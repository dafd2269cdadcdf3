/*
 * Robolectric UI tests for the ad-free panel: a fallback button opens the panel, and a purchase
 * attempt ends with a toast, a disabled button and the app still unpaid. The result dialog is held
 * behind a one-second loading step, and AppSettings adds ad-free time from now or from the end of
 * the time left. Each UI test opens screen 4 or 20 from a fresh main activity, and Views.close
 * runs after every test. The helpers button and texts are package-level so RewardedAdTest can
 * reuse them.
 */
package app.ads.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ScreenActivity;
import app.Views;
import app.icon.CardButton;
import app.quiz.result.TestResult;
import app.util.AppSettings;
import app.util.Strings;

/** The banner's fallback, the panel's purchase, the interstitial step and the ad-free time rule. */
@RunWith(RobolectricTestRunner.class)
public class AdFreePanelTest {

    @After
    public void close() {
        Views.close();
    }

    /**
     * Returns the first CardButton whose second TextView matches the label, or null when none
     * does; RewardedAdTest relies on the null to prove the fallback is gone. A button with fewer
     * than two TextViews makes get(1) throw.
     */
    static CardButton button(View root, String label) {
        for (CardButton b : Views.all(root, CardButton.class))
            if (label.contentEquals(Views.all(b, TextView.class).get(1).getText())) return b;
        return null;
    }

    /**
     * Every text is followed by a newline, so one contains check can match across neighbouring
     * views, as "testRes" + "\nQuestions : 10" does below.
     */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (TextView t : Views.all(root, TextView.class)) all.append(t.getText()).append('\n');
        return all.toString();
    }

    @Test
    public void failedBannerShowsTheButtonThatOpensThePanel() {
        ScreenActivity screen = Views.open(Views.start(), 4);
        View root = screen.getWindow().getDecorView();
        // No panel exists before the fallback is clicked, so the count of one afterwards comes
        // from that click.
        assertTrue(Views.all(root, AdFreePanel.class).isEmpty());

        button(root, Strings.get(screen, "preUpg")).performClick();
        assertEquals(1, Views.all(root, AdFreePanel.class).size());
        assertTrue(Views.all(root, AdFreePanel.class).get(0).isShown());
    }

    @Test
    public void purchaseIsRefusedAndTheAppStaysUnpaid() throws Exception {
        ScreenActivity screen = Views.open(Views.start(), 4);
        View root = screen.getWindow().getDecorView();
        button(root, Strings.get(screen, "preUpg")).performClick();
        CardButton purchase = button(root, Strings.get(screen, "purchase"));
        // The test takes the second ProgressBar under the decor view as the one the purchase
        // attempt shows and hides.
        ProgressBar progress = Views.all(root, ProgressBar.class).get(1);

        purchase.performClick();
        // Polls at most 100 times at 20 ms, about two seconds, and idles each time so work posted
        // back to the main thread runs. It stops once the bar is no longer VISIBLE.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("could not connect to Play Store"));
        assertFalse(purchase.isEnabled());
        assertFalse(AppSettings.isAppPremium());
    }

    @Test
    public void interstitialStepReportsAndTheResultFollows() {
        ScreenActivity screen = Views.open(Views.start(), 20);
        // The dialog's texts are searched under the content view's first child, not the whole
        // decor view.
        View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        TestResult.showResultDialog(screen, "Questions : 10", root);
        // Runs the posted work so the loading text is present before the one-second step.
        Views.idle();
        assertTrue(texts(root).contains("Loading..."));
        assertFalse(texts(root).contains("Questions : 10"));

        // Moves the main looper's clock on by one second, so the delayed switch to the result runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(texts(root).contains("Loading..."));
        assertTrue(texts(root).contains(Strings.get(screen, "testRes") + "\nQuestions : 10"));
    }

    @Test
    public void adFreeTimeRunsFromNowAddsUpAndExpires() throws Exception {
        // Initialised with the application so the settings read the real store.
        AppSettings.init(RuntimeEnvironment.getApplication());
        assertFalse(AppSettings.isAdFreeActive());

        long before = System.currentTimeMillis();
        AppSettings.addNoAdsTime(1000);
        long end = AppSettings.getNoAdsTime();
        // With before = T, the end must lie between T + 1000 and the current time + 1000, so the
        // time counts from the moment of the call.
        assertTrue(end >= before + 1000 && end <= System.currentTimeMillis() + 1000);
        assertTrue(AppSettings.isAdFreeActive());

        // Time added while some is left runs on from its end.
        AppSettings.addNoAdsTime(500);
        assertEquals(end + 500, AppSettings.getNoAdsTime());

        // Sleeps until 50 ms past the extended end. Math.max keeps the argument from going
        // negative, which Thread.sleep would reject.
        Thread.sleep(Math.max(0, end + 500 - System.currentTimeMillis() + 50));
        assertFalse(AppSettings.isAdFreeActive());
        // Once expired, the stored end and the last-adding time both read as zero.
        assertEquals(0, AppSettings.getNoAdsTime());
        assertEquals(0, AppSettings.getLastAddingAdsTime());
    }
}
