/*
 * Runs a timed list quiz in which a QuestionView holds the questions and reports question changes
 * and answers through two listeners, which keep the counter and the previous/next menu entries
 * current. A single finished flag, switched only through setFinished, drives the start/finish
 * toggle. Switching to false starts the list and restarts the stopwatch; switching to true stops
 * the timer, verifies the answers and, when questions exist, scores them in showResult. Speech
 * goes through Share with the language's locale, and the constructor starts a test only when Share
 * supports the language code.
 */
package app.quiz.list;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.language.Language;
import app.language.Share;
import app.picker.ConfirmDialog;
import app.puzzle.letters.Question;
import app.puzzle.letters.QuestionView;
import app.quiz.result.AnswerState;
import app.quiz.result.QuizView;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.ui.scoring.CountView;
import app.ui.scoring.TimerCountLayout;
import app.util.Strings;

/**
 * List-style test screen. It uses the same start/finish toggle and scoring rules as the
 * swipe test, with test type 5 and the question state kept in QuestionView.
 */
public class ListTestView extends BaseAdScreen {
    private final Language language;
    private final StopwatchView timerView;
    private final CountView countView;
    private final QuestionView questionList;
    /**
     * True at construction, so the constructor's setFinished(false) is a real change and starts
     * the first test.
     */
    private boolean finished = true;

    public ListTestView(Activity activity, final Language language) {
        super(activity, true, false);
        this.language = language;

        final TimerCountLayout timerCountLayout = new TimerCountLayout(context);
        timerView = timerCountLayout.getTimerView();
        countView = timerCountLayout.getCountView();
        getHeaderContentLayout().addView(timerCountLayout);

        final RelativeLayout.LayoutParams scrollParams
                = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        questionList = new QuestionView(context, language.getCode());
        questionList.setLayoutParams(scrollParams);
        questionList.setOnQuestionChangedListener(new QuestionView.QuestionChangeListener() {
            @Override
            public void onQuestionChanged(Question question, int index) {
                // Null questions and an empty list are ignored, so the counter never shows a
                // position out of nothing.
                if (question != null) {
                    if (questionList.getQuestions().size() > 0) {
                        speakAnswer();

                        // The hint is visible only while the list is stopped; during a test a
                        // single space blanks the text.
                        questionList.setQuestionText(questionList.isStopped() ? question.getHintText() : " ");
                        // The listener's index is zero-based and the counter is one-based, e.g.
                        // index 0 of 10 questions shows 1 of 10.
                        countView.updateCount(index + 1, questionList.getQuestions().size());

                        // Going back is allowed only outside a running test and not on the first
                        // question; going forward needs an answered question that is not the last.
                        getActionBar().findItem("previous").setEnabled(countView.getCount() != 1 && finished);
                        getActionBar().findItem("next").setEnabled(countView.getCount() < questionList.getQuestions().size() && question.isAnswered());
                    }
                }
            }
        });
        questionList.setOnAnsweredListener(new QuizView.AnsweredListener() {
            @Override
            public void onAnswered() {
                // Answering the last question, where the count reaches the list size, ends the
                // test and so triggers scoring.
                getActionBar().findItem("next").setEnabled(countView.getCount() < questionList.getQuestions().size());

                if (countView.getCount() >= questionList.getQuestions().size())
                    setFinished(true);
            }
        });

        getActionBar().addCompactButton(Icon.Heart, "Memorized test", "memorized");
        getActionBar().addButton(Icon.Stop, Strings.get(context, "finish"), "restart");

        getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
        getActionBar().addButton(Icon.Sound, Strings.get(context, "listen"), "listen");
        getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String tag) {
                if ("listen".equals(tag)) {
                    speakAnswer();
                } else if ("previous".equals(tag)) {
                    questionList.previousQuestion();
                } else if ("next".equals(tag)) {
                    questionList.nextQuestion();
                } else if ("restart".equals(tag)) {
                    // The restart entry flips the state, so one button both starts and finishes a
                    // test.
                    setFinished(!finished);
                } else if("memorized".equals(tag)) {
                    Icon symbol;

                    if (questionList.isMemorized()){
                        entry.setText("Memorized test");
                        symbol = Icon.Heart;
                    }
                    else {
                        // When checkEnoughForTest reports false, the method returns before the
                        // label, symbol or memorized flag change.
                        if(!TrainingDatabase.checkEnoughForTest(context, getRootLayout()))
                            return;

                        entry.setText("Unmemorized test");
                        symbol = Icon.HeartLine;
                    }

                    entry.setSymbol(symbol);
                    // The list is stopped before the memorized flag flips, so the current test
                    // ends before setFinished(false) starts one with the new set; finished is set
                    // first, so that call passes its no-change guard mid-test too.
                    questionList.stop();
                    questionList.setIsMemorized(!questionList.isMemorized());
                    finished = true;
                    setFinished(false);
                }
            }
        });

        getBodyLayout().addView(questionList);

        // Without support, the whole action bar is disabled and a dialog shown; finished stays
        // true and no test starts.
        if(Share.isSupported(language.getCode()))
            setFinished(false);
        else{
            getActionBar().setEnabledState(false);
            ConfirmDialog.show (getRootLayout(), "This feature is not supported for " + language.getName(), "You can change your native language from the app settings.");
        }
    }

    /**
     * Speaks the current answer text in the language's locale; a missing engine starts an install
     * for that locale, missing data or an unsupported language shows a dialog, and any other
     * status is left alone.
     */
    private void speakAnswer() {
        if (questionList.getQuestion() != null) {
            Share.TtsStatus ttsStatus = Share.speak (questionList.getQuestion().getAnswerText(), language.getLocale());

            if (ttsStatus == Share.TtsStatus.NOT_INSTALL) {
                Share.install(context, Share.getInstallData(language.getLocale()));
            } else if (ttsStatus == Share.TtsStatus.LANG_MISSING_DATA) {
                ConfirmDialog.show(getRootLayout(), "MISSING DATA", "Please install the language data or connect to the internet. Language: " + language.getLocale().getDisplayName());
            } else if (ttsStatus == Share.TtsStatus.LANG_NOT_SUPPORTED) {
                ConfirmDialog.show(getRootLayout(), "LANGUAGE NOT SUPPORTED", " TTS engine is not supported " + language.getLocale().getDisplayName() + " language.");
            }
        }
    }

    private void setFinished(boolean finished) {
        // Repeating the current state does nothing, so the timer and list are not restarted or
        // rescored.
        if (this.finished == finished)
            return;

        this.finished = finished;

        MenuEntry entry = getActionBar().findItem("restart");

        if (this.finished) {
            entry.setText(Strings.get(context, "start"));
            entry.setSymbol(Icon.Play);

            timerView.stop();
            // Answers are verified before the empty check; with a null or empty list the method
            // returns before stop and showResult, which divides by the list size.
            questionList.verify();

            if (questionList.getQuestions() == null || questionList.getQuestions().size() == 0)
                return;

            // Once finished, going back is allowed again unless on the first question, so the
            // answers can be reviewed.
            getActionBar().findItem("previous").setEnabled(countView.getCount() != 1);
            getActionBar().findItem("next").setEnabled(countView.getCount() < questionList.getQuestions().size());

            questionList.stop();

            showResult();
        } else {
            entry.setText(Strings.get(context, "finish"));
            entry.setSymbol(Icon.Stop);

            questionList.start();
            timerView.restart();
        }
    }

    /**
     * Scores 10 per right answer, minus 2.5 per wrong one, plus a time bonus; unanswered questions
     * count nothing. For 10 questions in 60 seconds with 8 right and 2 wrong: round((20 - 6) * 8)
     * = 112, so 80 - 5 + 112 = 187.
     */
    private void showResult() {
        int size = questionList.getQuestions().size();

        int totalRightCount = 0, totalWrongCount = 0;
        for (Question question : questionList.getQuestions()) {
            if (question.evaluate() == AnswerState.Right)
                ++totalRightCount;
            else if (question.evaluate() == AnswerState.Wrong)
                ++totalWrongCount;
        }

        float timeScore = 0;
        // The bonus needs at least one right or wrong answer; an average above 20 seconds per
        // question makes it negative, e.g. 300 seconds over 10 questions gives (20 - 30) * 8 =
        // -80, clamped to 0.
        if(totalRightCount + totalWrongCount != 0) {
            timeScore += Math.round((20 - (timerView.getElapsedTime().getTotalSeconds() * 1f / size)) * totalRightCount);
            if(timeScore < 0)
                timeScore = 0;
        }

        float point = (10 * totalRightCount) - (2.5f * totalWrongCount) + timeScore;

        String msg = "";
        TestResult result = new TestResult(5, size, totalRightCount, totalWrongCount, point, timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds());

        // The stored maximum is read before this result is saved, so the new score is not compared
        // with itself.
        if(point > ResultDatabase.getMaxPoint(context, 5))
            msg = "\n\n\t\tCongratulations!\n\t\tNew high score!";

        TestResult.showResultDialog(activity, result.describe(context)+msg, getBodyLayout());
        ResultDatabase.saveResult(context, result);

        // Marking every question answered lets the change listener enable the next entry for each
        // question while reviewing.
        for(Question question : questionList.getQuestions())
            question.markAnswered();
    }
}
