/*
 * Shows one question and answer pair on a rounded panel, takes a yes or no judgment and swaps
 * cards with an animation. setCard stores the new card and plays a slide-out on the parent view.
 * After a 500 ms delay and the 200 ms slide-out, showCard writes the texts, resets the color,
 * makes the card answerable and tells the SelectionListener, and then the parent slides back in.
 * answer() accepts one judgment per shown card and colors the panel green or red. It then reports
 * to the AnswerListener whether the judgment matched the card's isCorrect flag.
 */
package app.puzzle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

@SuppressLint("ViewConstructor")
class QuestionCard extends LinearLayout {
    public interface AnswerListener {
        void onAnswer(boolean correct);
    }

    public interface SelectionListener {
        void onCardChanged(Card card);
    }

    private final GradientDrawable background;

    private Card card;
    private AnswerListener answerListener;
    private SelectionListener selectionListener;

    private final TextView questionText;
    private final TextView answerText;

    /**
     * True only between showCard with a non-null card and the next accepted answer, so a second
     * press on the same card is ignored.
     */
    private boolean answerable = false;

    @SuppressWarnings("WeakerAccess")
    public QuestionCard(Context context) {
        super(context);

        final int smallGap = DisplayUtils.dpToPx(context, 10);

        background = new GradientDrawable();
        background.setCornerRadius(1f * smallGap);
        // Slightly darker than the app background; showCard sets this same color again after an
        // answer has tinted the panel.
        background.setColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.05f));

        setOrientation(LinearLayout.VERTICAL);
        setBackground(background);

        LayoutParams props;

        props = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        props.setMargins(smallGap, smallGap / 2, smallGap, smallGap / 2);
        props.gravity = Gravity.CENTER_HORIZONTAL;

        questionText = new TextView(context);
        questionText.setTextSize(26);
        questionText.setLayoutParams(props);
        questionText.setTextColor(AppSettings.getFontColor());

        answerText = new TextView(context);
        answerText.setTextSize(26);
        answerText.setLayoutParams(props);
        answerText.setTextColor(AppSettings.getFontColor());

        addView(questionText);
        addView(answerText);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            setElevation(1f * smallGap);
        }
    }

    private AnimationSet createSlideOutAnimation() {
        // Moves 400 px to the right while fading out, both over 200 ms.
        TranslateAnimation slide = new TranslateAnimation(0, 400, 0, 0);
        slide.setDuration(200);

        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(200);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(slide);
        set.addAnimation(fade);
        // The 500 ms start offset keeps the answered card, with its green or red tint, in view
        // before it slides away.
        set.setStartOffset(500);

        return set;
    }

    /**
     * Slides the parent in from the left and fades it in; this is played after the slide-out
     * animation.
     */
    private AnimationSet createSlideInAnimation() {
        TranslateAnimation slide = new TranslateAnimation(-400, 0, 0, 0);
        slide.setDuration(200);

        AlphaAnimation fade = new AlphaAnimation(0, 1);
        fade.setDuration(200);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(slide);
        set.addAnimation(fade);

        return set;
    }

    /**
     * Both animations are set on the parent, so the whole container moves. The content is swapped
     * in onAnimationEnd, when the parent has faded out completely.
     */
    private void animateIn() {
        AnimationSet set = createSlideOutAnimation();
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                showCard();

                AnimationSet slideIn = createSlideInAnimation();

                ((View) getParent()).setAnimation(slideIn);
                slideIn.start();
            }
        });

        ((View) getParent()).setAnimation(set);
        set.start();
    }

    private void showCard() {
        background.setColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.05f));

        // A null card leaves the panel blank and unanswerable, which is how it looks after the
        // game ends.
        answerable = (card != null);

        questionText.setText(card != null ? card.getQuestion() : "");
        answerText.setText(card != null ? card.getAnswer() : "");

        if (selectionListener != null) {
            selectionListener.onCardChanged(card);
        }
    }

    public void answer(boolean choice) {
        if (!answerable) return;

        answerable = false;

        if (card == null) {
            if (answerListener != null) {
                answerListener.onAnswer(true);
            }

            return;
        }

        // A judgment is right when the player presses yes on a matching pair or no on a mismatched
        // one.
        background.setColor(choice == card.isCorrect()
                ? Color.argb(0xFF, 0x0A, 0xB2, 0x18)
                : Color.argb(0xFF, 0xB9, 0x0E, 0x09));

        if (answerListener != null) {
            answerListener.onAnswer(choice == card.isCorrect());
        }
    }

    public void setAnswerListener(AnswerListener listener) {
        answerListener = listener;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setCard(Card card) {
        // The field changes at once, but the new texts appear only when the slide-out ends, about
        // 700 ms later.
        this.card = card;

        animateIn();
    }
}
