// Stand-in: the Google Mobile Ads SDK (not served by any registry). The error every failed load
// reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
