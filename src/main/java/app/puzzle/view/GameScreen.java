/*
 * Hosts the game panel under a header with a stopwatch, a score and a refresh button, and turns
 * panel events into points and a saved result. Each answer from the panel adds or takes away
 * points, with the amount depending on how many rounds have been played. reset() starts the panel,
 * sets the score to zero and restarts the stopwatch. The panel's game-over callback stops the
 * stopwatch, stores the result and shows it in a dialog. The constructor ends with reset(), so a
 * game starts as soon as the screen is built.
 */
package app.puzzle.view;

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
import app.ui.scoring.ScoreView;
import app.ui.scoring.TimerScoreLayout;
import app.util.DisplayUtils;

/**
 * Game screen: a header with timer, score and restart button above the game panel.
 */
public class GameScreen extends BaseAdScreen {

    private final GamePanel panel;

    private final StopwatchView timerView;
    private final ScoreView scoreView;

    /**
     * Creates the game screen.
     *
     * @param activity Activity that the screen is embedded in.
     */
    public GameScreen(Activity activity) {
        super(activity, true, false);

        TimerScoreLayout header = new TimerScoreLayout(context);
        timerView = header.getTimerView();
        scoreView = header.getScoreView();
        getHeaderContentLayout().addView(header);

        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        panel = new GamePanel(context);
        panel.setLayoutParams(params);
        panel.setGameListener(new GamePanel.GameListener() {
            @Override
            public void onGameOver() {
                finishGame();
            }

            @Override
            public void onAnswered(boolean correct) {
                if (correct) {
                    // onAnswered runs before the panel moves to the next question, so
                    // getRoundCount is the round just answered; e.g. round 9 earns 10 + 3 = 13.
                    scoreView.addScore(10 + panel.getRoundCount() / 3);
                } else {
                    // The penalty shrinks as rounds pass but always stays at least 5: round 30
                    // gives -10 + 3 = -7, and round 60 gives -4, which is lowered back to -5.
                    int score = -10 + panel.getRoundCount() / 10;
                    if (score > -5) {
                        score = -5;
                    }
                    scoreView.addScore(score);
                }
            }
        });

        getActionBar().setVisibility(View.GONE);

        IconButton refreshButton = new IconButton(context);
        refreshButton.setSymbol(Icon.Refresh);
        refreshButton.setSize(DisplayUtils.dpToPx(context, 45));
        refreshButton.setForeground(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        refreshButton.setBackground(Color.argb(0x00, 0x00, 0x00, 0x00));
        refreshButton.setPressedForeground(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        refreshButton.setPressedBackground(Color.argb(0x33, 0xFB, 0xFB, 0xFB));

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the game at any moment, including after game over.
                reset();
            }
        });

        getHeaderRightLayout().addView(refreshButton);
        getBodyLayout().addView(panel);

        // Starting here means the panel runs its first question before the view is attached; the
        // panel's attach listener starts the timer later.
        reset();
    }

    private void reset() {
        panel.start();
        scoreView.setScore(0);
        timerView.restart();
    }

    private void finishGame() {
        timerView.stop();

        // The answer that ends the game starts no new round, so the answers are counted here.
        TestResult result = new TestResult(
                3,
                panel.getCorrectCount() + panel.getWrongCount(),
                panel.getCorrectCount(),
                panel.getWrongCount(),
                scoreView.getScore(),
                timerView.getElapsedTime().getTotalSeconds(),
                TimeSpan.now().getTotalSeconds());

        String bonusMessage = "";
        // The score is compared with the stored maximum before saveResult adds this result.
        if (scoreView.getScore() > ResultDatabase.getMaxPoint(context, 3)) {
            bonusMessage = "\n\n\t\t" + "Congratulations!\n" +
                    "\t\t" + "New high score!";
        }

        ResultDatabase.saveResult(context, result);

        // The dialog text is the result's own description with the high-score note appended when
        // there is one.
        TestResult.showResultDialog(activity, result.describe(context) + bonusMessage,
                getBodyLayout());
    }
}
