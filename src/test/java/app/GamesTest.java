/*
 * Plays each word game from a fresh installed start, opening it by its menu number, and checks the
 * score as it goes. Every game ends in assertResult, which reads the result dialog and then opens
 * Test results (menu item 20), selects the game's type in its spinner and compares the first row
 * with the counts and points. Cards and tiles are matched through getCouple, the text of their
 * partner, and tap fails on a disabled view, so a view that was already paired cannot be tapped
 * twice. Views.close runs after each test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.icon.CardButton;
import app.icon.CircleButton;
import app.match.view.FlipCardView;
import app.puzzle.letters.LetterButton;
import app.puzzle.letters.LetterCell;
import app.puzzle.letters.QuestionView;
import app.ui.scoring.ScoreView;

/** The word games, each played from its menu item to its saved result. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    @After
    public void close() {
        Views.close();
    }

    @Test
    public void dualGamePairsEveryCardAndSavesTheScore() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 9);
        ArrayList<FlipCardView> cards = Views.all(screen.getWindow().getDecorView(), FlipCardView.class);
        // 32 cards make 16 pairs; a mismatch costs 5 points and is not counted as a wrong answer,
        // since the result is 16 questions, 16 right and 0 wrong.
        assertEquals(32, cards.size());
        tap(cards.get(0));
        tap(notPartner(cards.get(0), cards));
        assertEquals(-5, score(screen));
        // isEnabled is read at each card because pairing disables the partner too, so it is
        // skipped when the loop reaches it.
        for (FlipCardView card : cards)
            if (card.isEnabled()) {
                tap(card);
                tap(partner(card, cards));
            }
        assertResult(main, screen, 1, "16", "16", "0");
    }

    @Test
    public void matchGamePairsTheTwoColumnsAndSavesTheScore() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 10);
        ArrayList<FlipCardView> tiles = Views.all(screen.getWindow().getDecorView(), FlipCardView.class);
        assertEquals(24, tiles.size());
        // Twelve tiles on the left face their twelve partners on the right.
        List<FlipCardView> left = tiles.subList(0, 12), right = new ArrayList<>(tiles.subList(12, 24));
        tap(left.get(0));
        tap(notPartner(left.get(0), right));
        assertEquals(-5, score(screen));
        for (FlipCardView tile : new ArrayList<>(left)) {
            tap(tile);
            tap(partner(tile, right));
        }
        // Twelve pairs with the one earlier mismatch give 12 right and 0 wrong for type 6.
        assertResult(main, screen, 6, "12", "12", "0");
    }

    @Test
    public void writingTestSpellsEachWordAndRefusesTheMemorizedMode() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 11);
        View root = screen.getWindow().getDecorView();
        Views.later(1000);
        refusesMemorizedMode(root);

        QuestionView questions = Views.all(root, QuestionView.class).get(0);
        // Over 10 words, i = 0, 3, 6 and 9 are misspelt, which gives the expected 6 right and 4
        // wrong.
        for (int i = 0; i < 10; i++) {
            // Every third word is spelt with its first letter repeated.
            String answer = questions.getQuestion().getAnswerText();
            // Same length, first letter doubled and last dropped: "house" becomes "hhous".
            String spelt = i % 3 == 0 ? answer.charAt(0) + answer.substring(0, answer.length() - 1) : answer;
            for (char letter : spelt.toCharArray())
                for (LetterButton key : Views.all(root, LetterButton.class))
                    if (key.getLetter() == letter) tap(key);
            // The first CardButton ends the answer before the next word is asked for.
            tap(Views.all(root, CardButton.class).get(0));
            if (i < 9) {
                tap(Views.withTag(root, "next"));
                Views.later(1000);
            }
        }
        assertResult(main, screen, 2, "10", "6", "4");
    }

    @Test
    public void mixedGameFillsTheHiddenLettersAndRefusesTheMemorizedMode() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 12);
        View root = screen.getWindow().getDecorView();
        Views.later(1000);
        refusesMemorizedMode(root);

        // The total is read from the "[n/m]" counter among the shown texts: "[1/8]" gives 8.
        int questions = Integer.parseInt(text(root).replaceAll(".*\\[\\d+/(\\d+)\\].*", "$1"));
        int wrong = 0;
        for (int i = 0; i < questions; i++) {
            // Every third word gets its hidden letters in reverse order.
            StringBuilder hidden = new StringBuilder();
            for (LetterCell cell : Views.all(root, LetterCell.class))
                if (!cell.getLetter().isSpace()) hidden.append(cell.getLetter().getLetter());
            String typed = i % 3 == 0 ? new StringBuilder(hidden).reverse().toString() : hidden.toString();
            // Only a real difference counts: a single hidden letter, or one that reads the same
            // reversed, is typed right even on a third word.
            if (!typed.contentEquals(hidden)) wrong++;
            for (char letter : typed.toCharArray())
                for (LetterButton key : Views.all(root, LetterButton.class))
                    if (key.isEnabled() && key.getLetter() == letter) {
                        tap(key);
                        break;
                    }
            tap(Views.all(root, CardButton.class).get(0));
            if (i < questions - 1) {
                tap(Views.withTag(root, "next"));
                Views.later(1000);
            }
        }
        assertResult(main, screen, 8, String.valueOf(questions), String.valueOf(questions - wrong), String.valueOf(wrong));
    }

    @Test
    public void trueOrFalseRunsUntilTheBarIsEmptyAndCountsEveryAnswer() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 13);
        View root = screen.getWindow().getDecorView();
        Views.later(1000);
        CircleButton yes = Views.all(root, CircleButton.class).get(0);
        int right = 0, wrong = 0;
        // Always "yes": about every second card is wrong, each costing 7 of the bar's 100.
        for (int i = 0; i < 200 && yes.isEnabled(); i++) {
            int before = score(screen);
            tap(yes);
            // A score that did not rise counts as a wrong answer.
            if (score(screen) > before) right++;
            else wrong++;
            Views.later(800);
        }
        // Both kinds must have happened, so the result row is checked with real counts on each
        // side.
        assertTrue(right > 0 && wrong > 0);
        assertResult(main, screen, 3, String.valueOf(right + wrong), String.valueOf(right), String.valueOf(wrong));
    }

    @Test
    public void findWordFindsEveryWordByDraggingAndRefusesTheMemorizedMode() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity screen = Views.open(main, 25);
        View root = screen.getWindow().getDecorView();
        // Polls at most 100 × 20 ms until the grid's cards exist.
        for (int i = 0; i < 100 && Views.all(root, FlipCardView.class).isEmpty(); i++) {
            Thread.sleep(20);
            Views.idle();
        }
        Views.later(500);
        refusesMemorizedMode(root);

        // The word list costs 20 points.
        tap(Views.withTag(root, "show"));
        String[] words = dialogMessage(root).trim().split("\\s+");
        tap(button(root, "OK"));
        ArrayList<FlipCardView> cells = Views.all(root, FlipCardView.class);
        // A drag from cell 0 to cell 9 is scored as a miss; with the 20 the list cost, the score
        // is -25.
        Views.drag(cells.get(0), cells.get(9));
        assertEquals(-25, score(screen));
        // The grid keeps the first and last slot of each word in the order the list shows them.
        // Reading the grid's letters instead could pick a copy that the filler letters spell.
        Object grid = ReflectionHelpers.getField(ReflectionHelpers.getField(cells.get(0), "checkListener"), "this$0");
        List<Integer> ends = ReflectionHelpers.getField(grid, "usedPositions");
        for (int i = 0; i < words.length; i++) {
            // Word i's first cell sits at ends[2i] and its last at ends[2i + 1].
            FlipCardView first = cells.get(ends.get(i * 2)), last = cells.get(ends.get(i * 2 + 1));
            Views.drag(first, last);
            // A found word disables its first cell; the message names the word that was not found.
            assertFalse(words[i], first.isEnabled());
        }
        assertResult(main, screen, 11, String.valueOf(words.length), String.valueOf(words.length), "0");
    }

    @Test
    public void cardsPairOnlyWithTheirTranslation() throws Exception {
        MainActivity main = Views.startInstalled();
        ScreenActivity dual = Views.open(main, 9);
        ArrayList<FlipCardView> cards = Views.all(dual.getWindow().getDecorView(), FlipCardView.class);
        FlipCardView card = cards.get(0);
        // A second tap puts a card back, without scoring.
        tap(card);
        tap(card);
        assertFalse(card.isChecked());
        tap(card);
        tap(partner(card, cards));
        // A pair scores 10 in this game.
        assertEquals(10, score(dual));
        assertFalse(card.isEnabled());
        assertFalse(partner(card, cards).isEnabled());

        ScreenActivity match = Views.open(main, 10);
        ArrayList<FlipCardView> tiles = Views.all(match.getWindow().getDecorView(), FlipCardView.class);
        List<FlipCardView> left = tiles.subList(0, 12), right = tiles.subList(12, 24);
        // A second pick in the same column replaces the first.
        FlipCardView first = left.get(0), second = left.get(1);
        tap(first);
        tap(second);
        assertFalse(first.isChecked());
        tap(partner(first, right));
        // The pair was made with the first pick's partner but the second pick counted, so it is a
        // miss: -5.
        assertEquals(-5, score(match));
        assertFalse(second.isChecked());
        // Picking the right column first works the same; a pair leaves both columns.
        FlipCardView partner = partner(second, right);
        tap(partner);
        tap(second);
        // The correct pair adds 10 to the -5, giving 5.
        assertEquals(5, score(match));
        assertFalse(second.isEnabled());
        assertFalse(partner.isEnabled());
    }

    private static void tap(View view) {
        assertTrue(view.isEnabled());
        view.performClick();
        Views.idle();
    }

    private static int score(ScreenActivity screen) {
        // The first ScoreView on the screen holds the game's running score.
        return Views.all(screen.getWindow().getDecorView(), ScoreView.class).get(0).getScore();
    }

    private static FlipCardView partner(FlipCardView card, List<FlipCardView> cards) {
        for (FlipCardView other : cards)
            if (other != card && other.getText().toString().equals(card.getCouple())) return other;
        throw new AssertionError("no partner for " + card.getText());
    }

    private static FlipCardView notPartner(FlipCardView card, List<FlipCardView> cards) {
        for (FlipCardView other : cards)
            if (other != card && !other.getText().toString().equals(card.getCouple())) return other;
        throw new AssertionError();
    }

    /** The memorized mode needs 25 memorized words; a new table has none. */
    private static void refusesMemorizedMode(View root) {
        tap(Views.withTag(root, "memorized"));
        // The refusal dialog must show this message and go away after OK.
        assertTrue(text(root).contains("[Count is too low!]"));
        tap(button(root, "OK"));
        assertFalse(text(root).contains("[Count is too low!]"));
    }

    /**
     * After the result dialog, the newest row that Test results lists for the type holds these
     * counts and the points of the dialog, which are the score the game showed where it shows one.
     */
    private static void assertResult(MainActivity main, ScreenActivity game, int type, String questions, String right, String wrong) {
        Views.later(1500);
        View root = game.getWindow().getDecorView();
        assertTrue(text(root).contains("[Test Results]"));
        // (?s) lets the .* run across line breaks, so the number after "Points :" and the two tabs
        // is found anywhere in the shown text.
        String points = text(root).replaceAll("(?s).*Points : \t\t([-0-9.]+).*", "$1");
        // Games with a score must report it as a float string: a dual game with one miss and 16
        // pairs gives -5 + 160 = 155, shown as "155.0".
        if (!Views.all(root, ScoreView.class).isEmpty()) assertEquals(String.valueOf((float) score(game)), points);

        ScreenActivity results = Views.open(main, 20);
        // The spinner position is the game's type number.
        Views.all(results.getWindow().getDecorView(), Spinner.class).get(0).setSelection(type);
        Views.idle();
        ListView list = Views.all(results.getWindow().getDecorView(), ListView.class).get(0);
        ArrayList<String> row = new ArrayList<>();
        ArrayList<TextView> cells = Views.all(list.getAdapter().getView(0, null, list), TextView.class);
        // Cells alternate label and value; the odd ones are the values, and the fourth value is
        // not checked.
        for (int i = 1; i < cells.size(); i += 2) row.add(cells.get(i).getText().toString());
        assertEquals(Arrays.asList(questions, right, wrong, points), Arrays.asList(row.get(0), row.get(1), row.get(2), row.get(4)));
    }

    private static String text(View root) {
        StringBuilder shown = new StringBuilder();
        for (TextView view : Views.all(root, TextView.class))
            if (view.isShown()) shown.append('[').append(view.getText()).append(']');
        return shown.toString();
    }

    /** The message of the dialog on top: its hidden cancel button stands between it and OK. */
    private static String dialogMessage(View root) {
        ArrayList<TextView> views = Views.all(root, TextView.class);
        // The message is two TextViews before the OK button because the hidden cancel button sits
        // between them.
        return views.get(views.indexOf(button(root, "OK")) - 2).getText().toString();
    }

    private static TextView button(View root, String label) {
        TextView found = null;
        for (TextView view : Views.all(root, TextView.class))
            if (view.isShown() && label.contentEquals(view.getText())) found = view;
        return found;
    }
}
