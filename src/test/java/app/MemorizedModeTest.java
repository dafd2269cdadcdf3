package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratenix.dictionarylibrary.Flashcard.FlashcardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;

import app.puzzle.game.WordPuzzle;
import app.puzzle.letters.LetterButton;
import app.puzzle.letters.Question;
import app.puzzle.letters.QuestionView;
import app.quiz.result.QuizScreenTest;
import app.quiz.result.QuizView;

/** Alone in its class: it leaves 25 memorized words in the table. */
@RunWith(RobolectricTestRunner.class)
public class MemorizedModeTest {

    @Test
    public void twentyFiveFlashcardsMarkedMemorizedOpenTheMemorizedModeMidRound() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity cards = Views.open(main, 7);
        View root = cards.getWindow().getDecorView();
        Views.later(2000);
        FlashcardView card = Views.all(root, FlashcardView.class).get(0);
        HashSet<String> memorized = new HashSet<>();
        HashSet<String> memorizedGerman = new HashSet<>();
        // The set is counted, so a card shown twice does not add a second word.
        while (memorized.size() < 25) {
            // Lowercased with a fixed locale, so that it matches the answer texts and puzzle words
            // it is checked against.
            memorized.add(card.getTrainingItem().getWord1().toLowerCase(java.util.Locale.ENGLISH));
            memorizedGerman.add(card.getTrainingItem().getWord2());
            Views.withTag(root, "memorized").performClick();
            Views.withTag(root, "next").performClick();
            Views.later(2000);
        }

        root = switchedMidRound(main, 11, memorized);
        assertTrue(Views.all(root, LetterButton.class).get(0).isShown());
        // The same in the listening list (menu 15), which spells with the same questions.
        Views.speechReady(java.util.Locale.ENGLISH);
        switchedMidRound(main, 15, memorized);

        // The same in the test (menu 8) and the listening test (menu 14), which load the new
        // round off the main thread: the round after the switch holds memorized words.
        for (int menuId : new int[] {8, 14}) {
            ScreenActivity test = Views.open(main, menuId);
            QuizView quiz = QuizScreenTest.loaded(test);
            app.quiz.result.Question first = quiz.getQuestion();
            Views.withTag(test.getWindow().getDecorView(), "memorized").performClick();
            // Waits up to 250 × 20 ms for a different question object to appear.
            for (int i = 0; i < 250 && quiz.getQuestion() == first; i++) {
                Thread.sleep(20);
                Views.idle();
            }
            List<app.quiz.result.Question> round = round(quiz, "questionChangedListener");
            for (app.quiz.result.Question question : round)
                assertTrue(question.getText(), memorizedGerman.contains(question.getText()));
        }

        // The same in the mixed game (menu 12).
        View game = Views.open(main, 12).getWindow().getDecorView();
        Views.withTag(game, "memorized").performClick();
        List<WordPuzzle> puzzles = round(Views.all(game, Class.forName("app.puzzle.game.AnswerView").asSubclass(View.class)).get(0), "questionChangedListener");
        for (WordPuzzle puzzle : puzzles)
            assertTrue(puzzle.getWord(), memorized.contains(puzzle.getWord()));
    }

    /** The round that the screen behind the view's listener holds (the mixed game skips short words). */
    private static <T> List<T> round(View view, String listener) {
        // this$0 is the screen that the listener's inner class belongs to.
        List<T> questions = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(view, listener), "this$0"), "questions");
        assertFalse(questions.isEmpty());
        return questions;
    }

    /** Switched in the middle of a round, the mode starts a new round of memorized words. */
    private static View switchedMidRound(MainActivity main, int menuId, HashSet<String> memorized) {
        View root = Views.open(main, menuId).getWindow().getDecorView();
        Views.later(1000);
        Views.withTag(root, "memorized").performClick();
        Views.later(1000);
        QuestionView questions = Views.all(root, QuestionView.class).get(0);
        // The new round is running and holds ten questions, every one a memorized word.
        assertFalse(questions.isStopped());
        assertEquals(10, questions.getQuestions().size());
        for (Question question : questions.getQuestions())
            assertTrue(memorized.contains(question.getAnswerText()));
        return root;
    }
}
