/*
 * Plays one ten-question round of the listening-and-writing screen from the menu. Each spoken word
 * is checked against the question's answer, typed key by key on the letter buttons, confirmed, and
 * advanced with Next. The test keeps its own count of right answers, then checks both the result
 * dialog and the single stored row against it.
 */
package app.quiz.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.icon.CardButton;
import app.puzzle.letters.LetterButton;
import app.puzzle.letters.QuestionView;
import app.quiz.result.SavedResults;

/** Listening and writing (menu 15): the English word is spoken and spelled with the letter keys. */
@RunWith(RobolectricTestRunner.class)
public class ListTestViewTest {

    @Test
    public void roundFromTheMenuSpellsTheSpokenWordsAndSavesItsResult() throws Exception {
        MainActivity main = Views.startInstalled();
        ShadowTextToSpeech tts = Views.speechReady(Locale.ENGLISH);

        ScreenActivity screen = Views.open(main, 15);
        QuestionView list = Views.all(screen.getWindow().getDecorView(), QuestionView.class).get(0);
        int right = 0;
        for (int q = 0; q < 10; q++) {
            String heard = tts.getLastSpokenText();
            assertEquals(list.getQuestion().getAnswerText(), heard);
            // Each third word is spelled with its first letter moved to the end.
            String word = heard.replace(" ", "");
            // Questions 0, 3, 6 and 9 are rotated, so "train" becomes "raint" and four of ten are
            // typed wrong.
            String typed = q % 3 == 0 ? word.substring(1) + word.charAt(0) : word;
            // The typed text is compared with the word instead of trusting q, because a rotation
            // can give the same text back, as with a one-letter word.
            if (typed.equals(word)) right++;
            for (char letter : typed.toCharArray())
                for (LetterButton key : Views.all(list, LetterButton.class))
                    if (key.getLetter() == letter) {
                        key.performClick();
                        // Only the first key showing the letter is tapped, so each letter is typed
                        // once.
                        break;
                    }
            Views.all(list, CardButton.class).get(0).performClick();
            Views.withTag(screen.getWindow().getDecorView(), "next").performClick();
            // The wait lets the next question appear and be spoken before the loop reads the last
            // spoken text again.
            Views.later(700);
        }

        String shown = SavedResults.dialog(screen);
        assertTrue(shown, shown.contains("Right answers : \t" + right));
        // Test type 5 must list exactly one row: ten questions, with the right and wrong counts
        // taken from the loop.
        SavedResults.only(main, 5, 10, right, 10 - right);
    }
}
