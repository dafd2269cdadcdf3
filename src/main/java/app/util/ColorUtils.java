/*
 * Color helpers on packed ARGB ints: brightness changes go through HSV, and the other helpers
 * rework individual channels.
 */
package app.util;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * Adds amount to the HSV value and clamps it to 0..1, so a negative amount darkens. HSVToColor
     * returns an opaque color, so the input alpha is lost.
     */
    public static int lighten(int color, float amount) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] += amount;
        if (hsv[2] < 0) hsv[2] = 0;
        if (hsv[2] > 1) hsv[2] = 1;
        return Color.HSVToColor(hsv);
    }

    /**
     * Pushes the value away from the midpoint: with 0.1, a value of 0.8 becomes 0.9 and 0.3
     * becomes 0.2. Exactly 0.5 moves down.
     */
    public static int shiftBrightness(int color, float amount) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] += amount * (hsv[2] > 0.5f ? 1 : -1);
        if (hsv[2] < 0) hsv[2] = 0;
        if (hsv[2] > 1) hsv[2] = 1;
        return Color.HSVToColor(hsv);
    }

    public static int withAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Keeps alpha; RGB (10, 200, 255) becomes (245, 55, 0).
     */
    public static int invert(int color) {
        return Color.argb(Color.alpha(color),
                255 - Color.red(color),
                255 - Color.green(color),
                255 - Color.blue(color));
    }

    public static int invertWithAlpha(int alpha, int color) {
        return Color.argb(alpha,
                255 - Color.red(color),
                255 - Color.green(color),
                255 - Color.blue(color));
    }
}
