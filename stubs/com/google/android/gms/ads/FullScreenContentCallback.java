// Stand-in: the Google Mobile Ads SDK (not served by any registry). BaseAdScreen shows its result
// only after onAdDismissedFullScreenContent.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
