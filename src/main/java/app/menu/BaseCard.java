/*
 * Builds a rounded card: a protected LinearLayout container, with a slightly lightened background,
 * that subclasses fill in the orientation given to the constructor, plus an optional thin
 * theme-colored accent bar centered vertically at its left edge. margin and radius are pixel sizes
 * computed once here and reused for spacing, corners, elevation and the bar's size, so changing
 * either one moves all of these together.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.widget.GradientView;

public abstract class BaseCard extends RelativeLayout {
    /**
     * var
     */
    protected final LinearLayout container;
    protected final int margin;
    protected final int radius;

    public BaseCard(Context context, boolean accentColor, int orientation) {
        super(context);

        margin = DisplayUtils.dpToPx(context, 5);
        radius = DisplayUtils.dpToPx(context, 3);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ColorUtils.lighten(AppSettings.getBackColor(), 0.03f));
        gd.setCornerRadius(radius);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin uses radius instead of margin, so the card sits slightly closer to its
        // top edge than to its other edges.
        rl.setMargins(margin, radius, margin, margin);

        container = new LinearLayout(context);
        container.setOrientation(orientation);
        container.setLayoutParams(rl);
        container.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setClipToPadding(false);
            container.setElevation(radius);
        }

        addView(container);

        if (accentColor) {
            rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rl.setMargins(margin, 0, 0, 0);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);

            // If dpToPx returns 10 for margin and 6 for radius, the bar is 3 px wide (integer
            // division) and 70 px tall.
            rl.width = radius / 2;
            rl.height = margin * 7;

            GradientView viewAccent = new GradientView(context);
            viewAccent.setLayoutParams(rl);
            viewAccent.setColor(AppSettings.getThemeColor());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Twice the margin is above the container's elevation of radius, so on API 21+ the
                // bar is drawn over the card rather than under it.
                viewAccent.setTranslationZ(margin * 2);
            }

            addView(viewAccent);
        }
    }
}
