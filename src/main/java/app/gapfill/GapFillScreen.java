/*
 * Runs a timed fill-in-the-gap test. QuestionBuilder builds one question at a time, each is
 * appended to the questions list, and the QuizView shows it; the counter, the previous/next
 * buttons and fling gestures move through that list. The stopped flag is the shared mode switch:
 * it is false while a test runs with the timer going, and true in reading mode, where moving back
 * is allowed and newly built questions come pre-answered. setStopped(false) resets the counter,
 * timer and list and builds the first question. setStopped(true) stops the timer, verifies the
 * shown question, then scores, saves and displays the result.
 */
package app.gapfill;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ads.panel.BaseAdScreen;
import app.dictionary.AssetDictionary;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.language.Language;
import app.picker.ConfirmDialog;
import app.quiz.result.AnswerState;
import app.quiz.result.Question;
import app.quiz.result.QuizView;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.ui.scoring.CountView;
import app.ui.scoring.TimerCountLayout;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;

import java.util.ArrayList;

public class GapFillScreen extends BaseAdScreen {

    private final QuizView questionView;
    private final StopwatchView timer;
    private final GestureDetector gestureDetector;
    /**
     * Starts true so the constructor's setStopped(false) gets past the same-value check and begins
     * a test.
     */
    private boolean stopped = true;
    private ArrayList<Question> questions;
    final private Language language;
    private final QuestionBuilder builder;
    private final CountView counter;
    /**
     * Counts consecutive failed builds in nextQuestion; the next successful build resets it to 0.
     */
    int retryCount = 0;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // atan2 gives the fling direction in radians from -π to π, with 0 pointing right and
            // ±π pointing left.
            final double angle = Math.atan2(velocityY, velocityX);
            final double slopeLimit = 0.75 * Math.PI;

            // A magnitude above 0.75π means a leftward fling within 45 degrees of horizontal. For
            // example, velocityX -1000 and velocityY 200 give about 2.94, which exceeds 2.36. It
            // moves on only once the shown question is answered.
            if (questionView.getQuestion() != null &&
                    questionView.getQuestion().isAnswered() &&
                    Math.abs(angle) > slopeLimit) {

                // swipe left
                nextQuestion();
                return true;
            } else if (stopped &&
                    !(angle <= -0.25 * Math.PI || angle >= 0.25 * Math.PI)) {

                // swipe right
                previousQuestion();
                return true;
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public void onLongPress(MotionEvent e) {

        }
    };

    /**
     * @param language language of the gap sentences
     */
    public GapFillScreen(final Activity activity, final Language language) {
        super(activity, true, false);
        this.language = language;
        builder = new QuestionBuilder(context);

        setRootBackground(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.05F));
        // Clickable so the body consumes the initial down event and keeps receiving the rest of
        // the gesture, which the touch listener hands to the detector.
        getBodyLayout().setClickable(true);

        // only allow swipe gesture of the whole screen,
        // specifically if the user has finished the
        // current question
        gestureDetector = new GestureDetector(context, gestureListener);

        final TimerCountLayout infoLayout = new TimerCountLayout(context);
        timer = infoLayout.getTimerView();
        counter = infoLayout.getCountView();
        getHeaderContentLayout().addView(infoLayout);

        // create the question layout
        questionView = new QuizView(context);
        questionView.setIsGapQuestion(true);

        questionView.setOnQuestionChangedListener(new QuizView.QuestionChangedListener() {

            @Override
            public void onQuestionChanged(final QuizView layout,
                                          final Question newQuestion) {
                // The counter shows the 1-based position of the new question in the list, so the
                // third built question shows 3 of the configured total.
                if (newQuestion != null && questions.size() > 0) {
                    counter.updateCount(
                            1 + questions.indexOf(newQuestion),
                            AppSettings.getTestQuestionsCount()
                    );

                    // Back is offered only past the first question and only in reading mode.
                    getActionBar().findItem("previous").setEnabled(
                            counter.getCount() != 1 && stopped
                    );
                    // Forward needs an answered question at a position before the last one.
                    getActionBar().findItem("next").setEnabled(
                            (counter.getCount() < AppSettings.getTestQuestionsCount() &&
                                    newQuestion.isAnswered())
                    );
                }
            }
        });
        questionView.setOnAnsweredListener(new QuizView.AnsweredListener() {

            @Override
            public void onAnswered() {
                // Answering unlocks Next unless this was the last question of the test.
                getActionBar().findItem("next").setEnabled(
                        (counter.getCount() < AppSettings.getTestQuestionsCount())
                );

                // Answering the final question ends the test, which leads to scoring in
                // setStopped.
                if (counter.getCount() >= AppSettings.getTestQuestionsCount()) {
                    setStopped(true);
                }
            }
        });
        getBodyLayout().addView(questionView);

        // initialize controls
        getActionBar().addButton(Icon.Stop, Strings.get(context, "finish"), "restart");
        getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
        getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");

        getActionBar().setListener(new ItemListener() {

            @Override
            public void onItemSelected(MenuEntry entry, String code) {
                // Restart toggles the mode, so the same button both finishes a running test and
                // starts a new one.
                if ("previous".equals(code)) previousQuestion();
                else if ("next".equals(code)) nextQuestion();
                else if ("restart".equals(code)) setStopped(!stopped);
            }
        });

        // The test starts on its first question, so there is nothing to go back to.
        getActionBar().findItem("previous").setEnabled(false);

        // gesture handling
        getBodyLayout().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // The detector only watches; returning false leaves the event to the body's normal
                // handling.
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });

        // Without sentences for this language no test can start, so the whole action bar is
        // disabled and a dialog explains why.
        if (AssetDictionary.hasSentences(context, language.getCode())) {
            // start a new test
            setStopped(false);

        } else {
            getActionBar().setEnabledState(false);
            ConfirmDialog.show(getRootLayout(),
                    "This feature is not supported for " + language.getName(),
                    "You can change your native language from the app settings."
            );
        }
    }

    /**
     * Shows the question after the current one. When the current one is last in the list, it
     * builds and appends a new one first. Nothing happens once the counter has reached the
     * configured question count.
     */
    private void nextQuestion() {
        if (questions != null &&
                counter.getCount() < AppSettings.getTestQuestionsCount()) {

            // indexOf gives -1 when the shown question is not in the list, as right after a
            // restart. With an empty list, -1 equals size - 1, so a first question is built and
            // index 0 is shown.
            final int index = questions.indexOf(
                    questionView.getQuestion()
            );

            if (index == questions.size() - 1) {
                final Question nextQuestion = builder.buildQuestion(language.getCode());

                // A failed build retries by recursion while retryCount is below 2, so one call
                // makes at most three attempts. After three failures retryCount stays at 2, and
                // later calls get a single attempt until one succeeds.
                if (nextQuestion == null) {
                    // retry at most twice to build another
                    // question
                    if (retryCount < 2) {
                        retryCount++;
                        nextQuestion();
                    }
                    return;
                } else {
                    retryCount = 0;
                }

                // A question built in reading mode is marked answered, so it can be browsed and
                // passed with a fling or Next without input.
                if (stopped) {
                    // reading mode
                    nextQuestion.markAnswered();
                }
                questions.add(nextQuestion);
            }

            if (1 + index < questions.size()) {
                // The second argument is 1 here and -1 in previousQuestion, matching the direction
                // of the move.
                questionView.showQuestion(
                        questions.get(1 + index), 1
                );
            }
        }
    }

    private void previousQuestion() {
        if (questions == null) return;

        // The result is -1 both for the first question and for a question not in the list, and in
        // either case nothing is shown.
        int index = questions.indexOf(questionView.getQuestion()) - 1;

        if (index > -1) questionView.showQuestion(questions.get(index), -1);
    }

    /**
     * A call with the current mode returns at once, so a repeated stop neither verifies nor scores
     * a second time.
     */
    private void setStopped(final boolean stop) {
        if (stopped == stop) return;
        stopped = stop;

        final MenuEntry button = getActionBar().findItem("restart");
        if (stopped) {
            button.setText(Strings.get(context, "start"));
            button.setSymbol(Icon.Play);

            // stop the timer
            timer.stop();

            // show all answers if any
            questionView.verify();

            // With no questions there is nothing to score, so no result dialog appears.
            if (questions == null || questions.size() == 0) return;

            // make sure next button is disabled
            // at the end of questions
            getActionBar().findItem("previous").setEnabled(
                    counter.getCount() != 1
            );
            getActionBar().findItem("next").setEnabled(
                    counter.getCount() < AppSettings.getTestQuestionsCount()
            );
            showResult();

        } else {
            button.setText(Strings.get(context, "finish"));
            button.setSymbol(Icon.Stop);

            // reset the counter and restart the timer
            counter.updateCount(1, AppSettings.getTestQuestionsCount());
            timer.restart();
            questions = new ArrayList<>();
            nextQuestion();
        }
    }

    /**
     * Counts right and wrong answers over every built question, computes the score, then shows and
     * stores it. Afterwards it marks every question answered, so isAnswered holds for all of them
     * and reading mode can move forward freely.
     */
    private void showResult() {
        int rightCount = 0, wrongCount = 0;
        for (final Question q : questions) {

            // Questions that evaluate to any other state add to neither count.
            if (q.evaluate() == AnswerState.Right) {
                rightCount++;
            } else if (q.evaluate() == AnswerState.Wrong) {
                wrongCount++;
            }
        }

        // 10 points per right answer, -2.5 per wrong answer, plus a time bonus
        // of (20 - average seconds per question) per right answer
        float timeBonus = 0.0F;
        // Without any right or wrong answer there is no time bonus. The divisor below is the
        // number of built questions, not the number of answered ones.
        if (rightCount + wrongCount != 0) {
            // Example: 8 right, 1 wrong, 10 built questions and 100 seconds give round(8 × (20 −
            // 10)) = 80, so point = 80 − 2.5 + 80 = 157.5. At 30 seconds per question the bonus
            // would be negative and is clamped to 0 on the next line.
            timeBonus = Math.round(
                    rightCount * (20.0F - (1.0F * timer.getElapsedTime().getTotalSeconds() / questions.size()))
            );
            timeBonus = timeBonus < 0.0F ? 0.0F : timeBonus;
        }
        final float point = (10 * rightCount - 2.5F * wrongCount) + timeBonus;
        final TestResult result = new TestResult(
                9,
                AppSettings.getTestQuestionsCount(),
                rightCount,
                wrongCount,
                point,
                timer.getElapsedTime().getTotalSeconds(),
                TimeSpan.now().getTotalSeconds()
        );
        // The stored maximum is read before saveResult runs, so the new score is compared with
        // earlier results only.
        final String congrats = point > ResultDatabase.getMaxPoint(context, 9) ?
                "\n\n\t\tCongratulations!\n\t\tNew high score!" : "";

        // show the test result
        TestResult.showResultDialog(activity, result.describe(context) + congrats, getBodyLayout());
        ResultDatabase.saveResult(context, result);

        // mark all questions as answered
        for (final Question q : questions) q.markAnswered();
    }
}
