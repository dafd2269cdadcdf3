/*
 * Runs a timed yes/no matching game: each question pairs a word with either its own counterpart or
 * another item's, and the player judges the pair. start() resets the counters and fills the bar to
 * 100, then nextQuestion pulls two random items and hands a Card to the QuestionCard, whose
 * selection callback enables the two buttons. A button press disables both buttons and passes the
 * choice to the card, which reports back through answerListener; that updates the counters and the
 * bar and asks for the next question. An IntervalTimer drains the bar while not paused. When the
 * bar empties, stop() pauses the panel and tells the GameListener the game is over.
 */
package app.puzzle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.icon.CircleButton;
import app.icon.Icon;
import app.timer.IntervalTimer;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;
import app.util.AppSettings;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("ViewConstructor")
class GamePanel extends LinearLayout {

    private final QuestionCard questionCard;
    private final ProgressBar2 progressBar;

    private final CircleButton yesButton;
    private final CircleButton noButton;

    private final TrainingDatabase questionRepo;
    private final Random random;

    /**
     * True before the first start() and again after stop(). Ticks, answers, card changes and
     * nextQuestion all check it, so events that come outside a game change nothing.
     */
    private boolean paused;
    /**
     * Ticks since start(); only its remainder modulo drainInterval matters.
     */
    private int ticks;
    /**
     * Number of ticks per lost bar point, kept between 2 and 5 by nextQuestion.
     */
    private int drainInterval;

    /**
     * Questions shown since start(), including the one on screen; correctCount plus wrongCount
     * lags it by one while a question is open.
     */
    private int roundCount;
    private int correctCount;
    private int wrongCount;

    private IntervalTimer timer;
    private GameListener gameListener;

    /**
     * onAnswered is called for every accepted answer, and onGameOver once per game, the first time
     * stop() runs after start().
     */
    interface GameListener {
        void onGameOver();

        void onAnswered(boolean correct);
    }

    public GamePanel(Context context) {
        super(context);

        final int smallGap = DisplayUtils.dpToPx(context, 10);

        // Starting paused keeps the timer from running on attach until start() has been called.
        paused = true;
        drainInterval = 5;

        questionRepo = TrainingDatabase.getInstance(context);
        random = new Random();

        setOrientation(LinearLayout.VERTICAL);

        LayoutParams layoutParams;

        layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(smallGap / 2, smallGap / 2, smallGap / 2, 0);

        progressBar = new ProgressBar2(context);
        progressBar.setLayoutParams(layoutParams);
        // The bar reports empty every time its value is set to 0; stop() ignores the repeats
        // because it returns once paused.
        progressBar.setOnEmptyListener(new ProgressBar2.OnEmptyListener() {
            @Override
            public void onEmpty() {
                stop();
            }
        });

        addView(progressBar);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.weight = 1;
        RelativeLayout centeredView = new RelativeLayout(context);
        centeredView.setLayoutParams(layoutParams);

        addView(centeredView);

        RelativeLayout.LayoutParams positionalParams;

        positionalParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        positionalParams.setMargins(smallGap, 0, smallGap, 0);
        positionalParams.addRule(RelativeLayout.CENTER_VERTICAL);

        questionCard = new QuestionCard(context);
        questionCard.setLayoutParams(positionalParams);
        questionCard.setAnswerListener(answerListener);
        questionCard.setSelectionListener(new QuestionCard.SelectionListener() {
            @Override
            public void onCardChanged(Card card) {
                // While a game runs, the buttons follow the card: they are enabled once a card is
                // shown and disabled when setCard(null) clears it. While paused they are left as
                // they are.
                if (!paused) {
                    yesButton.setEnabled(card != null);
                    noButton.setEnabled(card != null);
                }
            }
        });

        centeredView.addView(questionCard);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(smallGap, smallGap, 2 * smallGap, 2 * smallGap);
        yesButton = new CircleButton(context);
        yesButton.setBackColor(Color.argb(0xFF, 0x0A, 0xAA, 0x00));
        yesButton.setFontColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        yesButton.setSymbol(Icon.Check);
        // Disabled until the selection listener first reports a shown card.
        yesButton.setEnabled(false);
        yesButton.setLayoutParams(layoutParams);
        yesButton.setSize(8 * smallGap);
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling both buttons before answering blocks a second press until the next
                // card is shown.
                yesButton.setEnabled(false);
                noButton.setEnabled(false);
                questionCard.answer(true);
            }
        });

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(2 * smallGap, smallGap, smallGap, 2 * smallGap);
        noButton = new CircleButton(context);
        noButton.setBackColor(Color.argb(0xFF, 0xB9, 0x0E, 0x09));
        noButton.setFontColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
        noButton.setSymbol(Icon.Cancel);
        noButton.setEnabled(false);
        noButton.setLayoutParams(layoutParams);
        noButton.setSize(8 * smallGap);
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yesButton.setEnabled(false);
                noButton.setEnabled(false);
                questionCard.answer(false);
            }
        });

        // setElevation needs API 21, the first level above KITKAT_WATCH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            yesButton.setElevation(1f * smallGap);
            yesButton.setClipToPadding(false);

            noButton.setElevation(1f * smallGap);
            noButton.setClipToPadding(false);
        }

        LinearLayout buttonRow = new LinearLayout(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(layoutParams);

        buttonRow.addView(yesButton);
        buttonRow.addView(noButton);

        addView(buttonRow);

        OnAttachStateChangeListener attachListener = new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The timer is created on the first attach only and then reused; detaching just
                // stops it, and a later attach restarts it only if a game is running.
                if (timer == null) {
                    timer = new IntervalTimer();
                    // One tick every 750 ms; with drainInterval 5 the bar loses 1 point every 3.75
                    // s.
                    timer.setPeriod(750);
                    timer.setListener(tickListener);
                }

                if (!paused) {
                    timer.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) {
                    timer.stop();
                }
            }
        };

        addOnAttachStateChangeListener(attachListener);
    }

    private final IntervalTimer.TickListener tickListener = new IntervalTimer.TickListener() {
        @Override
        public void onTick(long elapsed) {
            // The first tick after the game ends stops the timer here, so stop() does not need to
            // touch it.
            if (paused) {
                timer.stop();
            } else {
                ++ticks;

                // drainInterval falls from 5 to 2 as rounds pass, so the drain speeds up to one
                // point every 1.5 s.
                if (ticks % drainInterval == 0) {
                    progressBar.add(-1);
                }
            }
        }
    };

    private final QuestionCard.AnswerListener answerListener = new QuestionCard.AnswerListener() {
        @Override
        public void onAnswer(boolean correct) {
            // Answers after stop() are dropped, so the counters and score stay as they were at
            // game over.
            if (paused) return;

            if (gameListener != null) {
                // Told before progressBar.add, so a wrong answer that empties the bar is scored
                // before onGameOver.
                gameListener.onAnswered(correct);
            }

            // Counted before progressBar.add too, so the answer that empties the bar is in the
            // result.
            if (correct) {
                ++correctCount;
                // A correct answer restores 2 points and a wrong one costs 7; with the bar at 5, a
                // wrong answer sets -2, which is clamped to 0 and ends the game.
                progressBar.add(2);
            } else {
                ++wrongCount;
                progressBar.add(-7);
            }

            // If this answer emptied the bar, stop() has already set paused, and nextQuestion
            // returns at once.
            nextQuestion();
        }
    };

    private void stop() {
        // Returning when already paused makes onGameOver fire once, however often the bar reports
        // empty.
        if (paused) return;

        paused = true;
        // The null card blanks the texts and makes the card unanswerable once its slide-out ends.
        questionCard.setCard(null);
        if (gameListener != null) {
            gameListener.onGameOver();
        }
    }

    private void nextQuestion() {
        if (paused) return;

        ArrayList<TrainingItem> items;

        // Two items are requested from the selected list at the user's level. Item 0 always
        // supplies the question, and item 1 only supplies the mismatched answer.
        items = questionRepo.getRandomItemsToAsk(
                2,
                WordListManager.getInstance().getSelectedList().getId(),
                false,
                AppSettings.getUserLevel());

        Card card = new Card();
        card.setQuestion(items.get(0).getWord1());

        // Either the matching answer or the answer of the other item.
        if (random.nextInt() % 2 == 0) {
            card.setAnswer(items.get(0).getWord2());
            card.setCorrect(true);
        } else {
            card.setAnswer(items.get(1).getWord2());
            card.setCorrect(false);
        }

        questionCard.setCard(card);

        // The bar drains faster as more rounds are played.
        drainInterval = 5 - (++roundCount / 4);

        if (drainInterval < 2) {
            drainInterval = 2;
        }
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    /**
     * GameScreen calls this both when the screen is built and from its refresh button, so it must
     * also work as a restart in the middle of a game.
     */
    public void start() {
        paused = false;
        progressBar.setValue(100);
        // The counters are reset before nextQuestion, so the first question counts as round 1.
        ticks = 0;
        drainInterval = 5;
        roundCount = 0;
        correctCount = 0;
        wrongCount = 0;
        nextQuestion();

        // Before the first attach the timer does not exist yet; the attach listener starts it
        // then, because paused is now false.
        if (timer != null) {
            timer.start();
        }
    }

    public void setGameListener(GameListener listener) {
        gameListener = listener;
    }
}
