// Stand-in: the Google Mobile Ads SDK (not served by any registry). Errors carry nothing.
package com.google.android.gms.ads;

public class AdError {
}
