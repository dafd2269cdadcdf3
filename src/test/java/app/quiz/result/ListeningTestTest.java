/*
 * Plays a listening round from the menu, where the German question word is spoken rather than
 * shown. The shared helpers load and answer the round, and the result is checked in the dialog and
 * in the stored row.
 */
package app.quiz.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;

/** Listening test (menu 14): the German word is spoken, not shown; the English one is picked. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTestTest {

    @Test
    public void roundFromTheMenuSpeaksEachWordAndSavesItsResult() throws Exception {
        MainActivity main = Views.startInstalled();
        ShadowTextToSpeech tts = Views.speechReady(Locale.GERMAN);

        ScreenActivity screen = Views.open(main, 14);
        QuizView quiz = QuizScreenTest.loaded(screen);
        // The spoken text is the question text itself.
        assertEquals(quiz.getQuestion().getText(), tts.getLastSpokenText());
        assertEquals(Locale.GERMAN.getLanguage(), tts.getCurrentLanguage().getLanguage());
        // The first TextView of the quiz, which would show the word, is hidden.
        assertFalse(Views.all(quiz, android.widget.TextView.class).get(0).isShown());

        QuizScreenTest.answerAll(screen, quiz);
        // One utterance per question: ten for ten.
        assertEquals(10, tts.getSpokenTextList().size());

        String shown = SavedResults.dialog(screen);
        assertTrue(shown, shown.contains("Right answers : \t6"));
        // Type 4: ten questions, 6 right and 4 wrong.
        SavedResults.only(main, 4, 10, 6, 4);
    }
}
