/*
 * Draws one quiz card: a centred box holding the prompt word. The answer label is built but left
 * out of the box until revealRight adds it, clears the box's background and widens the box to full
 * width. markCorrect reveals the answer and turns the card green. The static cardHeight is shared
 * with CardStack, which uses it to work out how far a card falls.
 */
package app.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

class CardItem extends RelativeLayout {
    /**
     * Each constructor overwrites this value, so it holds the height of the most recently built
     * card. It stays 24 until a card is built.
     */
    public static int cardHeight = 24;
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final LinearLayout container;

    public CardItem(Context context) {
        super(context);

        int margin = DisplayUtils.dpToPx(context, 10);
        // The height is 28 sp turned into pixels. For example, a scaledDensity of 2 gives 56 px.
        cardHeight = (int)(28 * context.getResources().getDisplayMetrics().scaledDensity);

        ViewGroup.LayoutParams cardLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayout.height = cardHeight;

        this.setLayoutParams(cardLayout);

        LayoutParams rootLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLayout.addRule(CENTER_HORIZONTAL);

        container = new LinearLayout(context);
        container.setLayoutParams(rootLayout);
        container.setBackgroundColor(ColorUtils.shiftBrightness(AppSettings.getBackColor(), -0.1F));
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 2 with each label at weight 1 splits the box in halves, but only after
        // the right label has been added.
        container.setWeightSum(2);

        LinearLayout.LayoutParams leftLabelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftLabelLayout.setMargins(margin, 0, margin, 0);
        leftLabelLayout.weight = 1;

        leftLabel = new TextView(context);
        leftLabel.setTextSize(20);
        leftLabel.setTypeface(null, Typeface.BOLD);
        leftLabel.setLayoutParams(leftLabelLayout);
        leftLabel.setTextColor(AppSettings.getFontColor());
        // The left word is right-aligned and the right word keeps the default alignment, so the
        // two words meet at the centre.
        leftLabel.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams rightLabelLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightLabelLayout.setMargins(margin, 0, margin, 0);
        rightLabelLayout.weight = 1;

        rightLabel = new TextView(context);
        rightLabel.setTextSize(20);
        rightLabel.setTypeface(null, Typeface.BOLD);
        rightLabel.setLayoutParams(rightLabelLayout);
        rightLabel.setAlpha(0.9F);
        rightLabel.setTextColor(AppSettings.getFontColor());

        // Only the left label is attached here, so the answer stays hidden until revealRight.
        container.addView(leftLabel);
        this.addView(container);
    }

    /**
     * The text can be read while the label is still detached, which lets CardStack compare answers
     * before the label is shown.
     */
    public String getRightText() {
        return rightLabel.getText().toString();
    }

    public void setRightText(String text) {
        rightLabel.setText(text);
    }

    public void markCorrect() {
        revealRight();
        this.setBackgroundColor(Color.argb(255, 0, 158, 0));
    }

    public void setLeftText(String text) {
        leftLabel.setText(text);
    }

    public void revealRight() {
        // rightLabel gets a parent here, and Android throws if a view that already has a parent is
        // added again, so this runs at most once per card.
        container.addView(rightLabel);
        container.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // The new params drop the CENTER_HORIZONTAL rule, and the box stretches to the full width
        // of the card.
        LayoutParams fillParent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(fillParent);
    }
}
