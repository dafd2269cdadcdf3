/*
 * A timed test screen. It loads a batch of questions from TrainingDatabase in the background,
 * shows them one at a time in a QuizView and scores them when the test ends. The finished flag
 * drives the flow. setFinished(false) loads a new test, restarts the timer and shows the first
 * question. setFinished(true) stops the timer, verifies the shown question, then scores and saves
 * the result. Answering the last question finishes the test automatically. Action-bar entries and
 * horizontal flings both move between questions, and both are ignored while ready is false during
 * a load.
 */
package app.quiz.result;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.ui.scoring.CountView;
import app.ui.scoring.TimerCountLayout;
import app.task.AsyncRunner;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.WordListManager;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;

import java.util.ArrayList;

public class QuizScreen extends BaseAdScreen {
    private final String langCode;
    private final QuizView quizView;
    private final StopwatchView timerView;
    private final TrainingDatabase database;
    private final GestureDetector gestureDetector;
    private final CountView countView;
    /**
     * Replaced as a whole by each background load, and null until the first load completes.
     */
    private ArrayList<Question> questions;
    /**
     * Passed to createQuestions to choose which word pool the test is drawn from.
     */
    private boolean memorized = false;
    /**
     * True whenever no test is running. Going back to a previous question is allowed only in this
     * state.
     */
    private boolean finished = true;
    /**
     * False only while a background load is running.
     */
    private boolean ready = true;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Like menu actions, flings wait while questions are loaded in the background.
            if (!ready)
                return false;
            // atan2(vy, vx) gives the fling's direction. With vx = -1000 and vy = 100 it gives
            // about 3.04 rad, which is above 3π/4 (about 2.36), so a leftward fling means next. An
            // angle between -π/4 and π/4 is a rightward fling and means previous.
            double radians = Math.atan2(velocityY, velocityX);
            // Moving forward needs the shown question to be answered, and moving back needs the
            // test to be finished.
            if (quizView.getQuestion() != null && quizView.getQuestion().isAnswered() && Math.abs(radians) > 3 * Math.PI / 4) {
                nextQuestion();
                return true;
            } else if (finished && radians > -Math.PI / 4 && radians < Math.PI / 4) {
                previousQuestion();
                return true;
            }
            return false;
        }
    };

    public QuizScreen(Activity activity, String langCode) {
        super(activity, true, false);
        this.langCode = langCode;
        database = TrainingDatabase.getInstance(context);

        setRootBackground(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.05f));

        getBodyLayout().setClickable(true);

        gestureDetector = new GestureDetector(context, gestureListener);

        TimerCountLayout timerCountLayout = new TimerCountLayout(context);
        timerView = timerCountLayout.getTimerView();
        countView = timerCountLayout.getCountView();

        getHeaderContentLayout().addView(timerCountLayout);

        quizView = new QuizView(context);
        // Runs on every showQuestion, before the slide animation finishes.
        quizView.setOnQuestionChangedListener(new QuizView.QuestionChangedListener() {
            @Override
            public void onQuestionChanged(QuizView view, Question question) {
                if (question == null || questions.size() <= 0)
                    return;
                // The counter is 1-based. Its value is then reused as the position for the button
                // rules below.
                countView.updateCount(questions.indexOf(question) + 1, questions.size());
                // Previous is enabled only past the first question and after the finish. Next
                // needs the question to be answered and not be the last. For example, question 3
                // of 10, answered mid-test, gives previous disabled and next enabled.
                getActionBar().findItem("previous").setEnabled(countView.getCount() != 1 && finished);
                getActionBar().findItem("next").setEnabled(countView.getCount() < questions.size() && question.isAnswered());
            }
        });
        quizView.setOnAnsweredListener(new QuizView.AnsweredListener() {
            @Override
            public void onAnswered() {
                // Called once per question from QuizView.verify. Answering the last question
                // disables next and ends the test.
                getActionBar().findItem("next").setEnabled(countView.getCount() < questions.size());
                if (countView.getCount() >= questions.size()) {
                    setFinished(true);
                }
            }
        });
        getBodyLayout().addView(quizView);

        // These ids must match the findItem lookups and the branches in the listener below.
        getActionBar().addCompactButton(Icon.Heart, "Memorized test", "memorized");
        getActionBar().addButton(Icon.Stop, Strings.get(context, "finish"), "restart");
        getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
        getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry item, String id) {
                // Menu taps are dropped during a load, including finish and start.
                if (!ready)
                    return;

                if ("previous".equals(id)) {
                    previousQuestion();
                } else if ("next".equals(id)) {
                    nextQuestion();
                } else if ("restart".equals(id)) {
                    // The "restart" entry flips between finish and start.
                    setFinished(!finished);
                } else if ("memorized".equals(id)) {
                    if (!memorized) {
                        // If this returns false, the mode, label and test all stay unchanged.
                        if (!TrainingDatabase.checkEnoughForTest(context, getRootLayout())) {
                            return;
                        }
                        item.setText("Unmemorized test");
                        item.setSymbol(Icon.HeartLine);
                    } else {
                        item.setText("Memorized test");
                        item.setSymbol(Icon.Heart);
                    }
                    memorized = !memorized;
                    // Changing memorized mode starts a new test from the chosen pool; finished is
                    // set first, so setFinished(false) passes its no-change guard mid-test too.
                    finished = true;
                    setFinished(false);
                }
            }
        });

        // Forwards body touches to the gesture detector. Returning false lets the child views
        // still receive them.
        getBodyLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // finished starts as true, so this call is not skipped and the first test is loaded.
        setFinished(false);
    }

    /**
     * Shows the first question when none is shown. Otherwise it shows the one after the current
     * question, sliding in direction 1. At the last question it does nothing.
     */
    private void nextQuestion() {
        if (questions == null || questions.size() == 0)
            return;

        if (quizView.getQuestion() == null) {
            quizView.showQuestion(questions.get(0), 1);
            return;
        }

        // Question does not override equals, so indexOf matches by identity. After a reload the
        // old question is not in the new list, so this gives -1 and pos + 1 = 0 selects the first
        // new question.
        int pos = questions.indexOf(quizView.getQuestion());
        if (pos + 1 < questions.size()) {
            quizView.showQuestion(questions.get(pos + 1), 1);
        }
    }

    /**
     * Mirror of nextQuestion with direction -1. At the first question it does nothing.
     */
    private void previousQuestion() {
        if (questions == null || questions.size() == 0)
            return;

        if (quizView.getQuestion() == null) {
            quizView.showQuestion(questions.get(0), -1);
            return;
        }

        int pos = questions.indexOf(quizView.getQuestion());
        if (pos - 1 > -1) {
            quizView.showQuestion(questions.get(pos - 1), -1);
        }
    }

    /**
     * No-op if the state is unchanged or a load is running.
     */
    private void setFinished(boolean finished) {
        if (this.finished == finished || !ready)
            return;

        // Set before verify is called. Otherwise verify's onAnswered callback would call
        // setFinished(true) again, and that call now returns at the guard.
        this.finished = finished;

        MenuEntry item = getActionBar().findItem("restart");
        if (finished) {
            item.setText(Strings.get(context, "start"));
            item.setSymbol(Icon.Play);

            // Stopped first, so the elapsed time that showResult reads is the final time.
            timerView.stop();
            quizView.verify();

            // With no questions loaded there is nothing to score, so the navigation buttons are
            // left as they are.
            if (questions == null || questions.size() == 0)
                return;

            // After the finish, previous is usable on any question except the first.
            getActionBar().findItem("previous").setEnabled(countView.getCount() != 1);
            getActionBar().findItem("next").setEnabled(countView.getCount() < questions.size());

            showResult();
        } else {
            item.setText(Strings.get(context, "finish"));
            item.setSymbol(Icon.Stop);

            // Cleared only in the callback; until it runs, menu actions and setFinished are
            // ignored.
            ready = false;
            // The query runs off the UI path and writes the questions field directly. The callback
            // then uses the new list.
            new AsyncRunner().runAsync(new AsyncRunner.Supplier<Object>() {
                @Override
                public Object call() {
                    questions = database.createQuestions
                            (
                                    langCode, AppSettings.getTestQuestionsCount(),
                                    WordListManager.getInstance().getSelectedList().getId(), memorized, AppSettings.getUserLevel()
                            );

                    return null;
                }
            }, new AsyncRunner.Callback<Object>() {
                @Override
                public void onResult(Object result) {
                    // The timer starts once the questions are ready, not when start is tapped, so
                    // loading time is not scored.
                    timerView.restart();
                    nextQuestion();

                    ready = true;
                }
            });
        }
    }

    /**
     * Scores the test: +10 for each right answer, -2.5 for each wrong one, and 0 for unanswered
     * questions. The time bonus is rounded and is never below 0.
     */
    private void showResult() {
        float points = 0;
        float bonus = 0;
        int correct = 0;
        int wrong = 0;

        // evaluate reads only the user's answer, so questions never shown count as Empty.
        for (Question question : questions) {
            if (question.evaluate() == AnswerState.Right) {
                points += 10;
                correct++;
            } else if (question.evaluate() == AnswerState.Wrong) {
                points -= 2.5f;
                wrong++;
            }
        }

        if (correct + wrong != 0) {
            // Bonus = correct × (20 - seconds per question), with the time spread over all
            // questions. With 10 questions, 8 right, 1 wrong and 100 s, points = 77.5 and bonus =
            // round(8 × 10) = 80, so the score is 157.5. A pace slower than 20 s per question
            // gives a negative value, which is clamped to 0.
            bonus = Math.round(correct * (1.0f * (20 - 1.0f * timerView.getElapsedTime().getTotalSeconds() / questions.size())));
            if (bonus < 0)
                bonus = 0;
        }

        TestResult result = new TestResult
                (
                        0, questions.size(), correct, wrong, points + bonus,
                        timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds()
                );

        // Compared with the stored best before saving, so the new score is not compared with
        // itself.
        String description = (points + bonus > ResultDatabase.getMaxPoint(context, 0)) ? "\n\n\t\tCongratulations!\n\t\tNew high score!" : "";
        TestResult.showResultDialog(activity, result.describe(context) + description, getBodyLayout());
        ResultDatabase.saveResult(context, result);

        // Locks every question. Revisiting one then shows its marked result, and forward flings
        // and the next button work.
        for (Question question : questions)
            question.markAnswered();
    }
}
