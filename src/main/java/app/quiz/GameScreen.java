/*
 * Runs a timed card quiz: the header holds the timer, the score and a restart button, and the body
 * holds a CardDeck. The deck's score events add or subtract points. When the deck reports it is
 * complete, the timer stops and a TestResult is built from the deck's counts, the score and the
 * elapsed time. That result is compared with the best stored score, saved, and shown in a dialog.
 * A new game starts each time the body is attached to a window and whenever restart is tapped.
 */
package app.quiz;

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

public class GameScreen extends BaseAdScreen {
    private final StopwatchView timerView;
    private final ScoreView scoreView;
    private final CardDeck deck;

    public GameScreen(Activity activity, String langCode) {
        super(activity, true, false);

        TimerScoreLayout timerScoreContainer = new TimerScoreLayout(context);
        timerView = timerScoreContainer.getTimerView();
        scoreView = timerScoreContainer.getScoreView();

        getHeaderContentLayout().addView(timerScoreContainer);

        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        deck = new CardDeck(context, langCode);
        deck.setLayoutParams(contentLayoutParams);

        deck.setListener(new CardDeck.CardDeckListener() {
            @Override
            public void onScored(boolean correctAnswer) {
                if(correctAnswer) {
                    // A right answer earns 10 points plus one per three rounds, using integer
                    // division. Round 7, for example, gives 10 + 2 = 12.
                    scoreView.addScore((10 + (deck.getRoundCount() / 3)) );
                } else {
                    // The penalty shrinks by one point every ten rounds but never drops below 5.
                    // Round 25 gives -10 + 2 = -8, and round 60 would give -4, which is clamped to
                    // -5.
                    int deduction = (-10 + (deck.getRoundCount() / 10));

                    if(deduction > -5) {
                        deduction = -5;
                    }

                    scoreView.addScore(deduction);
                }
            }

            @Override
            public void onComplete() {
                finishRound();
            }
        });

        // This hides the ads on this screen.
        getActionBar().setVisibility(View.GONE);

        IconButton restartButton = new IconButton(context);
        restartButton.setSymbol(Icon.Refresh);
        restartButton.setSize(DisplayUtils.dpToPx(context, 45));
        restartButton.setForeground(Color.argb(255, 255, 255, 255));
        restartButton.setBackground(Color.argb(0, 0, 0, 0));
        restartButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        // Alpha 51 of 255 gives a pressed background that is about 20% opaque.
        restartButton.setPressedBackground(Color.argb(51, 251, 251, 251));

        restartButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restart();
            }
        });

        getHeaderRightLayout().addView(restartButton);
        getBodyLayout().addView(deck);
        getBodyLayout().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Restarting on attach means every showing of the screen begins with a fresh deck,
                // score and timer.
                restart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void restart() {
        // The deck is reset first, and it pushes the first card right away. Scoring only happens
        // on answers, so zeroing the score afterwards loses no points.
        deck.reset();
        scoreView.setScore(0);
        timerView.restart();
    }

    private void finishRound() {
        timerView.stop();

        // A card removed by a reset is counted neither as right nor as wrong, so the total only
        // covers cards that were answered or fell.
        int totalItems = deck.getCorrectCount() + deck.getWrongCount();

        // The 7 is also passed to getMaxPoint, so the saved result and the best-score lookup refer
        // to the same set of results.
        TestResult result = new TestResult(7, totalItems, deck.getCorrectCount(), deck.getWrongCount(), scoreView.getScore(), timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds());
        String pbHeader = "";

        // The best score is read before this result is saved, so the new result is not compared
        // with itself. Only a strictly higher score adds the message, so a tie gets none.
        if(scoreView.getScore() > ResultDatabase.getMaxPoint(context, 7)) {
            pbHeader = "\n\n\t\tCongratulations!\n\t\tNew high score!";
        }

        ResultDatabase.saveResult(context, result);
        TestResult.showResultDialog(activity, result.describe(context) + pbHeader, getBodyLayout());
    }
}
