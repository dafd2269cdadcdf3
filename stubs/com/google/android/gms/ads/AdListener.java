// Stand-in: the Google Mobile Ads SDK (not served by any registry). Banner events; only the failure
// is ever reported.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
