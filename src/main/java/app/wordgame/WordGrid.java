/*
 * Builds and plays a letter grid with words hidden along rows and columns, read in either
 * direction. loadWords turns training items into lowercase words in the target language; startGame
 * filters them, places up to 12 with canPlaceWord and placeWord, fills free cells with letters
 * taken from those words and creates one FlipCardView per cell. The player drags from one cell to
 * another: the touch listener draws a highlight bar and on release checks both end cards, and
 * checkListener reads the letters between them, disabling the cells and reporting to the listeners
 * when they spell a remaining word. gameOver stops further checks once every word is found or none
 * could be placed.
 */
package app.wordgame;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import app.ads.panel.WeightedGrid;
import app.match.view.FlipCardView;
import app.picker.ConfirmDialog;
import app.training.TrainingItem;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.widget.GradientView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

class WordGrid extends WeightedGrid {
    /**
     * Portrait grid is 12 rows by 8 columns, swapped in landscape; a slot numbers cells row by row
     * as row * columns + column.
     */
    private int rows = 12;
    private int columns = 8;
    /**
     * Slots of each placed word's first and last letter; later words may cross a placed word only
     * away from these.
     */
    private ArrayList<Integer> usedPositions;
    /**
     * Card holding the first end of the pair being chosen, or null while none is pending.
     */
    private FlipCardView firstSelected;
    /**
     * Null marks a cell no word has taken; startGame fills those with filler after placement.
     */
    private Character[][] letters;
    private final Context context;
    private final GradientView selectionView;
    /**
     * Words placed but not yet found; WordGameScreen reads this same list to show the word list.
     */
    private ArrayList<String> remainingWords;
    private int wordCount = 0;
    /**
     * cellSize (10 dp) sets the highlight bar's height, corner radius and vertical offset;
     * cellMargin (1 dp) surrounds each card.
     */
    private final int cellMargin, cellSize;
    private boolean gameOver = false;
    private OnSelectionListener scoreListener;
    private OnWinListener winListener;

    WordGrid(Context context) {
        super(context);
        this.context = context;
        cellMargin = DisplayUtils.dpToPx(context, 1.0F);
        cellSize = DisplayUtils.dpToPx(context, 10.0F);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rows = 8;
            columns = 12;
        }
        setRowCount(rows);
        setColumnCount(columns);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bar starts as a square two cellSizes wide and high; dragging changes only its width
        // and rotation.
        p.width = p.height = cellSize * 2;
        selectionView = new GradientView(context);
        selectionView.setCornerRadii(cellSize, cellSize, cellSize, cellSize);
        selectionView.setColor(Color.argb(80, 230, 230, 230));
        selectionView.setLayoutParams(p);
        selectionView.setClickable(false);
    }

    /**
     * Writes the word from slot one cell per step, direction 0 right, 1 down, 2 left, 3 up, and
     * records its start and end slots. Callers must pass canPlaceWord first, which keeps every
     * cell on the grid. With 8 columns, slot 13 starts at row 1, column 5.
     */
    private void placeWord(int slot, int direction, String word) {
        int row = slot / columns, column = slot % columns;
        usedPositions.add(slot);
        for (int i = 0; i < word.length(); i++) {
            letters[row][column] = word.charAt(i);
            // The end slot is recorded after its letter is written and before the step past the
            // word.
            if (i == word.length() - 1) usedPositions.add(row * columns + column);
            switch (direction) {
                case 0://right
                    column++;
                    break;
                case 1://down
                    row++;
                    break;
                case 2://left
                    column--;
                    break;
                case 3://up
                    row--;
                    break;
            }
        }
    }

    /**
     * Walks the same path as placeWord without writing. Start and end cells must be empty and
     * every cell on the grid; a filled middle cell is allowed only when it is not another word's
     * end and already holds the same letter, so words can cross but never share an end. A
     * direction outside 0 to 3 fails for any word longer than one letter.
     */
    private boolean canPlaceWord(int slot, int direction, String word) {
        int row = slot / columns;
        int column = slot % columns;
        if (letters[row][column] != null) return false;
        for (int i = 1; i < word.length(); i++) {
            switch (direction) {
                case 0://right
                    column++;
                    break;
                case 1://down
                    row++;
                    break;
                case 2://left
                    column--;
                    break;
                case 3://up
                    row--;
                    break;
                default:
                    return false;
            }
            if (row > rows - 1 || row < 0) return false;
            if (column > columns - 1 || column < 0) return false;
            if (letters[row][column] != null) {
                if (usedPositions.contains(row * columns + column)) return false;
                if (letters[row][column] != word.charAt(i)) return false;
            }
        }
        // After the loop row and column point at the last letter, so a word ending on any filled
        // cell is rejected.
        return letters[row][column] == null;
    }

    /**
     * Reads letters from view1 to view2 inclusive along a row or a column, in either direction. It
     * returns null for two cells on a diagonal or in unrelated places, and remainingWords never holds
     * null.
     */
    private String getWordBetween(FlipCardView view1, FlipCardView view2) {
        int row1 = rowOf(view1);
        int column1 = columnOf(view1);
        int row2 = rowOf(view2);
        int column2 = columnOf(view2);
        if (row1 == row2) {
            int column = column1;
            StringBuilder builder = new StringBuilder();
            while (column != column2) {
                builder.append(letters[row1][column]);
                // Stepping toward column2 allows either order, but reading from the end cell back
                // to the start gives the word reversed, which matches nothing.
                column += column1 < column2 ? 1 : -1;
            }
            // The loop stops before the target cell, so its letter is appended here; two identical
            // cells give a single letter.
            builder.append(letters[row1][column]);
            return builder.toString();
        } else if (column1 == column2) {
            int row = row1;
            StringBuilder builder = new StringBuilder();
            while (row != row2) {
                builder.append(letters[row][column1]);
                row += row1 < row2 ? 1 : -1;
            }
            builder.append(letters[row][column1]);
            return builder.toString();
        }
        return null;
    }

    /**
     * Disables every card from view1 to view2 with the same walk as getWordBetween, marking a
     * found word; the touch listener ignores disabled release cells. A diagonal pair changes
     * nothing.
     */
    private void disableBetween(FlipCardView view1, FlipCardView view2) {
        int row1 = rowOf(view1);
        int column1 = columnOf(view1);
        int row2 = rowOf(view2);
        int column2 = columnOf(view2);
        View view;
        if (row1 == row2) {
            int column = column1;
            while (column != column2) {
                view = getViewInRow(row1, column);
                view.setEnabled(false);
                column += column1 < column2 ? 1 : -1;
            }
            view = getViewInRow(row1, column);
            view.setEnabled(false);
        } else if (column1 == column2) {
            int row = row1;
            while (row != row2) {
                view = getViewInRow(row, column1);
                view.setEnabled(false);
                row += row1 < row2 ? 1 : -1;
            }
            view = getViewInRow(row, column1);
            view.setEnabled(false);
        }
    }

    /**
     * Resets all round state before building, so a reload drops earlier selections, found words
     * and gameOver.
     */
    private void startGame(ArrayList<String> words) {
        gameOver = false;
        clear();
        usedPositions = new ArrayList<>();
        remainingWords = new ArrayList<>();
        wordCount = 0;
        firstSelected = null;
        letters = new Character[rows][columns];
        // Null or empty input leaves wordCount at 0 and creates no cards, without the dialog shown
        // below.
        if (words == null || words.size() == 0) return;
        Random random = new Random();
        ArrayList<String> list = new ArrayList<>();
        ArrayList<Character> letterList = new ArrayList<>();
        for (String word : words) {
            // Keeps distinct words of 4 to 8 letters made only of letters; 8 fits the shorter side
            // of the grid in either orientation.
            if (!list.contains(word) && word.length() <= 8 && word.length() >= 4) {
                boolean ok = true;
                for (char c : word.toCharArray())
                    if (!Character.isLetter(c)) {
                        ok = false;
                        break;
                    } else if (letterList.size() < 15 && !letterList.contains(c)) letterList.add(c);
                if (ok) list.add(word);
            }
        }
        int counter = 0;
        // Each try picks a random slot, direction and word; it stops at 12 placed words, 250 tries
        // or an empty pool, so a crowded grid may hold fewer.
        while (remainingWords.size() < 12 && counter < 250 && list.size() > 0) {
            int slot = random.nextInt(rows * columns);
            int direction = random.nextInt(4);
            String word = list.get(random.nextInt(list.size()));
            if (canPlaceWord(slot, direction, word)) {
                placeWord(slot, direction, word);
                // Removing the placed word keeps it from being placed twice.
                list.remove(word);
                remainingWords.add(word);
            }
            counter++;
        }
        // wordCount keeps the number of words placed. remainingWords shrinks as the player finds
        // them.
        wordCount = remainingWords.size();
        // With no word placed no cards are built, and gameOver blocks any input.
        if (wordCount == 0) {
            ConfirmDialog.show(getRoot(), "The game cannot install.", "The reason : Appropriate words could not find.");
            gameOver = true;
            return;
        }
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < columns; j++) {
                // The gathered letters hold at least one letter whenever a word was placed, so
                // nextInt gets a positive bound.
                if (letters[i][j] == null)
                    letters[i][j] = letterList.get(random.nextInt(letterList.size()));
                FlipCardView view = new FlipCardView(context);
                view.setFontSize(AppSettings.getFontSize() + 2.0F);
                view.setText(String.valueOf(letters[i][j]));
                view.setOnCheckedChangedListener(checkListener);
                view.setExtOnTouchLister(touchListener);
                // Cards are added in row order, matching the row-major slot numbering.
                addViewAuto(view, cellMargin);
            }
    }

    /**
     * Pairs checked cards. A check with no pending first card starts a pair; the second check
     * reads the letters between the two. A match disables the cells, removes the word, reports
     * true and tests for a win; anything else, diagonal pairs included, unchecks both and reports
     * false. Unchecking the pending card cancels the pair.
     */
    private final FlipCardView.CheckedChangeListener checkListener = new FlipCardView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlipCardView sender, boolean isChecked) {
            // After a win or a failed setup, checks are ignored.
            if (gameOver) return;
            if (sender.isChecked()) {
                if (firstSelected == null || !firstSelected.isChecked())
                    firstSelected = sender;
                else {
                    String word = getWordBetween(firstSelected, sender);
                    if (remainingWords.contains(word)) {
                        disableBetween(firstSelected, sender);
                        firstSelected = null;
                        remainingWords.remove(word);
                        if (scoreListener != null) scoreListener.onSelection(true);
                        checkGameOver();
                    } else {
                        sender.setChecked(false);
                        firstSelected.setChecked(false);
                        firstSelected = null;
                        if (scoreListener != null) scoreListener.onSelection(false);
                    }
                }
            } else if (firstSelected == sender) firstSelected = null;
        }
    };
    /**
     * Down event of the drag in progress; cleared on cancel.
     */
    private TouchInfo touchStart;

    /**
     * Touch point inside the pressed card and the first pointer's id at touch down.
     */
    private static class TouchInfo {
        private final float touchX;
        private final float touchY;
        private final int pointerId;

        public TouchInfo(MotionEvent e) {
            touchX = e.getX();
            touchY = e.getY();
            pointerId = e.getPointerId(0);
        }

        public int getPointerId() {
            return pointerId;
        }

        public float getTouchX() {
            return touchX;
        }

        public float getTouchY() {
            return touchY;
        }
    }

    /**
     * Turns a drag across cards into a pair of checks. It always returns false, so each card's own
     * touch handling still runs.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStart = new TouchInfo(event);
                // The bar lives in the grid's root parent, so the cell's window position minus the
                // parent's, plus the touch offset, places it under the finger.
                ViewParent p = getRootParent();
                if (p instanceof RelativeLayout) {
                    int[] a = new int[2];
                    v.getLocationInWindow(a);
                    int[] b = new int[2];
                    RelativeLayout l = (RelativeLayout) p;
                    l.getLocationInWindow(b);
                    selectionView.setTranslationX(a[0] - b[0] + touchStart.getTouchX());
                    // Subtracting cellSize centres the bar, 2 * cellSize high, on the touch point.
                    selectionView.setTranslationY(a[1] - b[1] + touchStart.getTouchY() - cellSize);
                    RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) selectionView.getLayoutParams();
                    p1.width = cellSize * 2;
                    selectionView.setLayoutParams(p1);
                    // The bar is added on the first touch; later touches only show it again.
                    if (selectionView.getParent() == null) l.addView(selectionView);
                    else selectionView.setVisibility(View.VISIBLE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the pointer that started the drag completes it.
                if (touchStart != null && touchStart.getPointerId() == event.getPointerId(0)) {
                    int[] index = locate(v);
                    if (index[0] != -1) {
                        // Cell pitch is the card size plus the margin on both sides; the release
                        // point in parent coordinates divided by it gives the target cell, so with
                        // h = 60 a point 250 px down falls in row 4.
                        int w = v.getMeasuredWidth() + cellMargin * 2;
                        int h = v.getMeasuredHeight() + cellMargin * 2;
                        ViewParent p = getRootParent();
                        if (p instanceof View) {
                            int[] a = new int[2];
                            v.getLocationInWindow(a);
                            int[] b = new int[2];
                            ((View) p).getLocationInWindow(b);
                            int i = (int) ((event.getY() + a[1] - b[1]) / h);
                            int j = (int) ((event.getX() + a[0] - b[0]) / w);
                            View theView = getViewInRow(i, j);
                            // Both cards are checked only when the target is an enabled card;
                            // checkListener then pairs them.
                            if (theView instanceof FlipCardView && theView.isEnabled()) {
                                FlipCardView card = (FlipCardView) v;
                                card.setChecked(true);
                                card = (FlipCardView) theView;
                                card.setChecked(true);
                            }
                        }
                    }
                }
                selectionView.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchStart = null;
                selectionView.setVisibility(View.GONE);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && touchStart != null) {
                float dx = event.getX() - touchStart.getTouchX();
                float dy = event.getY() - touchStart.getTouchY();
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) selectionView.getLayoutParams();
                // The bar stretches to the drag distance, at least two cellSizes: dx 30 and dy 40
                // give 50 px at about 53 degrees.
                p.width = Math.max((int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)), cellSize * 2);
                selectionView.setLayoutParams(p);
                selectionView.setRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
                // Pivoting at the left edge and 10 margins down, half the bar height since the
                // margin is 1 dp and cellSize 10 dp, keeps the bar's start on the touch-down
                // point.
                selectionView.setPivotY(cellMargin * 10);
                selectionView.setPivotX(0);
            }
            return false;
        }
    };

    /**
     * Runs after each found word; onWin fires once, since gameOver then blocks further checks.
     */
    private void checkGameOver() {
        if (remainingWords.size() == 0) {
            gameOver = true;
            if (winListener != null) winListener.onWin();
        }
    }

    /**
     * Returns the live list, not a copy; null before the first startGame.
     */
    ArrayList<String> getRemainingWords() {
        return remainingWords;
    }

    /**
     * Number of words placed at the start, unchanged as words are found; WordGameScreen bases the
     * time bonus on it.
     */
    int getWordCount() {
        return wordCount;
    }

    void setScoreListener(OnSelectionListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    void setWinListener(OnWinListener winListener) {
        this.winListener = winListener;
    }

    /**
     * Takes from each item the side whose language code matches targetLang, otherwise the second
     * word, lowercases it with that locale and starts a new game. Words differing only in case
     * become duplicates, which startGame drops.
     */
    void loadWords(ArrayList<TrainingItem> wordList, String targetLang) {
        ArrayList<String> words = new ArrayList<>();
        Locale locale = new Locale(targetLang);
        String word;
        for (int i = 0; i < wordList.size(); i++) {
            if (targetLang.equals(wordList.get(i).getLangCode1()))
                word = wordList.get(i).getWord1();
            else word = wordList.get(i).getWord2();
            words.add(word.toLowerCase(locale));
        }
        startGame(words);
    }

    /**
     * Called once per completed pair with whether it spelled a remaining word.
     */
    public interface OnSelectionListener {
        void onSelection(boolean correct);
    }

    /**
     * Called once, when the last remaining word is found.
     */
    public interface OnWinListener {
        void onWin();
    }

}
