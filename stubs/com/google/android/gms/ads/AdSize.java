// Stand-in: the Google Mobile Ads SDK (not served by any registry), with its minified names:
// AdSize.i is the standard 320x50 dp banner and b(Context) its height in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize i = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int b(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
