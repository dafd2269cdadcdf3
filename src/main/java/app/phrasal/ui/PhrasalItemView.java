/*
 * Builds a card that shows one phrasal verb and its meaning as two equal-weight text views in the
 * card's container; setPhrasalVerb fills them and can be called again to rebind the same card.
 */
package app.phrasal.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.BaseCard;
import app.util.AppSettings;
import app.util.ColorUtils;

public class PhrasalItemView extends BaseCard {

    private final TextView verbView;
    private final TextView meaningView;

    public PhrasalItemView(Context context) {
        super(context, true, 0);

        int margin = this.margin;
        int radius = this.radius;
        // A weight sum of 2 with weight 1 on each text view gives each one half of the container's
        // space.
        container.setWeightSum(2f);

        LinearLayout.LayoutParams verbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        verbParams.gravity = Gravity.CENTER_VERTICAL;
        {
            // Inner edges get one margin and outer edges three; top and bottom add the corner
            // radius, so margin 4 and radius 8 give 12 above and below.
            verbParams.setMargins(3 * margin, margin + radius, margin, margin + radius);
            verbParams.weight = 1f;
        }

        verbView = new TextView(context);
        verbView.setLayoutParams(verbParams);
        verbView.setTextSize(AppSettings.getFontSize() + 1f);
        verbView.setTextColor(AppSettings.getFontColor());

        LinearLayout.LayoutParams meaningParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        meaningParams.gravity = Gravity.CENTER_VERTICAL;
        {
            meaningParams.setMargins(margin, margin + radius, 3 * margin, margin + radius);
            meaningParams.weight = 1f;
        }

        meaningView = new TextView(context);
        meaningView.setLayoutParams(meaningParams);
        meaningView.setTextSize(AppSettings.getFontSize());
        // The verb uses one size step above the base font, while the meaning keeps the base size
        // with its colour brightness shifted by -0.1.
        meaningView.setTextColor(ColorUtils.shiftBrightness(AppSettings.getFontColor(), -0.1f));

        container.addView(verbView);
        container.addView(meaningView);
    }

    public void setPhrasalVerb(PhrasalVerb phrasalVerb) {

        verbView.setText(phrasalVerb.getPhrase());
        meaningView.setText(phrasalVerb.getMeaning());
    }

}
