/*
 * Plays a speaking round from the menu with Robolectric's text-to-speech and speech-recognizer
 * shadows. The first mic tap must ask for the audio permission, which is then granted. On each
 * card the test feeds a recognition result, either a wrong phrase or the spoken word in capitals
 * with a full stop, and goes on with Next. After Restart it checks the result dialog and the
 * stored row.
 */
package app.quiz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.quiz.result.SavedResults;

/** Speaking test (menu 16): the English word is spoken, the user says it, the recognised text is compared. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTestTest {

    @Test
    public void roundFromTheMenuComparesWhatIsSaidAndSavesItsResult() throws Exception {
        MainActivity main = Views.startInstalled();
        ShadowTextToSpeech tts = Views.speechReady(Locale.ENGLISH);

        ScreenActivity screen = Views.open(main, 16);
        View root = screen.getWindow().getDecorView();
        QuizCardView card = Views.all(root, QuizCardView.class).get(0);
        // Without the permission, the first tap only requests RECORD_AUDIO.
        card.getMicButton().performClick();
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // Granting it lets the later taps start recognition.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        for (int q = 0; q < 10; q++) {
            String heard = tts.getLastSpokenText();
            assertEquals(card.getCard().getWord(), heard);
            card.getMicButton().performClick();
            Bundle said = new Bundle();
            said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                    new ArrayList<>(Arrays.asList(q % 3 == 0 ? "something else" : heard.toUpperCase(Locale.ENGLISH) + ".")));
            // The recognizer is the latest one, created by this card's mic tap.
            ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
            recognizer.triggerOnReadyForSpeech(new Bundle());
            // Ready comes before results, as a real recognizer reports them.
            recognizer.triggerOnResults(said);
            // Hearing ends with the mic on again, for the next card.
            assertTrue(card.getMicButton().isEnabled());
            Views.withTag(root, "next").performClick();
            Views.later(700);
        }
        // Restart ends the round, as in the high-score test, so the result dialog comes up.
        Views.withTag(root, "restart").performClick();

        String shown = SavedResults.dialog(screen);
        assertTrue(shown, shown.contains("Right answers : \t6"));
        // Type 10: ten questions, 6 right and 4 wrong.
        SavedResults.only(main, 10, 10, 6, 4);
    }
}
