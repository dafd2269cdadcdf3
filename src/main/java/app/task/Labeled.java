package app.task;

/**
 * The ad unit ids of the app: getShortName for the banner, getDescription for the interstitial and
 * getTitle for the rewarded ad (see BaseAdScreen.adConfig).
 */
public interface Labeled {
    String getTitle();
    String getShortName();
    String getDescription();
}
