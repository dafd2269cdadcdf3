package app.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;
import app.icon.Icon;
import app.icon.IconButton;
import app.match.view.FlipCardView;
import app.quiz.result.SavedResults;
import app.quiz.result.TestResult;
import app.ui.scoring.ScoreView;

/** Fall game (menu 17): pick the English word before its German card lands; the game ends when the landed cards fill the stack. */
@RunWith(RobolectricTestRunner.class)
public class FallGameTest {

    /** The card on its way down, or null. */
    private static CardItem falling(CardStack stack) {
        // The first CardItem among the stack's children counts as the falling card.
        for (int i = 0; i < stack.getChildCount(); i++)
            if (stack.getChildAt(i) instanceof CardItem) return (CardItem) stack.getChildAt(i);
        return null;
    }

    @Test
    public void roundFromTheMenuScoresEachCardUntilTheStackIsFull() throws Exception {
        // Animations advance with the clock, not at once.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 17);
        View root = screen.getWindow().getDecorView();
        CardStack stack = Views.all(root, CardStack.class).get(0);
        CardDeck deck = Views.all(root, CardDeck.class).get(0);
        ScoreView score = Views.all(root, ScoreView.class).get(0);

        CardItem card = null;
        int round = 0, before = 0, checked = 0;
        boolean picked = false;
        // At most 3000 steps of 100 ms, so a stack that never fills ends the loop instead of
        // hanging.
        for (int step = 0; step < 3000 && !stack.isFull(); step++) {
            CardItem now = falling(stack);
            // A different falling card marks a round boundary.
            if (now != card && now != null) {
                // The card before has landed or been answered; one round on, its points are in.
                if (card != null && deck.getRoundCount() == round + 1) {
                    // A pick at round 6 gives 10 + 2 = 12. A landing at round 20 gives min(-8, -5)
                    // = -8, and at round 60 it is held at -5.
                    int points = picked ? 10 + round / 3 : Math.min(-10 + round / 10, -5);
                    assertEquals("round " + round, before + points, score.getScore());
                    checked++;
                }
                card = now;
                round = deck.getRoundCount();
                before = score.getScore();
                picked = false;
                // Two cards of three are answered right while they fall, the third lands.
                Views.later(800);
                // Within the 800 ms wait the card may have left the stack; only a card still
                // falling is answered.
                if (round % 3 != 2 && card.getParent() == stack)
                    for (FlipCardView option : Views.all(deck, FlipCardView.class))
                        if (option.getText().toString().equals(card.getRightText())) {
                            option.performClick();
                            picked = true;
                        }
            }
            Views.later(100);
        }
        assertTrue(stack.isFull());
        // Guards against a run where the stack filled before enough rounds were compared.
        assertTrue("cards checked: " + checked, checked > 20);

        String shown = SavedResults.dialog(screen);
        assertTrue(shown, shown.contains("Right answers : \t" + deck.getCorrectCount()));
        // The fall game's rows are listed under test type 7.
        ArrayList<TestResult> rows = SavedResults.listed(main, 7);
        assertEquals(1, rows.size());
        assertEquals(deck.getCorrectCount() + deck.getWrongCount(), rows.get(0).getQuestionCount());
        assertEquals(deck.getWrongCount(), rows.get(0).getWrongAnswers());
        assertEquals(score.getScore(), rows.get(0).getPoint(), 0.001f);

        // Restarted twice, the second time while a card falls: that card is dropped unscored and
        // the new game falls its first card.
        IconButton restart = Views.all(root, IconButton.class).stream()
                .filter(button -> button.getText().toString().equals(Icon.Refresh.glyph)).findFirst().get();
        restart.performClick();
        Views.later(800);
        // The restarted game animates its first card.
        assertTrue(falling(stack).getAnimation() != null);
        restart.performClick();
        // A zero wrong count shows the dropped card was not scored.
        assertEquals(0, deck.getWrongCount());
        assertTrue(falling(stack).getAnimation() != null);
    }
}
