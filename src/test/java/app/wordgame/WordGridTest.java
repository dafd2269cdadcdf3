/*
 * Builds a WordGrid straight in a bare Activity from the English words of training items, then
 * checks how words are laid and taken. The score listener appends each drag's outcome to moves,
 * and the win listener counts wins; JUnit gives each test a new instance, so both start empty. The
 * ends helper reads the private usedPositions by reflection to find a word's first and last cells
 * in the 12 by 8 grid.
 */
package app.wordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.MainActivity;
import app.Views;
import app.match.view.FlipCardView;
import app.training.TrainingDatabase;
import app.training.TrainingItem;

/** The word-search grid: where words are laid and how a drag takes one. */
@RunWith(RobolectricTestRunner.class)
public class WordGridTest {

    /**
     * One entry per finished drag, true when it took a word, in drag order.
     */
    private final ArrayList<Boolean> moves = new ArrayList<>();
    private int wins;

    @Test
    public void onlyWordsOfFourToEightLettersAreLaidInRowsOrColumns() throws Exception {
        ArrayList<TrainingItem> items = items();
        WordGrid grid = grid(items.subList(0, 40));
        HashSet<String> english = new HashSet<>();
        for (TrainingItem item : items.subList(0, 40)) english.add(item.getWord1().toLowerCase(Locale.ENGLISH));

        ArrayList<String> laid = grid.getRemainingWords();
        // At least one and at most 12 words are laid, with no repeats.
        assertTrue(laid.size() > 0 && laid.size() <= 12);
        assertEquals(laid.size(), new HashSet<>(laid).size());
        for (int i = 0; i < laid.size(); i++) {
            String word = laid.get(i);
            // Each laid word is a lower-cased English item word of 4 to 8 letters.
            assertTrue(word, english.contains(word) && word.matches("\\p{L}{4,8}"));
            assertNotNull(word, ends(grid, i, word));
        }
        // Every cell of the 12 rows and 8 columns holds exactly one letter, filler included.
        for (int row = 0; row < 12; row++)
            for (int column = 0; column < 8; column++)
                assertEquals(1, cell(grid, row, column).getText().length());

        // With no word to lay, the grid stays empty and says so.
        ArrayList<TrainingItem> unfit = new ArrayList<>();
        for (TrainingItem item : items)
            if (!item.getWord1().matches("\\p{L}{4,8}")) unfit.add(item);
        WordGrid empty = grid(unfit);
        // No cells are built at all.
        assertNull(cell(empty, 0, 0));
        assertTrue(shown(empty).contains("The game cannot install."));
    }

    @Test
    public void aWordIsTakenOnceByADragFromItsFirstToItsLastLetter() throws Exception {
        WordGrid grid = grid(items().subList(0, 24));
        ArrayList<String> words = new ArrayList<>(grid.getRemainingWords());
        String word = words.get(0);
        for (String candidate : words)
            if (!new StringBuilder(candidate).reverse().toString().equals(candidate)) word = candidate;
        FlipCardView[] ends = ends(grid, words.indexOf(word), word);

        // Backwards or on a slant is a miss, and both cells are let go.
        Views.drag(ends[1], ends[0]);
        int row = grid.locate(ends[0])[0], column = grid.locate(ends[0])[1];
        // This is the diagonal neighbour, stepping back at the last row or column so it stays on
        // the grid: row 11, column 7 gives row 10, column 6.
        Views.drag(ends[0], cell(grid, row < 11 ? row + 1 : row - 1, column < 7 ? column + 1 : column - 1));
        assertEquals("[false, false]", moves.toString());
        assertTrue(ends[0].isEnabled() && !ends[0].isChecked() && !ends[1].isChecked());

        Views.drag(ends[0], ends[1]);
        // The third drag, first to last letter, takes the word.
        assertEquals(Boolean.TRUE, moves.get(2));
        assertFalse(ends[0].isEnabled() || ends[1].isEnabled());
        assertFalse(grid.getRemainingWords().contains(word));

        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).equals(word)) continue;
            FlipCardView[] found = ends(grid, i, words.get(i));
            Views.drag(found[0], found[1]);
        }
        // Two misses plus one entry per word.
        assertEquals(words.size() + 2, moves.size());
        assertFalse(moves.subList(2, moves.size()).contains(false));
        assertEquals(1, wins);
        // The word count still equals the number laid after all are taken.
        assertEquals(words.size(), grid.getWordCount());
    }

    private static ArrayList<TrainingItem> items() throws Exception {
        MainActivity main = Views.startInstalled();
        // Up to 5000 random items from the installed table.
        return TrainingDatabase.getInstance(main).getRandomItems(5000);
    }

    /** A grid of the items' English words on a screen of its own. */
    private WordGrid grid(List<TrainingItem> items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout page = new RelativeLayout(activity);
        activity.setContentView(page);
        WordGrid grid = new WordGrid(activity);
        // -1 is MATCH_PARENT for width and height.
        grid.setRootLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        grid.attachTo(page);
        grid.setScoreListener(moves::add);
        grid.setWinListener(() -> wins++);
        grid.loadWords(new ArrayList<>(items), "en");
        // The wait lets the grid lay out its cells after loading.
        Views.later(500);
        return grid;
    }

    private static FlipCardView cell(WordGrid grid, int row, int column) {
        return (FlipCardView) grid.getViewInRow(row, column);
    }

    /**
     * The first and last cell that the grid recorded for the word it laid at the given place, if
     * the word is read between them along a row or a column either way; null if it is not. A copy
     * that the filler letters spell elsewhere could hold another word's end cell, so it is not used.
     */
    private static FlipCardView[] ends(WordGrid grid, int laidAt, String word) {
        List<Integer> slots = ReflectionHelpers.getField(grid, "usedPositions");
        // Positions are stored in pairs per laid word, first then last, as row × 8 + column; 21 is
        // row 2, column 5.
        int first = slots.get(laidAt * 2), last = slots.get(laidAt * 2 + 1);
        // Right, down, left, up.
        int[][] steps = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
        for (int[] step : steps) {
            int r = first / 8, c = first % 8, i = 0;
            for (; i < word.length(); i++, r += step[0], c += step[1])
                if (r < 0 || r >= 12 || c < 0 || c >= 8 || cell(grid, r, c).getText().charAt(0) != word.charAt(i)) break;
            // After the loop r and c are one step past the word, so one step back must be the
            // recorded last cell: first 0, four letters to the right, ends at r 0, c 4 and gives
            // 3.
            if (i == word.length() && (r - step[0]) * 8 + c - step[1] == last)
                return new FlipCardView[]{cell(grid, first / 8, first % 8), cell(grid, last / 8, last % 8)};
        }
        return null;
    }

    private static String shown(WordGrid grid) {
        StringBuilder text = new StringBuilder();
        // Every text in the grid's window, one per line.
        for (TextView view : Views.all(grid.getRoot().getRootView(), TextView.class)) text.append(view.getText()).append('\n');
        return text.toString();
    }
}
