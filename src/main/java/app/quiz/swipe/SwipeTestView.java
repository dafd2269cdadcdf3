/*
 * Runs a timed swipe vocabulary quiz: TrainingDatabase builds questions for the source language on
 * a background thread, a QuizView shows them one at a time, and the user moves through them with
 * menu entries or horizontal flings caught by a GestureDetector on the body layout. QuizView
 * listeners keep the counter and the previous/next entries current, and answering the last
 * question ends the test. setFinished switches states: going to false hides the question, blocks
 * input and loads a new set whose callback restarts the timer and shows the first question; going
 * to true stops the timer, verifies, reveals the question and scores the set. Speech uses the
 * target language's locale.
 */
package app.quiz.swipe;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.language.Language;
import app.language.Share;
import app.picker.ConfirmDialog;
import app.quiz.result.AnswerState;
import app.quiz.result.Question;
import app.quiz.result.QuizView;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.task.AsyncRunner;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.WordListManager;
import app.ui.scoring.CountView;
import app.ui.scoring.TimerCountLayout;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;

import java.util.ArrayList;

/**
 * Swipe-based vocabulary test screen. "finished" is true while no test is in progress; the
 * finish/start menu entry toggles it, and each switch to false loads a fresh question set.
 */
public class SwipeTestView extends BaseAdScreen {
    /**
     * Shared instance that builds question sets on the background thread in setFinished.
     */
    private final TrainingDatabase repository;
    private final Language fromLanguage;
    private final Language toLanguage;
    private final GestureDetector gestureDetector;
    private final StopwatchView timerView;
    private final CountView countView;
    private final QuizView questionView;
    /**
     * Null until the first load finishes; replaced on each new test by the background task and
     * read by navigation, listeners and scoring.
     */
    private ArrayList<Question> questions;
    /**
     * Passed to createQuestions to choose the memorized set; only the memorized menu entry flips
     * it.
     */
    private boolean memorized = false;
    /**
     * Starts true so the constructor's setFinished(false) call counts as a change and loads the
     * first question set.
     */
    private boolean finished = true;
    /**
     * Goes false while questions load on a background thread. Menu taps and setFinished are ignored
     * until the load callback sets it back to true.
     */
    private boolean inputEnabled = true;

    public SwipeTestView(Activity activity, Language fromLanguage, Language toLanguage) {
        super(activity, true, false);
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;

        repository = TrainingDatabase.getInstance(context);

        // The background is slightly darker than the app's configured back color.
        setRootBackground(ColorUtils.shiftBrightness(AppSettings.getBackColor(),-0.05f));
        // A clickable body receives the whole touch sequence, which the gesture detector needs to
        // recognise a fling.
        getBodyLayout().setClickable(true);

        gestureDetector = new GestureDetector(context, gestureListener);

        final TimerCountLayout timerCountLayout = new TimerCountLayout(context);
        timerView = timerCountLayout.getTimerView();
        countView = timerCountLayout.getCountView();
        getHeaderContentLayout().addView(timerCountLayout);

        questionView = new QuizView(context);
        questionView.setOnQuestionChangedListener(new QuizView.QuestionChangedListener() {
            @Override
            public void onQuestionChanged(QuizView v, Question question) {
                // speakQuestion runs before the null check because it checks the shown question
                // itself.
                speakQuestion();
                if (question != null) {
                    if (questions.size() > 0) {
                        // The position comes from indexOf, so the counter follows the question's
                        // place in the current list.
                        countView.updateCount(questions.indexOf(question) + 1, questions.size());

                        getActionBar().findItem("previous").setEnabled(countView.getCount() != 1 && finished);
                        getActionBar().findItem("next").setEnabled(countView.getCount() < questions.size() && question.isAnswered());
                    }
                }
            }
        });
        questionView.setOnAnsweredListener(new QuizView.AnsweredListener() {
            @Override
            public void onAnswered() {
                getActionBar().findItem("next").setEnabled(countView.getCount() < questions.size());

                // Reaching the last answered question ends the test automatically and triggers
                // scoring.
                if (countView.getCount() >= questions.size())
                    setFinished(true);
            }
        });
        getBodyLayout().addView(questionView);

        getActionBar().addCompactButton(Icon.Heart, "Memorized test", "memorized");
        getActionBar().addButton(Icon.Stop, Strings.get(context, "finish"), "restart");

        getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
        getActionBar().addButton(Icon.Sound, Strings.get(context, "listen"), "listen");
        getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String tag) {
                if (!inputEnabled)
                    return;

                if ("listen".equals(tag)) {
                    speakQuestion();
                } else if ("previous".equals(tag)) {
                    previousQuestion();
                } else if ("next".equals(tag)) {
                    nextQuestion();
                } else if ("restart".equals(tag)) {
                    setFinished(!finished);
                } else if("memorized".equals(tag)) {
                    Icon symbol;

                    if (memorized){
                        entry.setText("Memorized test");
                        symbol = Icon.Heart;
                    }
                    else {
                        // Switching to the memorized set is refused when checkEnoughForTest
                        // reports false. The label and the flag are then left unchanged.
                        if(!TrainingDatabase.checkEnoughForTest(context, getRootLayout()))
                            return;

                        entry.setText("Unmemorized test");
                        symbol = Icon.HeartLine;
                    }

                    entry.setSymbol(symbol);
                    memorized = !memorized;
                    // Toggling the set always starts a new test, so the next question load uses
                    // the new memorized flag; finished is set first, so setFinished(false) passes
                    // its no-change guard mid-test too.
                    finished = true;
                    setFinished(false);
                }
            }
        });

        // Disabled at start because the first question has nothing before it.
        getActionBar().findItem("previous").setEnabled(false);

        getBodyLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // The detector's verdict is ignored and false returned, so the body's own touch
                // handling still runs.
                return false;
            }
        });

        // Without support, the action bar is disabled and a dialog shown; finished stays true and
        // no load starts.
        if(Share.isSupported(toLanguage.getCode()))
            setFinished(false);
        else{
            getActionBar().setEnabledState(false);
            ConfirmDialog.show (getRootLayout(), "This feature is not supported for " + toLanguage.getName(), "You can change your native language from the app settings.");
        }
    }

    /**
     * Speaks the question text, not the answer, in the target locale; the status handling matches
     * the list test.
     */
    private void speakQuestion() {
        if (questionView.getQuestion() != null) {
            Share.TtsStatus ttsStatus = Share.speak (questionView.getQuestion().getText(), toLanguage.getLocale());

            if (ttsStatus == Share.TtsStatus.NOT_INSTALL) {
                Share.install(context, Share.getInstallData(toLanguage.getLocale()));
            } else if (ttsStatus == Share.TtsStatus.LANG_MISSING_DATA) {
                ConfirmDialog.show(getRootLayout(), "MISSING DATA", "Please install the language data or connect to the internet. Language: " + toLanguage.getLocale().getDisplayName());
            } else if (ttsStatus == Share.TtsStatus.LANG_NOT_SUPPORTED) {
                ConfirmDialog.show(getRootLayout(), "LANGUAGE NOT SUPPORTED", " TTS engine is not supported " + toLanguage.getLocale().getDisplayName() + " language.");
            }
        }
    }

    /**
     * With nothing shown it shows the first question, otherwise the next one; on the last question
     * nothing happens. The 1 passed to showQuestion marks forward movement, and -1 backward.
     */
    private void nextQuestion() {
        if (questions == null || questions.size() == 0)
            return;

        if (questionView.getQuestion() == null)
            questionView.showQuestion(questions.get(0), 1);
        else {
            int index = questions.indexOf(questionView.getQuestion());
            if (index + 1 < questions.size())
                questionView.showQuestion(questions.get(index + 1), 1);
        }
    }

    /**
     * With nothing shown it also shows the first question; on the first question it does nothing.
     */
    private void previousQuestion() {
        if (questions == null || questions.size() == 0)
            return;

        if (questionView.getQuestion() == null)
            questionView.showQuestion(questions.get(0), -1);
        else {
            int index = questions.indexOf(questionView.getQuestion());
            if (index - 1 > -1)
                questionView.showQuestion(questions.get(index - 1), -1);
        }
    }

    private void setFinished(boolean finished) {
        // Calls during a load are rejected too, so a second toggle cannot start overlapping loads.
        if (this.finished == finished || !inputEnabled)
            return;

        this.finished = finished;

        MenuEntry entry = getActionBar().findItem("restart");

        if (this.finished) {
            entry.setText(Strings.get(context, "start"));
            entry.setSymbol(Icon.Play);

            timerView.stop();
            questionView.verify();
            // The question is revealed again at the end so answers can be reviewed; it stays
            // hidden while a new set loads.
            questionView.setQuestionIsVisible(true);

            // An empty or missing set skips scoring, which divides by questions.size().
            if (questions == null || questions.size() == 0)
                return;

            getActionBar().findItem("previous").setEnabled(countView.getCount() != 1);
            getActionBar().findItem("next").setEnabled(countView.getCount() < questions.size());

            showResult();
        } else {
            questionView.setQuestionIsVisible(false);

            entry.setText(Strings.get(context, "finish"));
            entry.setSymbol(Icon.Stop);

            // Block input until the new question set has been loaded
            inputEnabled = false;

            // The load runs off the calling thread; the callback restarts the timer only after
            // loading, so load time is not counted.
            new AsyncRunner().runAsync(new AsyncRunner.Supplier<Object>() {
                @Override
                public Object call() {
                    // The set size comes from settings, and the word list is the currently
                    // selected one, filtered by the memorized flag and user level.
                    questions = repository.createQuestions(fromLanguage.getCode(), AppSettings.getTestQuestionsCount(), WordListManager.getInstance().getSelectedList().getId(), memorized, AppSettings.getUserLevel());
                    return null;
                }
            }, new AsyncRunner.Callback<Object>() {
                @Override
                public void onResult(Object result) {
                    timerView.restart();
                    // Shows the first question of the new set: with nothing shown it takes index
                    // 0, and an old question from the last set has indexOf -1, so index + 1 is
                    // also 0.
                    nextQuestion();
                    // Input is re-enabled only after the first question is on screen.
                    inputEnabled = true;
                }
            });
        }
    }

    /**
     * Uses the list test's scoring rules. For 20 questions in 100 seconds with 15 right and 3
     * wrong: round((20 - 5) * 15) = 225, so 150 - 7.5 + 225 = 367.5.
     */
    private void showResult() {
        int totalRightCount = 0, totalWrongCount = 0;
        for (Question question : questions) {
            if (question.evaluate() == AnswerState.Right)
                ++totalRightCount;
            else if (question.evaluate() == AnswerState.Wrong)
                ++totalWrongCount;
        }

        float timeScore = 0;
        if(totalRightCount + totalWrongCount != 0) {
            timeScore += Math.round((20 - (timerView.getElapsedTime().getTotalSeconds() * 1f / questions.size())) * totalRightCount);
            if(timeScore < 0)
                timeScore = 0;
        }

        float point = (10 * totalRightCount) - (2.5f * totalWrongCount) + timeScore;


        String msg = "";
        TestResult result = new TestResult(4, questions.size(), totalRightCount, totalWrongCount, point, timerView.getElapsedTime().getTotalSeconds(), TimeSpan.now().getTotalSeconds());

        // The stored maximum is read before saving, so a new high score is found by strict
        // comparison against earlier results only.
        if(point > ResultDatabase.getMaxPoint(context, 4))
            msg = "\n\n\t\tCongratulations!\n\t\tNew high score!";

        TestResult.showResultDialog(activity, result.describe(context)+msg, getBodyLayout());
        ResultDatabase.saveResult(context, result);

        // Marked answered so forward flings and the next entry work while the set is reviewed.
        for(Question question : questions)
            question.markAnswered();
    }

    /**
     * Only onFling acts; the other callbacks return false or do nothing, and the touch listener
     * ignores their results anyway.
     */
    private final GestureDetector.OnGestureListener gestureListener
            = new GestureDetector.OnGestureListener() {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Like the menu, flings wait until the question set has been loaded.
            if (!inputEnabled)
                return false;

            // atan2 gives 0 for a rightward fling and ±π for a leftward one; velocity (-800, 100)
            // gives about 173°, beyond 135°, so it goes forward.
            double flingAngle = Math.atan2(velocityY, velocityX);
            // A fling toward the left, with its angle beyond ±135°, goes forward, but only once
            // the current question is answered. A rightward fling within ±45° goes back, but only
            // outside a test in progress. Vertical flings are ignored.
            if (questionView.getQuestion() != null && questionView.getQuestion().isAnswered() && Math.abs(flingAngle) > 3 * Math.PI / 4) {
                nextQuestion();
                return true;
            } else if(finished && flingAngle > -Math.PI / 4 && flingAngle < Math.PI / 4) {
                previousQuestion();
                return true;
            }

            return false;
        }

        public void onLongPress(MotionEvent e) { }

        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        public void onShowPress(MotionEvent e) { }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };
}
