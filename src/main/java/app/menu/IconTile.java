/*
 * A clickable rounded tile with a theme-colored gradient background, a square icon near the top
 * and a one-line white label below it, which tilts while touched. All sizes are multiples of unit.
 * setTag and setOnClickListener from IconItem are met by the inherited View methods.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

public class IconTile extends RelativeLayout implements IconItem {

    private final ImageView icon;
    private final TextView label;
    /**
     * Base size in pixels (10 dp); the corner radius, icon size and every margin are multiples of
     * it.
     */
    private final int unit;

    public IconTile(Context context) {
        super(context);

        this.setClickable(true);

        unit = DisplayUtils.dpToPx(context, 10);

        applyGradientBackground();

        final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.setMargins(0, unit * 2, 0, 0);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.addRule(CENTER_HORIZONTAL);
        iconParams.height = unit * 5;
        iconParams.width = unit * 5;

        icon = new ImageView(context);
        icon.setLayoutParams(iconParams);

        final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Label top is the icon's top margin plus its height plus unit, i.e. 2+5+1 = 8 units; with
        // unit = 20 px that gives 160 px, one unit below the icon.
        textParams.setMargins(unit, iconParams.topMargin + iconParams.height + unit, 0, unit);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        label = new TextView(context);
        label.setTextSize(18);
        label.setTextColor(Color.argb(255, 255, 255, 255));
        label.setLayoutParams(textParams);
        label.setMaxLines(1);

        this.addView(icon);
        this.addView(label);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ViewAnimations.tiltOnTouch(IconTile.this, event);
                // Returning false leaves the event unconsumed, so normal click handling still runs
                // after the tilt animation has seen it.
                return false;
            }
        });
    }

    private void applyGradientBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The theme color is lightened by +0.1 and -0.1 for the top and bottom of the gradient; it
        // is read on each call, which is why refreshColors only calls this method again.
        shape.setColors(new int[]{ColorUtils.lighten(AppSettings.getThemeColor(), .1f),
                ColorUtils.lighten(AppSettings.getThemeColor(), -.1f)});
        shape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        shape.setCornerRadius(unit);

        this.setBackground(shape);
    }

    @Override
    public void refreshColors() {
        applyGradientBackground();
    }

    @Override
    public void setIcon(int id) {
        icon.setImageResource(id);
    }

    @Override
    public void setText(String text) {
        label.setText(text);
    }

}
