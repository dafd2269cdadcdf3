/*
 * Uses a rectangular GradientDrawable as the view background, shaded in a linear gradient from top
 * to bottom; the setters pass values through to that drawable.
 */
package app.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class GradientView extends View {
    private final GradientDrawable drawable;

    public GradientView(Context context) {
        super(context);

        drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        setBackground(drawable);
    }

    public void setCornerRadii(float tl, float tr, float br, float bl) {
        // GradientDrawable takes x and y radius pairs clockwise from top-left, so each corner
        // repeats one value and stays circular.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
    }

    public void setStroke(int width, int color) {
        drawable.setStroke(width, color);
    }

    public void setColor(int color) {
        drawable.setColor(color);
    }

    public void setColors(int[] color) {
        drawable.setColors(color);
    }
}
