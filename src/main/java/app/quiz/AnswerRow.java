/*
 * Shows three answer cards side by side and reports which one the user picks. Checking a card
 * reads its text, disables all three cards, slides the row out and then calls the AnswerListener.
 * setOptions puts new texts on the cards, unchecks and re-enables them, and slides the row back
 * in. CardDeck also calls disableButtons directly when a card falls unanswered or the stack fills.
 */
package app.quiz;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.match.view.FlipCardView;
import app.util.AppSettings;
import app.util.DisplayUtils;

class AnswerRow extends RelativeLayout {
    private AnswerListener listener;
    private final LinearLayout buttonRow;
    private final FlipCardView.CheckedChangeListener checkListener = new FlipCardView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlipCardView cardView, boolean isChecked) {
            // Only a change to checked counts. Unchecking, as showButtons does for each card,
            // leads to nothing here.
            if(isChecked) {
                String selected = cardView.getText().toString();

                // The cards are disabled before the listener runs, and the listener goes on to
                // confirm the answer.
                disableButtons();

                if(listener != null) {
                    listener.onSelected(selected);
                }
            }
        }
    };

    public AnswerRow(Context context)
    {
        super(context);

        int margin = DisplayUtils.dpToPx(context, 2);

        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rowParams.setMargins(margin, 0, margin, 0);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 3, each card has weight 1 and width 0, so each one takes exactly a
        // third of the row.
        buttonRow.setWeightSum(3);
        buttonRow.setAlpha(1);
        buttonRow.setLayoutParams(rowParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1;
        buttonParams.width = 0;
        buttonParams.setMargins(margin, margin, margin, margin);

        for(int i = 0; i < 3; i++) {
            FlipCardView cardView = new FlipCardView(context);
            // The cards use a font one step smaller than AppSettings.getFontSize().
            cardView.setFontSize(AppSettings.getFontSize() - 1);
            cardView.setLayoutParams(buttonParams);

            buttonRow.addView(cardView);
            // All three cards share one listener, and the cardView argument tells which card was
            // checked.
            cardView.setOnCheckedChangedListener(checkListener);
        }

        this.addView(buttonRow);
    }

    /**
     * The row moves 400 px to the right while it fades out over 350 ms. The start offset of 1000
     * ms keeps the chosen card in view for one second first.
     */
    private AnimationSet buildSlideOutAnimation() {
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 400, 0, 0);
        slideAnimation.setDuration(350);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(350);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setStartOffset(1000);

        return animationSet;
    }

    /**
     * This is the reverse of the slide-out, from -400 px to 0 while fading in. It has no delay, so
     * new options appear at once.
     */
    private AnimationSet buildSlideInAnimation() {
        TranslateAnimation slideAnimation = new TranslateAnimation(-400, 0, 0, 0);
        slideAnimation.setDuration(350);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(350);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    private void showButtons() {
        for(int i = 0; i < 3; i++) {
            buttonRow.getChildAt(i).setEnabled(true);
        }

        for(int i = 0; i < 3; i++) {
            FlipCardView cardview = (FlipCardView) buttonRow.getChildAt(i);
            cardview.setChecked(false);
        }

        Animation animation = buildSlideInAnimation();
        // Setting a new animation replaces any slide-out that is still running on the row.
        buttonRow.setAnimation(animation);
        animation.start();
    }

    public void disableButtons() {
        for(int i = 0; i < 3; i++) {
            buttonRow.getChildAt(i).setEnabled(false);
        }

        Animation animation = buildSlideOutAnimation();
        buttonRow.setAnimation(animation);
        animation.start();
    }

    public void setOptions(String[] options) {
        // An array that is null or not exactly three long is ignored. The row then keeps its old
        // texts and stays disabled.
        if(options == null || options.length != 3) {
            return;
        }

        for(int i = 0; i < 3; i++) {
            FlipCardView cardview = (FlipCardView) buttonRow.getChildAt(i);
            cardview.setText(options[i]);
        }

        showButtons();
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    public interface AnswerListener {
        void onSelected(String text);
    }
}
