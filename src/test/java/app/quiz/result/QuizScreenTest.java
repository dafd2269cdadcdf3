/*
 * Covers the multiple-choice test (menu 8), the Test results list (menu 20), the memorized-words
 * switch and the question builder of the training database. It also provides loaded and answerAll,
 * which the gap-fill and listening tests reuse. Stored results are read back through SavedResults;
 * tests that count rows clear the result table first.
 */
package app.quiz.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.util.AppSettings;

/** Test (menu 8), Test results (menu 20), the memorized mode and the questions the tests ask. */
@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest {

    @After
    public void close() {
        Views.close();
    }

    /** Waits for the questions that the screen loads in the background. */
    public static QuizView loaded(ScreenActivity screen) throws InterruptedException {
        QuizView quiz = Views.all(screen.getWindow().getDecorView(), QuizView.class).get(0);
        // Polls up to 250 times, 20 ms apart, about five seconds. Each pass idles the main looper
        // so the loaded questions can be posted.
        for (int i = 0; i < 250 && quiz.getQuestion() == null; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        assertNotNull(quiz.getQuestion());
        return quiz;
    }

    /** Answers every question, each third one wrong (questions 1, 4, 7 and 10 of 10), and goes on with Next. */
    static void answerAll(ScreenActivity screen, QuizView quiz) {
        View root = screen.getWindow().getDecorView();
        // This uses the configured question count, which the tests expect to be 10.
        for (int i = 0; i < AppSettings.getTestQuestionsCount(); i++) {
            // i = 0, 3, 6, 9 gives 4 wrong of 10, the 6 right that the tests assert.
            boolean wrong = i % 3 == 0;
            String right = quiz.getQuestion().getCorrectAnswer();
            AnswerView pick = Views.all(quiz, AnswerView.class).stream()
                    .filter(row -> wrong != right.equals(row.getValue())).findFirst().get();
            pick.performClick(); // choose
            pick.performClick(); // and confirm
            Views.withTag(root, "next").performClick();
            // The wait lets the next question load before its answer is read.
            Views.later(700);
        }
    }

    @Test
    public void roundFromTheMenuIsScoredSavedAndListed() throws Exception {
        MainActivity main = Views.startInstalled();
        // Clearing first makes the new round the only row of type 0 and the best score so far.
        ResultDatabase.getInstance(main).clearResults();
        ScreenActivity screen = Views.open(main, 8);
        QuizView quiz = loaded(screen);
        // One AnswerView for the answer plus one for each of the level's other options.
        assertEquals(AppSettings.getUserLevel() + 1, Views.all(quiz, AnswerView.class).size());

        answerAll(screen, quiz);
        // Not paid: a second of loading, then the ad step (none loads) and the result.
        assertTrue(Views.all(screen.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(text -> text.isShown() && "Loading...".contentEquals(text.getText())));

        String shown = SavedResults.dialog(screen);
        assertTrue(shown, shown.contains("Right answers : \t6") && shown.contains("Wrong answers : \t4"));
        assertTrue(shown, shown.contains("New high score!"));
        TestResult row = SavedResults.only(main, 0, 10, 6, 4);
        // The printed points must match the stored float as Java prints it.
        assertTrue(shown, shown.contains("Points : \t\t" + row.getPoint()));
    }

    @Test
    public void highScoreLineOnlyAboveTheStoredBest() throws Exception {
        MainActivity main = Views.startInstalled();
        ResultDatabase.getInstance(main).clearResults();
        // A stored type-0 row with 300 points sets the best score to beat.
        ResultDatabase.saveResult(main, new TestResult(0, 10, 10, 0, 300, 5, 1));
        ScreenActivity screen = Views.open(main, 8);
        loaded(screen);
        // Finish at once: nothing answered scores 0, below the stored 300.
        Views.withTag(screen.getWindow().getDecorView(), "restart").performClick();

        String shown = SavedResults.dialog(screen);
        assertTrue(shown, shown.contains("Points : \t\t0.0"));
        assertFalse(shown, shown.contains("New high score!"));
        // The seeded row and the zero-point round are both listed, so a round scoring 0 is still
        // saved.
        assertEquals(2, SavedResults.listed(main, 0).size());
    }

    @Test
    public void testResultsListEachTypeAndClearAll() throws Exception {
        MainActivity main = Views.startInstalled();
        ResultDatabase.getInstance(main).clearResults();
        ResultDatabase.saveResult(main, new TestResult(0, 10, 7, 3, 120, 40, 1));
        ResultDatabase.saveResult(main, new TestResult(7, 20, 12, 8, -15, 90, 2));
        ScreenActivity screen = Views.open(main, 20);
        View root = screen.getWindow().getDecorView();
        ListView list = Views.all(root, ListView.class).get(0);
        // The spinner starts on type 0, so only the first of the two seeded rows is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(7, ((TestResult) list.getAdapter().getItem(0)).getRightAnswers());

        // Selecting type 7 shows the other row, with its 12 right answers.
        assertEquals(12, SavedResults.listed(main, 7).get(0).getRightAnswers());

        Views.withTag(root, "clear").performClick();
        for (TextView button : Views.all(root, TextView.class))
            if (button.isShown() && "OK".contentEquals(button.getText())) button.performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Type 7 is emptied too, so clear removes every type, not just the one shown.
        assertEquals(0, SavedResults.listed(main, 7).size());
    }

    @Test
    public void memorizedModeNeedsTwentyFiveMemorizedWords() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 8);
        View root = screen.getWindow().getDecorView();
        loaded(screen);
        // The label is the TextView inside the memorized button whose text ends in "test".
        TextView label = Views.all(Views.withTag(root, "memorized"), TextView.class).stream()
                .filter(t -> t.getText().toString().endsWith("test")).findFirst().get();

        Views.withTag(root, "memorized").performClick();
        // On a fresh install the switch is refused with this message, and the label stays as it
        // was.
        assertTrue(Views.all(root, TextView.class).stream().anyMatch(t -> t.isShown() && "Count is too low!".contentEquals(t.getText())));
        assertEquals("Memorized test", label.getText().toString());

        HashSet<String> memorized = new HashSet<>();
        // 25 random words are marked memorized, and their English words are kept to check the next
        // question.
        for (TrainingItem item : TrainingDatabase.getInstance(main).getRandomItems(25)) {
            item.setMemorized(1);
            TrainingDatabase.updateItem(main, item);
            memorized.add(item.getWord1());
        }
        Views.withTag(root, "memorized").performClick();
        assertEquals("Unmemorized test", label.getText().toString());
        // The running round goes on; the next one asks memorized words only.
        Views.withTag(root, "restart").performClick();
        Views.withTag(root, "restart").performClick();
        QuizView quiz = Views.all(root, QuizView.class).get(0);
        Question last = quiz.getQuestion();
        // Polls for up to about five seconds until the question object changes.
        for (int i = 0; i < 250 && quiz.getQuestion() == last; i++) {
            Thread.sleep(20);
            Views.idle();
        }
        // The new round's answer is one of the 25 marked words.
        assertTrue(memorized.contains(quiz.getQuestion().getCorrectAnswer()));
    }

    @Test
    public void createQuestionsOffersTheAnswerAndLevelManyOtherWords() throws Exception {
        MainActivity main = Views.startInstalled();
        TrainingDatabase db = TrainingDatabase.getInstance(main);
        for (int level = 1; level <= 4; level++) {
            // For each level 1 to 4, ten English-answer questions are requested.
            ArrayList<Question> questions = db.createQuestions("en", 10, 0, false, level);
            assertEquals(10, questions.size());
            for (Question question : questions) {
                // A German word asks for its English pair; the other options are English words too.
                assertTrue(db.hasWordWithCorrectCount("de", question.getText(), 0));
                assertTrue(db.hasWordWithCorrectCount("en", question.getCorrectAnswer(), 0));
                String[] options = question.getOptions();
                assertEquals(level, options.length);
                // Exactly level options, all different, and none of them the answer.
                assertEquals(level, new HashSet<>(Arrays.asList(options)).size());
                assertFalse(Arrays.asList(options).contains(question.getCorrectAnswer()));
                for (String option : options) assertTrue(option, db.hasWordWithCorrectCount("en", option, 0));
            }
        }
    }
}
