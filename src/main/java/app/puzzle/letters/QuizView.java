/*
 * Runs a timed spelling quiz screen. The header holds a stopwatch and a question counter, and the
 * body holds a QuestionView. The action bar offers start/finish, previous and next, plus a compact
 * toggle between the memorized and the full word set. The finished flag drives each round:
 * setFinished(false) starts the questions and the timer, while setFinished(true) stops them,
 * verifies the answers, and scores and saves a TestResult. It then marks every question answered
 * so next can be used to review them.
 */
package app.puzzle.letters;

import android.app.Activity;
import android.widget.RelativeLayout;
import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.language.Language;
import app.quiz.result.AnswerState;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.ui.scoring.CountView;
import app.ui.scoring.TimerCountLayout;
import app.util.Strings;

public class QuizView extends BaseAdScreen {
    private final QuestionView questionView;
    private final CountView countView;
    private final StopwatchView timerView;

    /**
     * Starts true so the setFinished(false) call at the end of the constructor passes its no-change
     * guard and starts the first round.
     */
    private boolean finished = true;

    public QuizView(Activity activity, Language language) {
        super(activity, true, false);

        TimerCountLayout topLayout = new TimerCountLayout(context);
        timerView = topLayout.getTimerView();
        countView = topLayout.getCountView();
        getHeaderContentLayout().addView(topLayout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        questionView = new QuestionView(context, language.getCode());
        questionView.setLayoutParams(params);
        questionView.setOnQuestionChangedListener(new QuestionView.QuestionChangeListener() {
            @Override
            public void onQuestionChanged(Question current, int index) {
                // Nothing is shown for a null question or an empty list.
                if (current == null || questionView.getQuestions().size() == 0)
                    return;

                questionView.setQuestionText(current.getHintText());
                // index is zero-based while the counter shows 1-based positions, which is why
                // previous and next below test against 1 and the list size.
                countView.updateCount(index + 1, questionView.getQuestions().size());

                // "previous" is enabled only on a question after the first and only once the
                // round is finished.
                getActionBar().findItem("previous").setEnabled(countView.getCount() != 1 && finished);
                // next needs both a later question and an answered current one.
                getActionBar().findItem("next").setEnabled(countView.getCount() < questionView.getQuestions().size() && current.isAnswered());
            }
        });

        questionView.setOnAnsweredListener(new app.quiz.result.QuizView.AnsweredListener() {
            @Override
            public void onAnswered() {
                // After an answer, next opens unless this is the last question; answering the last
                // one ends the round.
                getActionBar().findItem("next").setEnabled(countView.getCount() < questionView.getQuestions().size());

                if (countView.getCount() >= questionView.getQuestions().size()) {
                    setFinished(true);
                }
            }
        });

        // These tag strings must match the ones passed to findItem and compared in the listener
        // below.
        getActionBar().addCompactButton(Icon.Heart, "Memorized test", "memorized");
        // The restart button starts labelled finish because the constructor ends by starting a
        // round.
        getActionBar().addButton(Icon.Stop, Strings.get(context, "finish"), "restart");
        getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
        getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String value) {
                // restart toggles between finishing and starting a round.
                if ("previous".equals(value))
                    questionView.previousQuestion();
                else if ("next".equals(value))
                    questionView.nextQuestion();
                else if ("restart".equals(value))
                    setFinished(!finished);
                else if ("memorized".equals(value)) {
                    // The label names the set the next tap switches to. After switching away from
                    // the memorized set, it offers Memorized test again.
                    if (questionView.isMemorized()) {
                        entry.setText("Memorized test");
                        entry.setSymbol(Icon.Heart);
                    } else {
                        // When the check fails, the tap returns before anything changes, so the
                        // set, the label and the round stay as they were.
                        if (!TrainingDatabase.checkEnoughForTest(context, getRootLayout())) {
                            return;
                        }
                        entry.setText("Unmemorized test");
                        entry.setSymbol(Icon.HeartLine);
                    }

                    // Any round in progress is stopped and a new one started for the changed set;
                    // finished is set first, so setFinished(false) passes its no-change guard and
                    // restarts answering and the timer.
                    questionView.stop();
                    questionView.setIsMemorized(!questionView.isMemorized());
                    finished = true;
                    setFinished(false);
                }
            }
        });

        getBodyLayout().addView(questionView);
        setFinished(false);
    }

    /**
     * Here finished == true means the round is over and the button offers "start"; false means
     * answering is in progress.
     */
    private void setFinished(boolean value) {
        if (finished == value)
            return;

        finished = value;

        MenuEntry buttonRestart = getActionBar().findItem("restart");
        if (finished) {
            buttonRestart.setText(Strings.get(context, "start"));
            buttonRestart.setSymbol(Icon.Play);
            timerView.stop();
            // verify runs before the results are counted.
            questionView.verify();

            // With no questions the round still stops and is relabelled, but nothing is scored or
            // saved.
            if (questionView.getQuestions() == null || questionView.getQuestions().size() == 0)
                return;

            // finished is now true, so previous depends only on the position.
            getActionBar().findItem("previous").setEnabled(countView.getCount() != 1);
            getActionBar().findItem("next").setEnabled(countView.getCount() < questionView.getQuestions().size());
            questionView.stop();
            showResults();
        } else {
            buttonRestart.setText(Strings.get(context, "finish"));
            buttonRestart.setSymbol(Icon.Stop);
            questionView.start();
            timerView.restart();
        }
    }

    /**
     * Empty answers count as neither right nor wrong. Example: total 10, right 6, wrong 2 and 100
     * s elapsed give a bonus of 20 - 100/10 = 10, times 6 = 60, so points are 60 - 5 + 60 = 115.
     */
    private void showResults() {
        int total = questionView.getQuestions().size();
        int right = 0;
        int wrong = 0;

        for (Question item : questionView.getQuestions()) {
            if (item.evaluate() == AnswerState.Right)
                right++;
            else if (item.evaluate() == AnswerState.Wrong)
                wrong++;
        }

        float timeBonus = 0;
        // The time bonus applies only when at least one question was attempted, and total is
        // nonzero here because setFinished returns early on an empty list.
        if (right + wrong != 0) {
            timeBonus = 20 * 1f;
            timeBonus -= 1f * timerView.getElapsedTime().getTotalSeconds() / total;
            timeBonus = (Math.round(timeBonus * right));

            // The per-answer bonus turns negative once the average time exceeds 20 s per question,
            // and the total is then clamped to 0.
            if (timeBonus < 0) {
                timeBonus = 0;
            }
        }

        float points = right * 10;
        points -= wrong * 2.5f;
        points += timeBonus;

        TestResult result = new TestResult(2, total, right, wrong, points, timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds());

        String congrats = "";
        // The previous best is read before saveResult stores this result, so a result is never
        // compared with itself.
        if (points > ResultDatabase.getMaxPoint(context, 2)) {
            congrats = "\n\n\t\tCongratulations!\n\t\tNew high score!";
        }

        TestResult.showResultDialog(activity, result.describe(context) + congrats, getBodyLayout());
        ResultDatabase.saveResult(context, result);

        // Marking every question answered lets next be enabled on each question while reviewing.
        for (Question question : questionView.getQuestions()) {
            question.markAnswered();
        }
    }
}
