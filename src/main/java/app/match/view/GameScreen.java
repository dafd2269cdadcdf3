/*
 * Hosts a card-matching round with a stopwatch and a score in the header. restart loads up to 16
 * random items from the selected word list into the CardBoard, then resets the timer and the
 * score. Each pair check adds 10 points for a match or takes away 5 for a miss. When the board
 * reports completion, the timer stops, a time bonus is added, and the result is saved and shown in
 * a dialog. The refresh button and the constructor both call restart.
 */
package app.match.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.icon.IconButton;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.WordListManager;
import app.ui.scoring.ScoreView;
import app.ui.scoring.TimerScoreLayout;
import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * Card-matching game screen with a timer and a score.
 */
public class GameScreen extends BaseAdScreen {
    private final CardBoard board;
    private final StopwatchView timer;
    private final ScoreView scoreView;
    /**
     * Field initializers run after the super constructor, so the inherited context is already set
     * here.
     */
    private final TrainingDatabase database = TrainingDatabase.getInstance(context);

    public GameScreen(Activity activity) {
        super(activity, true, false);

        TimerScoreLayout timerScoreLayout = new TimerScoreLayout(context);
        timer = timerScoreLayout.getTimerView();
        scoreView = timerScoreLayout.getScoreView();
        getHeaderContentLayout().addView(timerScoreLayout);

        RelativeLayout.LayoutParams weighted = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        board = new CardBoard(context);
        board.setRootLayoutParams(weighted);
        board.setScreenListener(new CardBoard.ScoreListener() {
            @Override
            public void onMatchResult(boolean result) {
                scoreView.addScore(result ? 10 : -5);
            }
        });
        board.setCompletionListener(new CardBoard.CompletionListener() {
            @Override
            public void onComplete() {
                timer.stop();
                // The timer is stopped first so the elapsed time used in the bonus and in the
                // saved result is final.
                finishRound();
            }
        });
        board.attachTo(getBodyLayout());

        getActionBar().setVisibility(View.GONE);

        // add the refresh button
        IconButton refresh = new IconButton(context);
        refresh.setSymbol(Icon.Refresh);
        refresh.setSize(DisplayUtils.dpToPx(context, 45f));
        refresh.setForeground(Color.argb(255, 255, 255, 255));
        refresh.setBackground(Color.argb(0, 0, 0, 0));
        refresh.setPressedForeground(Color.argb(255, 255, 255, 255));
        refresh.setPressedBackground(Color.argb(51, 251, 251, 251));
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restart();
            }
        });
        getHeaderRightLayout().addView(refresh);

        // Starts the first round as soon as the screen is built.
        restart();
    }

    private void restart() {
        // Sixteen items make up to 32 cards, which fills the board's 32 cells.
        board.setCards(database.getRandomItemsToAsk(16, WordListManager.getInstance().getSelectedList().getId(), false, AppSettings.getUserLevel()));
        timer.restart();
        scoreView.setScore(0);
    }

    private void finishRound() {
        // No cards loaded
        if (board.getCards() == null)
            return;

        int cards = board.getCards().size();
        int factor = 30;
        // Each pair is worth 30 seconds, minus the time taken. For example, 16 pairs finished in
        // 200 s gives 480 − 200 = 280. A round longer than 480 s gives a negative bonus.
        int bonus = (int) (cards * factor - timer.getElapsedTime().getTotalSeconds());
        scoreView.addScore(bonus);

        // The first argument, 1, is the same key passed to getMaxPoint below.
        TestResult result = new TestResult(1,
                cards,
                cards,
                0,
                scoreView.getScore(),
                timer.getElapsedTime().getTotalSeconds(),
                TimeSpan.now().getTotalSeconds());

        String addedMessage = "";
        // The check runs before saving, so the stored maximum does not yet include this round.
        if (scoreView.getScore() > ResultDatabase.getMaxPoint(context, 1)) {
            addedMessage = "\n\n\t\tCongratulations!\n\t\tNew high score!";
        }

        ResultDatabase.saveResult(context, result);
        TestResult.showResultDialog(activity, result.describe(context) + addedMessage, getBodyLayout());
    }
}
