/*
 * Plays a gap-fill round from the menu, using the loading and answering helpers of QuizScreenTest.
 * It then cuts the word table down to three rows and opens the screen again to see how a too-small
 * table is handled.
 */
package app.quiz.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.training.TrainingDatabase;
import app.util.AppSettings;

/** Gap fill (menu 18): an English sentence with one word blanked, the word among the options. */
@RunWith(RobolectricTestRunner.class)
public class GapFillTest {

    @Test
    public void roundFromTheMenuFillsSentenceGapsAndSavesItsResult() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 18);
        QuizView quiz = QuizScreenTest.loaded(screen);
        Question question = quiz.getQuestion();
        assertTrue(question.getText(), question.getText().contains("_____"));
        // The options array holds as many entries as the user level; it is compared with the level
        // directly, not with the level plus one.
        assertEquals(AppSettings.getUserLevel(), question.getOptions().length);
        assertTrue(Arrays.stream(question.getOptions()).noneMatch(option -> option == null));

        QuizScreenTest.answerAll(screen, quiz);

        String shown = SavedResults.dialog(screen);
        // answerAll gets 4 of 10 wrong, so 6 are right.
        assertTrue(shown, shown.contains("Right answers : \t6"));
        SavedResults.only(main, 9, 10, 6, 4);

        // Three words cannot fill four options: no question rather than one with empty options.
        TrainingDatabase.getInstance(main).getWritableDatabase()
                .delete("trainingItems", "id NOT IN (SELECT id FROM trainingItems LIMIT 3)", null);
        Question few = Views.all(Views.open(main, 18).getWindow().getDecorView(), QuizView.class).get(0).getQuestion();
        // Either there is no question, or every option is filled.
        assertTrue(few == null || Arrays.stream(few.getOptions()).noneMatch(option -> option == null));
    }
}
