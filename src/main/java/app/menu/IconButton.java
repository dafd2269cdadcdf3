/*
 * Builds a tappable icon tile in one of two layouts chosen by style: style 2 stacks a
 * theme-coloured hexagon, an icon drawn over it and a label below; any other style puts a tinted
 * icon and a bottom label inside a rounded gradient card. Sizes come from a 10dp unit and a screen
 * size measured once and shared by all instances. The IconItem methods change the icon, the text
 * and, through refreshColors, re-read the colours from AppSettings after a theme change.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.R;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

public class IconButton extends RelativeLayout implements IconItem {
    /**
     * var
     */
    private final int style;

    private final ImageView icon;
    private final ImageView backgroundIcon;
    private final TextView label;

    /**
     * Shared by every instance and measured only by the first one built; because it takes the
     * smaller of width and height, rotating the device does not change it. For example, a 1080 x
     * 1920 screen at 3x density gives 1080 - 5 * 30 = 930 px.
     */
    private static int screenSize;

    public IconButton(Context context, int style) {
        super(context);

        this.style = style;

        setClickable(true);

        // Base unit for every size below; at 3x density it is 30 px.
        int margin = DisplayUtils.dpToPx(context, 10);

        if (screenSize == 0) {
            screenSize = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            screenSize = screenSize - margin * 5;
        }

        RelativeLayout.LayoutParams rl;

        rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The hexagon is 6 units square. In style 2 the icon is 4 units tall with a 1-unit top
        // margin, so the label top (4 + 1 + 1 = 6 units) lands exactly at the hexagon's lower
        // edge.
        rl.width = margin * 6;
        rl.height = rl.width;

        backgroundIcon = new ImageView(context);
        backgroundIcon.setLayoutParams(rl);
        backgroundIcon.setImageResource(R.drawable.ic_hexagon);
        backgroundIcon.setColorFilter(AppSettings.getThemeColor());

        rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.setMargins(0, margin, 0, 0);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // In the card style the icon is a sixth of the shared screen size (930 / 6 = 155 px in the
        // example) and the card a third of it (310 px).
        rl.height = style == 2 ? margin * 4 : screenSize / 6;
        rl.width = rl.height;

        icon = new ImageView(context);
        icon.setLayoutParams(rl);

        // The label sits below the icon in the labeled style
        int labelTop = rl.height + rl.topMargin + margin;

        rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (style == 2) {
            rl.setMargins(0, labelTop, 0, margin);
            rl.addRule(ALIGN_PARENT_TOP);
        } else {
            rl.setMargins(0, 0, 0, margin);
            rl.addRule(ALIGN_PARENT_BOTTOM);
        }

        label = new TextView(context);
        label.setTextSize(style == 2 ? 14 : 12);
        label.setTextColor(AppSettings.getFontColor());
        label.setLayoutParams(rl);
        label.setSingleLine(true);

        if (style == 2) {
            addView(backgroundIcon);
            addView(icon);
            addView(label);
        } else {
            // In the card style the icon is tinted with the font colour at alpha 150 of 255.
            icon.setColorFilter(ColorUtils.withAlpha(150, AppSettings.getFontColor()));

            GradientDrawable gd = new GradientDrawable();
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Vertical gradient between two shades of the background colour, made by
            // ColorUtils.lighten with +0.05 and -0.05; refreshColors rebuilds the same pair.
            gd.setColors(new int[]{ColorUtils.lighten(AppSettings.getBackColor(), 0.05f), ColorUtils.lighten(AppSettings.getBackColor(), -0.05f)});
            gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gd.setCornerRadius(margin * 2);

            rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl.setMargins(margin / 2, margin / 2, margin / 2, margin);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);

            rl.height = screenSize / 3;
            rl.width = rl.height;

            // The card is the only direct child in this style, which refreshColors relies on when
            // it reads getChildAt(0).
            RelativeLayout labelLayout = new RelativeLayout(context);
            labelLayout.setLayoutParams(rl);
            labelLayout.setBackground(gd);
            labelLayout.addView(icon);
            labelLayout.addView(label);

            addView(labelLayout);

            // Elevation exists only from API 21; older devices show the card without a shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                labelLayout.setClipToPadding(false);
                labelLayout.setElevation(margin / 2f);
            }
        }

        // Returning false leaves the event unconsumed, so the tilt animation runs and normal click
        // handling still fires.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewAnimations.tiltOnTouch(v, event);
                return false;
            }
        });
    }

    @Override
    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    @Override
    public void setText(String text) {
        this.label.setText(text);
    }

    @Override
    public void refreshColors() {
        if (style == 2) {
            backgroundIcon.setColorFilter(AppSettings.getThemeColor());
        } else {
            icon.setColorFilter(ColorUtils.withAlpha(150, AppSettings.getFontColor()));

            // The type check keeps this step from failing when the first child has no gradient
            // background.
            if (getChildAt(0).getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) getChildAt(0).getBackground()).setColors(new int[]{ColorUtils.lighten(AppSettings.getBackColor(), 0.05f), ColorUtils.lighten(AppSettings.getBackColor(), -0.05f)});
                getChildAt(0).invalidate();
            }
        }

        label.setTextColor(AppSettings.getFontColor());
    }
}
