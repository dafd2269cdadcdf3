package app.task;

/**
 * The ad unit ids of the app: one for the rewarded ad, one for the banner and one for the
 * interstitial (see BaseAdScreen.adConfig).
 */
public interface AdUnits {
    /**
     * An ad unit id is tied to its format, so the three are not interchangeable.
     */
    String getRewardedId();
    String getBannerId();
    String getInterstitialId();
}
