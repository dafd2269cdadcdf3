/*
 * Runs a timed speaking quiz. It draws a random batch of training items, turns them into cards,
 * and lets the user step through them with buttons or horizontal flings, hearing each word and
 * answering into the microphone. Starting and finishing go through setStopped: a start loads fresh
 * cards and restarts the timer, and a finish hides the mic, cancels recognition, stops the timer
 * and scores the run. Recognizer callbacks drive the mic button's color and enabled state and
 * forward results to the card view for grading. The quiz language lives in a static field so cards
 * can read its locale.
 */
package app.quiz2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ads.panel.BaseAdScreen;
import app.language.Language;
import app.language.Share;
import app.core.SpeechSession;
import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.picker.ConfirmDialog;
import app.picker.SlideBanner;
import app.quiz.result.AnswerState;
import app.quiz.result.ResultDatabase;
import app.quiz.result.TestResult;
import app.ui.scoring.TimerCountLayout;
import app.ui.scoring.CountView;
import app.task.TimeSpan;
import app.timer.StopwatchView;
import app.training.TrainingDatabase;
import app.training.WordListManager;
import app.util.AppSettings;
import app.util.Strings;

import java.util.ArrayList;

public class QuizScreen extends BaseAdScreen {

    /**
     * GREEN colors the mic button while listening, and RED colors it while idle.
     */
    static final int GREEN = Color.argb(255, 13, 199, 23);
    static final int RED = Color.argb(255, 198, 12, 19);
    /**
     * This field is static so QuizCard can reach the locale without a reference to the screen.
     * Each new screen overwrites it.
     */
    private static Language language;
    private final TrainingDatabase cardStore;
    private final SpeechSession session;
    private final StopwatchView timerView;
    private final CountView countView;
    private final QuizCardView cardView;
    /**
     * Chooses whether the drawn items come from the memorized set. The flag is toggled from the
     * action bar and passed into the database query.
     */
    private boolean memorizedMode = false;
    /**
     * Starts true so the constructor's setStopped(false) performs a real start. setStopped ignores
     * calls that do not change the state.
     */
    private boolean stopped = true;
    private ArrayList<QuizCard> cards;

    public QuizScreen(Activity activity, Language language) {
        super(activity, true, false);
        QuizScreen.language = language;
        cardStore = TrainingDatabase.getInstance(context);
        session = new SpeechSession(context, QuizScreen.language.getCode());
        getBodyLayout().setClickable(true);
        // The final detector field declared further down is assigned here. The listener it uses is
        // a field initializer, and those run before this constructor body, so it is already set.
        gestureDetector = new GestureDetector(context,gestureListener);
        TimerCountLayout scoreLayout = new TimerCountLayout(context);
        timerView = scoreLayout.getTimerView();
        countView = scoreLayout.getCountView();
        getHeaderContentLayout().addView(scoreLayout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cardView = new QuizCardView(context, QuizScreen.language.getCode());
        cardView.setLayoutParams(layoutParams);
        cardView.setOnCardChangedListener(new QuizCardView.OnCardChangedListener() {
            @Override
            public void onCardChanged(QuizCard card) {
                // Each newly shown card is spoken automatically. The count is its 1-based
                // position: the third of ten shows 3 of 10. Previous is disabled on the first card
                // and next on the last.
                if (card != null && cards.size() > 0) {
                    speakCard();
                    countView.updateCount(cards.indexOf(card) + 1, cards.size());
                    getActionBar().findItem("previous")
                            .setEnabled(countView.getCount() != 1);
                    getActionBar().findItem("next")
                            .setEnabled(countView.getCount() < cards.size());
                }
            }
        });
        cardView.getMicButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestMicPermission();
            }
        });
        getBodyLayout().addView(cardView);

        // The listener below tells the buttons apart by these tags, not by their labels, and
        // findItem locates them later by the same tags.
        getActionBar().addCompactButton(Icon.Heart,
                "Memorized test",
                "memorized");
        getActionBar().addButton(Icon.Stop,
                Strings.get(context, "finish"),
                "restart");
        getActionBar().addButton(Icon.Previous,
                Strings.get(context, "previous"),
                "previous");
        getActionBar().addButton(Icon.Sound,
                Strings.get(context, "listen"),
                "listen");
        getActionBar().addButton(Icon.Next,
                Strings.get(context, "next"),
                "next");
        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry entry, String tag) {
                if ("listen".equals(tag)) {
                    speakCard();
                } else if ("previous".equals(tag)) {
                    showPreviousCard();
                } else if ("next".equals(tag)) {
                    showNextCard();
                } else if ("restart".equals(tag)) {
                    // A single button both starts and finishes by flipping the current state.
                    setStopped(!stopped);
                } else if ("memorized".equals(tag)) {
                    Icon icon;
                    if (memorizedMode) {
                        entry.setText("Memorized test");
                        icon = Icon.Heart;
                    } else {
                        // Entering memorized mode first checks that there are enough items for a
                        // test; if there are not, the mode stays as it was. Leaving memorized mode
                        // needs no check.
                        if (!TrainingDatabase.checkEnoughForTest(context, getRootLayout()))
                            return;
                        entry.setText("Unmemorized test");
                        icon = Icon.HeartLine;
                    }
                    entry.setSymbol(icon);
                    memorizedMode = !memorizedMode;
                    // If a run is already active, setStopped(false) does nothing, so the new mode
                    // only takes effect on the next start.
                    setStopped(false);
                }
            }
        });
        // The first card has nothing before it, so previous starts disabled.
        getActionBar().findItem("previous").setEnabled(false);
        getBodyLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false lets touches reach other handlers; the detector only reacts to
                // flings.
                return false;
            }
        });

        // A run starts only for languages Share reports as supported. Otherwise the action bar and
        // mic are disabled and a dialog explains why, leaving the screen stopped with no cards.
        if (Share.isSupported(QuizScreen.language.getCode())) {
            setStopped(false);
        } else {
            getActionBar().setEnabledState(false);
            cardView.getMicButton().setEnabled(false);
            ConfirmDialog.show(getRootLayout(),
                    "This feature is not supported for " + QuizScreen.language.getName(),
                    "You can change your native language from the app settings.");

        }

        // Within this class, recognition only starts from the mic button, which is after this
        // listener has been registered.
        session.setListener(new SpeechSession.RecognizerListener() {
            @Override
            public void onIdle() {
                // Disabling the mic while listening prevents a second tap from restarting
                // recognition. The button is re-enabled here once the session is idle.
                cardView.getMicButton().setEnabled(true);
                cardView.getMicButton().setBackColor(RED);
            }

            @Override
            public void onResults(ArrayList<String> matches) {
                cardView.onSpeechResults(matches);
            }

            @Override
            public void onListening() {
                cardView.getMicButton().setEnabled(false);
                cardView.getMicButton().setBackColor(GREEN);
            }

            @Override
            public void onMessage(String errorMessage) {
                SlideBanner.showWithIcon(getRootLayout(), errorMessage, Icon.Exclamation, 3000);
            }
        });
    }

    public static Language getLanguage() {
        return language;
    }

    /**
     * Listening stops before speaking so recognition and playback do not overlap. A missing engine
     * starts the install flow, and missing data or an unsupported language shows a dialog. Any
     * other status is not reported.
     */
    private void speakCard() {
        session.stopListening();
        if (cardView.getCard() != null) {
            Share.TtsStatus status = Share.speak(cardView.getCard().getWord(), language.getLocale());
            if (status == Share.TtsStatus.NOT_INSTALL) {
                Share.install(context, Share.getInstallData(language.getLocale()));
            } else if (status == Share.TtsStatus.LANG_MISSING_DATA) {
                ConfirmDialog.show(getRootLayout(),
                        "MISSING DATA", "Please install the language data or connect to the internet. " +
                                "Language: " + language.getLocale().getDisplayName());
            } else if (status == Share.TtsStatus.LANG_NOT_SUPPORTED) {
                ConfirmDialog.show(getRootLayout(),
                        "LANGUAGE NOT SUPPORTED", " TTS engine is not supported " +
                                language.getLocale().getDisplayName() + " language.");
            }
        }
    }

    /**
     * With no current card, the first card is shown; at the last card nothing happens. indexOf
     * finds the card by identity, because QuizCard does not override equals. After a restart the
     * old card is not in the new list, so indexOf gives -1 and the next index is 0, the first
     * card.
     */
    private void showNextCard() {
        if (cards == null || cards.size() == 0) return;
        if (cardView.getCard() == null) {
            cardView.showCard(cards.get(0), 1);
        } else {
            int nextIndex = cards.indexOf(cardView.getCard()) + 1;
            if (nextIndex < cards.size())
                cardView.showCard(cards.get(nextIndex), 1);
        }
    }

    /**
     * In the same restart case the index becomes -2, so a backward move does nothing until a card
     * from the current list is shown.
     */
    private void showPreviousCard() {
        if (cards == null || cards.size() == 0) return;
        if (cardView.getCard() == null) {
            cardView.showCard(cards.get(0), -1);
        } else {
            int prvIndex = cards.indexOf(cardView.getCard()) - 1;
            if (prvIndex > -1)
                cardView.showCard(cards.get(prvIndex), -1);
        }
    }

    /**
     * Repeated calls with the same value return early, so the finish steps, including saving a
     * score, run once per run.
     */
    private void setStopped(boolean stopped) {
        if (this.stopped == stopped) return;
        this.stopped = stopped;
        MenuEntry entry = getActionBar().findItem("restart");
        if (this.stopped) {
            cardView.getMicButton().setVisibility(View.INVISIBLE);
            session.cancel();
            entry.setText(Strings.get(context, "start"));
            entry.setSymbol(Icon.Play);
            timerView.stop();
            showScore();
        } else {
            cardView.getMicButton().setVisibility(View.VISIBLE);
            entry.setText(Strings.get(context, "finish"));
            entry.setSymbol(Icon.Stop);
            // A fresh random batch replaces the old list. The following showNextCard then lands on
            // its first card, as traced in that method.
            cards = QuizCard.fromEntries(
                    cardStore.getRandomItemsToAsk(
                            AppSettings.getTestQuestionsCount(),
                            WordListManager.getInstance().getSelectedList().getId(),
                            memorizedMode,
                            AppSettings.getUserLevel()),
                    language.getCode());
            timerView.restart();
            showNextCard();
        }
    }

    /**
     * With 10 cards, 120 seconds, 6 right and 2 wrong, the pace is 12 s per card. The bonus is
     * round((20 - 12) * 6) = 48, so the score is 60 - 5 + 48 = 103. A pace slower than 20 s gives
     * no bonus. The pace divides by all cards, answered or not.
     */
    private void showScore() {
        if (cards == null || cards.size() == 0) return;
        int correctCount = 0;
        int wrongCount = 0;
        float score;
        for (QuizCard card : cards) {
            if (card.getResult() == AnswerState.Right) {
                correctCount++;
            } else if (card.getResult() == AnswerState.Wrong) {
                wrongCount++;
            }
        }
        float timeBonus = 0;
        // With no graded answers the bonus stays 0, so a run where nothing was said scores 0.
        if (correctCount + wrongCount != 0) {
            float paceOfWork = 1.0F * timerView.getElapsedTime().getTotalSeconds() / cards.size();
            timeBonus = Math.round((20 - paceOfWork) * correctCount);
            if (timeBonus < 0)
                timeBonus = 0;
        }
        score = correctCount * 10 - wrongCount * 2.5F + timeBonus;
        // The first value, 10, is also passed to getMaxPoint below, so the saved result and the
        // high-score lookup must be changed together.
        TestResult result = new TestResult(
                10,
                cards.size(),
                correctCount,
                wrongCount,
                score,
                timerView.getElapsedTime().getTotalSeconds(),
                TimeSpan.now().getTotalSeconds()
        );
        // The comparison happens before saving, so the new result is measured only against earlier
        // results.
        if (score > ResultDatabase.getMaxPoint(context, 10)) {
            TestResult.showResultDialog(activity, result.describe(context) +
                    "\n\n\t\tCongratulations!\n\t\tNew high score!", getBodyLayout());
        } else {
            TestResult.showResultDialog(activity, result.describe(context), getBodyLayout());
        }
        ResultDatabase.saveResult(context, result);
    }

    /**
     * On API 23 and up, the record-audio permission is checked at runtime. If it is missing,
     * either a rationale dialog is shown or the system request is made with code 1. In neither
     * case does listening start, so the user taps again after granting.
     */
    private void requestMicPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.RECORD_AUDIO)) {
                    ConfirmDialog.show(getRootLayout(),
                            Strings.get(context, "micPermTitle"),
                            Strings.get(context, "micPermMessage"));
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                }
            } else {
                session.startListening();
            }
        } else {
            session.startListening();
        }
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distX, float distY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Angles come from the fling velocity, within a π/4 cone either side of horizontal.
            // For example, velocity (-1000, 300) gives theta ≈ 2.85, above 3π/4 ≈ 2.36, so it
            // counts as a left swipe. Steeper, mostly vertical flings return false.
            final double THRESHOLD = Math.PI / 4;
            double theta = Math.atan2(velocityY, velocityX);
            // A left swipe shows the next card, a right swipe the previous one.
            if (Math.abs(theta) > Math.PI - THRESHOLD) {
                showNextCard();
                return true;
            } else if (theta > -THRESHOLD && theta < THRESHOLD) {
                showPreviousCard();
                return true;
            }
            return false;
        }
    };
    private final GestureDetector gestureDetector;

    /**
     * The speech session is released before the base class handling runs.
     */
    @Override
    public void onPostCreate() {
        session.destroy();
        super.onPostCreate();
    }
}
