// Stand-in: the Google Mobile Ads SDK (not served by any registry), with its minified names:
// a() is "dismissed" and d() "shown" (BaseAdScreen shows its result only after a()).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void a() {
    }

    public void d() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
