/*
 * Runs a timed word-search round: a stopwatch and score sit in the header, a WordGrid fills the
 * body, and action bar buttons reload the puzzle, reveal the words still hidden, or switch between
 * memorized and unmemorized word pools. Grid callbacks move the score and end the round, and
 * finishGame turns the round into a stored TestResult with a time bonus. loadGameWords starts each
 * round; it is called at construction and after the refresh and mode buttons, rebuilds the grid,
 * and its callback restarts the timer and zeroes the score.
 */
package app.wordgame;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.picker.ConfirmDialog;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.AsyncRunner;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.WordListManager;
import app.ui.scoring.ScoreView;
import app.ui.scoring.TimerScoreLayout;
import app.util.AppSettings;
import app.util.Strings;

public class WordGameScreen extends BaseAdScreen {
    private final StopwatchView timerView;
    private final ScoreView scoreView;
    private final WordGrid gridView;
    private final String language;
    /**
     * Pool used by the next load, passed to getRandomItemsToAsk; only the memorized button flips
     * it.
     */
    private boolean memorized = false;
    private final TrainingDatabase wordRepository = TrainingDatabase.getInstance(context);

    public WordGameScreen(Activity activity, String learnCode) {
        super(activity, true, false);
        this.language = learnCode;
        TimerScoreLayout timerScoreLayout = new TimerScoreLayout(context);
        timerView = timerScoreLayout.getTimerView();
        scoreView = timerScoreLayout.getScoreView();
        getHeaderContentLayout().addView(timerScoreLayout);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        gridView = new WordGrid(context);
        gridView.setRootLayoutParams(p);
        gridView.setScoreListener(new WordGrid.OnSelectionListener() {
            @Override
            public void onSelection(boolean correct) {
                // A found word adds 20; a pair of cells that spells no remaining word subtracts 5.
                scoreView.addScore(correct ? 20 : -5);
            }
        });
        gridView.setWinListener(new WordGrid.OnWinListener() {
            @Override
            public void onWin() {
                // The clock stops before finishGame so the elapsed time read for the bonus and the
                // result is final.
                timerView.stop();
                finishGame();
            }
        });
        gridView.attachTo(getBodyLayout());
        getActionBar().addButton(Icon.Refresh, Strings.get(context, "refresh"), "new");
        getActionBar().addButton(Icon.Info, Strings.get(context, "wordList"), "show");
        getActionBar().addButton(Icon.Heart, "Memorized test", "memorized");
        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String tag) {
                // Refresh changes nothing itself and falls through to loadGameWords at the end.
                if ("new".equals(tag)) {
                    // only reloads the words below
                } else if ("show".equals(tag)) {
                    // Nothing is shown or charged when no words remain or no game has been set up.
                    if (gridView.getRemainingWords() != null && gridView.getRemainingWords().size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        // Lists the remaining words two per line in (size + 1) / 2 lines, so 5
                        // words give 3 lines, the last holding one word.
                        for (int i = 0; i < (gridView.getRemainingWords().size() + 1) / 2; i++) {
                            String word = gridView.getRemainingWords().get(i * 2);
                            String spaces = "";
                            // Pads the left word with two spaces per character short of 15; grid
                            // words have 4 to 8 letters, so a 5-letter word gets 20 spaces.
                            for (int j = 0; j < (15 - word.length()); j++)
                                spaces += "  ";
                            builder.append(gridView.getRemainingWords().get(i * 2));
                            builder.append(spaces);
                            if (i * 2 + 1 < gridView.getRemainingWords().size())
                                builder.append(gridView.getRemainingWords().get(i * 2 + 1));
                            builder.append("\r\n");
                        }
                        // Viewing the list costs 20 points each time.
                        scoreView.addScore(-20);
                        ConfirmDialog.show(getRootLayout(), "", builder.toString());
                    }
                    // Returning here skips loadGameWords, so the current grid and score stay.
                    return;
                } else if ("memorized".equals(tag)) {
                    // The label names the mode a press switches to: while off it reads Memorized
                    // test, while on Unmemorized test.
                    if (memorized) {
                        entry.setText("Memorized test");
                        entry.setSymbol(Icon.Heart);
                    } else {
                        // Switching the mode on needs enough items for a test; otherwise neither
                        // the flag, the label nor the grid change.
                        if (!TrainingDatabase.checkEnoughForTest(context, getRootLayout()))
                            return;
                        entry.setText("Unmemorized test");
                        entry.setSymbol(Icon.HeartLine);
                    }
                    memorized = !memorized;
                } else {
                    return;
                }
                // Reached only by refresh and by a completed mode switch.
                loadGameWords();
            }
        });
        loadGameWords();
    }

    private void loadGameWords() {
        // The supplier posts the item fetch and grid rebuild to the UI thread, since WordGrid
        // creates views there.
        new AsyncRunner().runAsync(new AsyncRunner.Supplier<Object>() {
            @Override
            public Object call() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for 24 items from the selected list, in the chosen pool and at the
                        // user's level; WordGrid keeps at most 12 that fit.
                        gridView.loadWords(wordRepository.getRandomItemsToAsk(24,
                                        WordListManager.getInstance().getSelectedList().getId(),
                                        memorized, AppSettings.getUserLevel()),
                                language);
                    }
                });
                return null;
            }
        }, new AsyncRunner.Callback<Object>() {
            @Override
            public void onResult(Object result) {
                timerView.restart();
                scoreView.setScore(0);
            }
        });
    }

    private void finishGame() {
        int count = gridView.getWordCount();
        // Each placed word allows 30 seconds: 10 words found in 200 s add 100 points, in 400 s
        // they subtract 100.
        int timeBonus = (int) (count * 30 - timerView.getElapsedTime().getTotalSeconds());
        scoreView.addScore(timeBonus);
        TestResult result = new TestResult(11, count, count, 0,
                scoreView.getScore(), timerView.getElapsedTime().getTotalSeconds(),
                TimeSpan.now().getTotalSeconds());
        String message = "";
        // Compared with the stored best before this result is saved, so the message appears only
        // when the score beats every earlier one.
        if (scoreView.getScore() > ResultDatabase.getMaxPoint(context, 11))
            message = "\n\n\t\tCongratulations!\n\t\tNew high score!";
        ResultDatabase.saveResult(context, result);
        TestResult.showResultDialog(activity, result.describe(context) + message, getBodyLayout());
    }
}
