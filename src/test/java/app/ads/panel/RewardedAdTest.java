/*
 * A single UI test of ad-free time earned from a rewarded video. The test opens the panel on
 * screen 4 and taps the video button twice. Without a test reward the failure toast shows and no
 * time is granted. After setTestReward, the reward message shows, ad-free time is active, a newly
 * opened panel counts down from just under a day, and a new screen no longer offers the fallback
 * button.
 */
package app.ads.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.util.AppSettings;
import app.util.Strings;

/** Ad-free time from a rewarded video (its own class: the reward stays for the whole JVM). */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {

    @Test
    public void rewardedTimeIsGrantedOnlyByTheTestsOwnCall() {
        MainActivity main = Views.start();
        ScreenActivity screen = Views.open(main, 4);
        View root = screen.getWindow().getDecorView();
        String fallback = Strings.get(screen, "preUpg");
        String video = Strings.get(screen, "showVideoAd");

        AdFreePanelTest.button(root, fallback).performClick();
        AdFreePanelTest.button(root, video).performClick();
        Views.idle();
        // With no reward set, the video yields nothing and only the failure text shows.
        assertEquals(Strings.get(screen, "rewardFail"), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isAdFreeActive());

        // From here the video grants one "Day", which the checks below depend on.
        RewardedAd.setTestReward("Day", 1);
        AdFreePanelTest.button(root, fallback).performClick();
        AdFreePanelTest.button(root, video).performClick();
        Views.idle();
        assertTrue(AdFreePanelTest.texts(root).contains(Strings.get(screen, "rewardedMessa")));
        assertTrue(AppSettings.isAdFreeActive());

        // A panel opened now shows the day that is left.
        AdFreePanelTest.button(root, fallback).performClick();
        // Only moments have passed since the grant, so the countdown after the label still begins
        // with 23:59.
        assertTrue(AdFreePanelTest.texts(root).contains(Strings.get(screen, "adFreeTime") + "23:59:"));

        ScreenActivity next = Views.open(main, 4);
        // While ad-free time is active, a freshly opened screen has no fallback button, so button
        // returns null.
        assertNull(AdFreePanelTest.button(next.getWindow().getDecorView(), fallback));
    }
}
