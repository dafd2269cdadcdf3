/*
 * Shows one quiz card centered in a rounded, slightly lighter panel, with a large microphone
 * button below it or beside it. The panel holds the word, optional phonetics, the recognized
 * answer and the meaning as a hint. The owner calls showCard to switch cards: the panel slides
 * out, the texts refresh once the old card has gone, the panel slides back in, and the change
 * listener is told at once. Speech results arrive through onSpeechResults, which grades the
 * current card and colors the answer line. The layout is horizontal when the view is wider than
 * tall, vertical otherwise.
 */
package app.quiz2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dictionary.AssetDictionary;
import app.icon.CircleButton;
import app.icon.Icon;
import app.quiz.result.AnswerState;
import app.quiz.result.QuizView;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

import java.util.ArrayList;

class QuizCardView extends LinearLayout {

    /**
     * This language code decides whether the phonetics line exists in the layout; only "en" and
     * "de" get one.
     */
    private final String language;
    private final LinearLayout cardLayout;
    private final TextView pronunciationView;
    private final CircleButton micButton;
    private final Context context;
    private QuizCard card;
    private OnCardChangedListener cardListener;
    private final TextView wordView;
    private final TextView meaningView;
    private final TextView hintView;

    public QuizCardView(Context context, String language) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        int p = DisplayUtils.dpToPx(context, 5);
        this.language = language;

        GradientDrawable backDrawable = new GradientDrawable();
        // The panel is 5% brighter than the app background. Its corner radius equals the 5 dp
        // spacing unit used throughout.
        backDrawable.setColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), +0.05F));
        backDrawable.setCornerRadius(p);

        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        cardLayout = new LinearLayout(context);
        cardLayout.setBackground(backDrawable);
        cardLayout.setLayoutParams(cardLayoutParams);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        // Elevation is only applied from Lollipop on, the first release above KITKAT_WATCH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
            cardLayout.setElevation(p * 2);
        // The minimum width is two-thirds of the shorter screen side. For example, 720 x 1280
        // gives 480 px, so the panel keeps the same minimum in either orientation.
        cardLayout.setMinimumWidth(Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * 2 / 3);


        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.CENTER_HORIZONTAL;
        // These params are shared by the word line and the answer line. Both are centered with 25
        // dp side margins and 10 dp above.
        cardParams.setMargins(p * 5, p * 2, p * 5, 0);

        wordView = new TextView(context);
        wordView.setTextSize(AppSettings.getFontSize() + 8);
        wordView.setTextColor(AppSettings.getFontColor());
        wordView.setTypeface(null, Typeface.BOLD);
        wordView.setLayoutParams(cardParams);
        cardLayout.addView(wordView);

        LinearLayout.LayoutParams pronunciationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pronunciationParams.gravity = Gravity.CENTER_HORIZONTAL;
        pronunciationView = new TextView(context);
        pronunciationView.setTextSize(AppSettings.getFontSize());
        pronunciationView.setTextColor(AppSettings.getFontColor());
        pronunciationView.setTypeface(null, Typeface.ITALIC);
        pronunciationView.setLayoutParams(pronunciationParams);
        // For other languages the view is created but never added, and refreshTexts never sets its
        // text.
        if ("en".equals(language) || "de".equals(language))
            cardLayout.addView(pronunciationView);

        // Despite its name, this line shows the spoken answer; the meaning itself goes into
        // hintView.
        meaningView = new TextView(context);
        meaningView.setTextSize(AppSettings.getFontSize() + 8);
        meaningView.setTextColor(AppSettings.getFontColor());
        meaningView.setTypeface(null, Typeface.BOLD);
        meaningView.setLayoutParams(cardParams);
        cardLayout.addView(meaningView);

        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.RIGHT;
        hintParams.setMargins(p * 4, p, p * 4, p * 2);

        hintView = new TextView(context);
        hintView.setTextSize(AppSettings.getFontSize());
        hintView.setTextColor(AppSettings.getFontColor());
        hintView.setTypeface(null, Typeface.ITALIC);
        hintView.setAlpha(0.85F);
        hintView.setLayoutParams(hintParams);
        cardLayout.addView(hintView);

        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The weight lets the frame take all space left over after the mic button, so the card
        // stays centered in the remaining area in either orientation.
        frameParams.weight = 1;
        RelativeLayout frame = new RelativeLayout(context);
        frame.setLayoutParams(frameParams);
        frame.addView(cardLayout);
        addView(frame);

        LinearLayout.LayoutParams micParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        micParams.gravity = Gravity.CENTER;
        micParams.setMargins(p * 4, p * 4, p * 4, p * 4);

        micButton = new CircleButton(context);
        micButton.setSymbol(Icon.Microphone);
        micButton.setSize(DisplayUtils.dpToPx(context, 85));
        micButton.setLayoutParams(micParams);
        micButton.setFontColor(AppSettings.getBackColor());
        micButton.setBackColor(QuizScreen.RED);
        addView(micButton);
    }

    /**
     * With no card, the word, answer and hint lines are emptied. The answer color changes only
     * when an answer exists; otherwise the line keeps its last color, which is not visible while
     * its text is empty.
     */
    private void refreshTexts() {
        if (card == null) {
            wordView.setText("");
            meaningView.setText("");
            hintView.setText("");
        } else {
            wordView.setText(card.getWord());
            hintView.setText(card.getMeaning());
            if (card.getAnswer() == null) {
                meaningView.setText("");
            } else {
                meaningView.setText(card.getAnswer());
                meaningView.setTextColor(card.getResult() == AnswerState.Right ?
                        QuizView.CORRECT_COLOR : QuizView.WRONG_COLOR);
            }
            if ("en".equals(language) || "de".equals(language)) {
                pronunciationView.setText(AssetDictionary.getPhonetics(context, card.getWord(), language));
            }
        }
    }

    /**
     * The same direction value drives both the slide out and the slide back in. The quiz screen
     * passes 1 for forward moves and -1 for backward ones.
     */
    private void animateSwap(final int direction) {
        AnimatorSet set = ViewAnimations.slideOutWithFade(cardLayout, direction);
        // Once the old card has left, show the new texts and slide the card back in.
        set.addListener(new Animator.AnimatorListener() {
            // The end reported after a cancel is skipped, since the cancel has already swapped.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
                refreshTexts();
                ViewAnimations.slideInWithFade(cardLayout, direction).start();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (cancelled) return;
                refreshTexts();
                ViewAnimations.slideInWithFade(cardLayout, direction).start();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        set.start();
    }

    public QuizCard getCard() {
        return card;
    }

    public CircleButton getMicButton() {
        return micButton;
    }

    /**
     * Grades the current card against the recognizer's candidates and shows the result
     * immediately, without animation. If no answer was kept, the old text stays. The color is
     * still set from the result, and an Empty result takes the wrong color because only Right gets
     * the correct one.
     */
    public void onSpeechResults(ArrayList<String> matches) {
        if (card != null) {
            card.matchAnswer(matches);
            if (card.getAnswer() != null)
                meaningView.setText(card.getAnswer());
            meaningView.setTextColor(card.getResult() == AnswerState.Right ? QuizView.CORRECT_COLOR :
                    QuizView.WRONG_COLOR);
        }
    }

    public void setOnCardChangedListener(OnCardChangedListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * The field is set before the animation starts, but the texts only change when the slide-out
     * ends or is cancelled. So getCard already returns the new card while the old text is still
     * visible. The listener runs synchronously, before the animation finishes.
     */
    public void showCard(QuizCard card, int direction) {
        this.card = card;
        animateSwap(direction);
        if (cardListener != null)
            cardListener.onCardChanged(this.card);
    }

    public interface OnCardChangedListener {
        void onCardChanged(QuizCard card);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In landscape the mic button sits to the right of the card; in portrait it sits below.
        if (w > h) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
    }
}
