/*
 * Converts dp to pixels using the density from the first context seen, cached statically;
 * fractions are truncated, so 10dp at 2.625 gives 26.
 */
package app.util;

import android.content.Context;

public final class DisplayUtils {

    private static float density;

    public static int dpToPx(Context context, float dp) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * density);
    }
}
