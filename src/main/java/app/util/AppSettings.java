/*
 * Keeps app preferences in one SharedPreferences file and mirrors each in a static field, so reads
 * after the first come from memory. Each getter treats a sentinel (0, -1, or false for the
 * training flag) as "not loaded yet" and then reads the stored value with its default. Each setter
 * updates the field and writes through with an asynchronous apply. init must run first: until then
 * the save methods do nothing and the get methods return their defaults. The ad-free methods
 * adjust the no-ads expiry and the last-added time together.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public final class AppSettings {

    /**
     * Null until init; every save and get helper checks it, so calls made before init skip storage
     * without error.
     */
    private static SharedPreferences prefs;
    /**
     * Only a true value is cached; while it is false, isTrainingDbInstalled reads storage again on
     * each call.
     */
    private static boolean trainingDbInstalled;

    /**
     * Opaque blue, used as the fallback when no theme color has been saved.
     */
    private static final int defaultThemeColor = Color.argb(255, 26, 115, 232);

    /**
     * Fields that start at 0 or -1 are caches filled on first read. Because the sentinel can also
     * be stored, a saved 0 (or -1) makes the matching getter read storage on every call, and it
     * still returns that value.
     */
    private static int themeColor = 0;
    private static int testQuestionsCount = 0;
    private static int randomPhraseStatus = -1;
    private static int randomWordStatus = -1;
    /**
     * Boolean settings are kept as ints: -1 means not read yet, 1 means true, 0 means false.
     */
    private static int appIsPremium = -1;
    private static int isSortFavs = -1;
    private static float speechRate = 0f;
    private static int firstLangCount = -1;
    private static int secondLangCount = -1;
    private static int hasLangButton = -1;
    private static int canPasteClipboard = -1;
    private static int canStartDictionary = -1;
    private static int userLevel = -1;
    /**
     * Both are epoch milliseconds from System.currentTimeMillis; -1 means not read yet.
     */
    private static long noAdsTime = -1;
    private static long lastAddingAdsTime = -1;

    /**
     * Only the first call opens the file; later calls keep the existing instance.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        }
    }

    private static void setBackColor(int backColor) {
        AppSettings.backColor = backColor;
        saveInt("backColor", backColor);
    }

    public static void saveBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static void saveFloat(String key, float value) {
        if (prefs != null) {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    private static void setFontColor(int fontColor) {
        AppSettings.fontColor = fontColor;
        saveInt("fontColor", fontColor);
    }

    public static void setFontSize(float fontSize) {
        AppSettings.fontSize = fontSize;
        saveFloat("fontSize", fontSize);
    }

    /**
     * Stored as a 1/0 int instead of with putBoolean, because isHasLangButton reads it back with
     * getInt.
     */
    public static void setHasLangButton(boolean hasLangButton) {
        AppSettings.hasLangButton = hasLangButton ? 1 : 0;
        saveInt("hasLangButtonKey", hasLangButton ? 1 : 0);
    }

    public static void saveInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * Light mode puts near-black text on a near-white background. Dark mode reuses the near-white
     * color for text on dark grey, so isLightBackground is true only in light mode.
     */
    public static void setDarkMode(boolean isDarkMode) {
        if (!isDarkMode) {
            setFontColor(darkFontColor);
            setBackColor(lightBackColor);
        } else {
            setFontColor(lightBackColor);
            setBackColor(Color.argb(255, 41, 41, 41));
        }
    }

    public static void setAppPremium(boolean appIsPremium) {
        AppSettings.appIsPremium = appIsPremium ? 1 : 0;
        saveInt("appIsPremium", appIsPremium ? 1 : 0);
    }

    public static void setSortFavs(boolean isSortFavs) {
        AppSettings.isSortFavs = isSortFavs ? 1 : 0;
        saveInt("isSortFavsKey", isSortFavs ? 1 : 0);
    }

    /**
     * Unlike the other flags, this one is stored with putBoolean, so it must be read back with
     * getBoolean.
     */
    public static void setTrainingDbInstalled(boolean isInstalled) {
        trainingDbInstalled = isInstalled;
        saveBoolean("istrainingdbinstalled", isInstalled);
    }

    private static void setLastAddingAdsTime(long lastAddingAdsTime) {
        AppSettings.lastAddingAdsTime = lastAddingAdsTime;
        saveLong("lastAddingAdsTime", lastAddingAdsTime);
    }

    public static void saveLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private static void setNoAdsTime(long noAdsTime) {
        AppSettings.noAdsTime = noAdsTime;
        saveLong("noAdsTimeKey", noAdsTime);
    }

    public static void setCanPasteClipboard(boolean canPasteClipboard) {
        AppSettings.canPasteClipboard = canPasteClipboard ? 1 : 0;
        saveInt("canPasteClipboard", canPasteClipboard ? 1 : 0);
    }

    public static void setRandomPhraseStatus(int randomPhraseStatus) {
        AppSettings.randomPhraseStatus = randomPhraseStatus;
        saveInt("randomPhraseStatu", randomPhraseStatus);
    }

    public static void setRandomWordStatus(int randomWordStatus) {
        AppSettings.randomWordStatus = randomWordStatus;
        saveInt("randomWordStatu", randomWordStatus);
    }

    /**
     * Clamped to 0.5..1.5 before saving: 2.0 is stored as 1.5, and 0 or 0.1 as 0.5, so this setter
     * never stores the getter's 0 sentinel.
     */
    public static void setSpeechRate(float speechRate) {
        AppSettings.speechRate = Math.min(Math.max(speechRate, 0.5f), 1.5f);
        saveFloat("SpeechRate", AppSettings.speechRate);
    }

    public static void setCanStartDictionary(boolean canStartDictionary) {
        AppSettings.canStartDictionary = canStartDictionary ? 1 : 0;
        saveInt("canStartDictionary", canStartDictionary ? 1 : 0);
    }

    public static void saveString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void setTestQuestionsCount(int testQuestionsCount) {
        AppSettings.testQuestionsCount = testQuestionsCount;
        saveInt("testQuestionsCount", testQuestionsCount);
    }

    public static void setThemeColor(int themeColor) {
        AppSettings.themeColor = themeColor;
        saveInt("themeColor", themeColor);
    }

    /**
     * Loads the stored count first if it is not cached, so the increment builds on the saved value
     * and not on the -1 sentinel: stored 3 becomes 4.
     */
    public static void incrementFirstLangCount() {
        if (firstLangCount < 0) {
            firstLangCount = getInt(firstLangCountKey, 0);
        }
        firstLangCount++;
        saveInt(firstLangCountKey, firstLangCount);
    }

    /**
     * Out-of-range values wrap around instead of clamping: 5 becomes 1 and 0 becomes 4, so
     * stepping past either end cycles through levels 1 to 4.
     */
    public static void setUserLevel(int userLevel) {
        AppSettings.userLevel = userLevel;
        if (AppSettings.userLevel > 4) {
            AppSettings.userLevel = 1;
        } else if (AppSettings.userLevel < 1) {
            AppSettings.userLevel = 4;
        }
        saveInt("userLevelKey", AppSettings.userLevel);
    }

    /**
     * Extends from whichever is later, the current expiry or now. With the expiry already past and
     * now T, adding 3,600,000 gives T+3,600,000; with the expiry at T+1000 it gives T+3,601,000.
     * Now is also recorded as the last-added time, which getNoAdsTime compares with the clock.
     */
    public static void addNoAdsTime(long timeInMillis) {
        long prev = getNoAdsTime();
        if (prev < System.currentTimeMillis()) {
            prev = System.currentTimeMillis();
        }
        setNoAdsTime(prev + timeInMillis);
        setLastAddingAdsTime(System.currentTimeMillis());
    }

    public static void incrementSecondLangCount() {
        if (secondLangCount < 0) {
            secondLangCount = getInt(secondLangCountKey, 0);
        }
        secondLangCount++;
        saveInt(secondLangCountKey, secondLangCount);
    }

    /**
     * The light color is the default, so with nothing saved the app starts in light mode.
     */
    public static int getBackColor() {
        if (backColor == 0) {
            backColor = getInt("backColor", lightBackColor);
        }
        return backColor;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static int getFirstLangCount() {
        if (firstLangCount < 0) {
            firstLangCount = getInt(firstLangCountKey, 0);
        }
        return firstLangCount;
    }

    public static float getFloat(String key, float defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getFloat(key, defaultValue);
    }

    public static int getFontColor() {
        if (fontColor == 0) {
            fontColor = getInt("fontColor", darkFontColor);
        }
        return fontColor;
    }

    public static float getFontSize() {
        if (fontSize == 0f) {
            fontSize = getFloat("fontSize", 19f);
        }
        return fontSize;
    }

    public static int getInt(String key, int defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public static long getLastAddingAdsTime() {
        if (lastAddingAdsTime == -1) {
            lastAddingAdsTime = getLong("lastAddingAdsTime", 0);
        }
        return lastAddingAdsTime;
    }

    public static long getLong(String key, long defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Loads the stored expiry once. If the last-added time is later than the current clock, the
     * clock has moved back since the last add. The expiry is then cut by that gap and both values
     * are saved, with last-added reset to now: last-added L, now L-5000, expiry E gives E-5000.
     */
    public static long getNoAdsTime() {
        if (noAdsTime == -1) {
            noAdsTime = getLong("noAdsTimeKey", 0);
        }
        if (noAdsTime != 0) {
            if (getLastAddingAdsTime() > System.currentTimeMillis()) {
                noAdsTime = noAdsTime - (getLastAddingAdsTime() - System.currentTimeMillis());
                setLastAddingAdsTime(System.currentTimeMillis());
                setNoAdsTime(noAdsTime);
            }
        }
        return noAdsTime;
    }

    public static int getRandomPhraseStatus() {
        if (randomPhraseStatus == -1) {
            randomPhraseStatus = getInt("randomPhraseStatu", 0);
        }
        return randomPhraseStatus;
    }

    /**
     * The default here is 1, while the phrase status defaults to 0.
     */
    public static int getRandomWordStatus() {
        if (randomWordStatus == -1) {
            randomWordStatus = getInt("randomWordStatu", 1);
        }
        return randomWordStatus;
    }

    public static int getSecondLangCount() {
        if (secondLangCount < 0) {
            secondLangCount = getInt(secondLangCountKey, 0);
        }
        return secondLangCount;
    }

    public static float getSpeechRate() {
        if (speechRate == 0) {
            speechRate = getFloat("SpeechRate", 1f);
        }
        return speechRate;
    }

    public static String getString(String key, String defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public static int getTestQuestionsCount() {
        if (testQuestionsCount == 0) {
            testQuestionsCount = getInt("testQuestionsCount", 10);
        }
        return testQuestionsCount;
    }

    public static int getThemeColor() {
        if (themeColor == 0) {
            themeColor = getInt("themeColor", defaultThemeColor);
        }
        return themeColor;
    }

    /**
     * Unlike setUserLevel, a loaded value outside 1..4 is clamped, not wrapped: stored 7 reads as
     * 4 and stored 0 as 1. The default level is 4.
     */
    public static int getUserLevel() {
        if (userLevel == -1) {
            userLevel = getInt("userLevelKey", 4);
            if (userLevel > 4) {
                userLevel = 4;
            } else if (userLevel < 1) {
                userLevel = 1;
            }
        }
        return userLevel;
    }

    public static boolean isAppPremium() {
        if (appIsPremium == -1) {
            appIsPremium = getInt("appIsPremium", 0);
        }
        return appIsPremium == 1;
    }

    public static boolean isCanPasteClipboard() {
        if (canPasteClipboard == -1) {
            canPasteClipboard = getInt("canPasteClipboard", 0);
        }
        return canPasteClipboard == 1;
    }

    public static boolean isCanStartDictionary() {
        if (canStartDictionary == -1) {
            canStartDictionary = getInt("canStartDictionary", 0);
        }
        return canStartDictionary == 1;
    }

    public static boolean isHasLangButton() {
        if (hasLangButton == -1) {
            hasLangButton = getInt("hasLangButtonKey", 0);
        }
        return hasLangButton == 1;
    }

    /**
     * True only when the background exactly equals the light color; any other saved background
     * counts as dark.
     */
    public static boolean isLightBackground() {
        return getBackColor() == lightBackColor;
    }

    public static boolean isSortFavs() {
        if (isSortFavs == -1) {
            isSortFavs = getInt("isSortFavsKey", 0);
        }
        return isSortFavs == 1;
    }

    public static boolean isTrainingDbInstalled() {
        if (!trainingDbInstalled) {
            trainingDbInstalled = getBoolean("istrainingdbinstalled", false);
        }
        return trainingDbInstalled;
    }

    /**
     * Premium always wins; otherwise the result is true while the expiry is in the future. Once it
     * has passed, the expiry and the last-added time are both reset to 0, so later calls skip the
     * clock adjustment in getNoAdsTime.
     */
    public static boolean isAdFreeActive() {
        if (isAppPremium() || getNoAdsTime() > System.currentTimeMillis()) {
            return true;
        }
        if (getNoAdsTime() != 0) {
            // Expired, reset
            setNoAdsTime(0);
            setLastAddingAdsTime(0);
        }
        return false;
    }

    /**
     * 0 means not loaded; getBackColor fills it from storage.
     */
    private static int backColor = 0;
    private static final int darkFontColor = Color.argb(255, 10, 10, 10);
    private static final int lightBackColor = Color.argb(255, 250, 250, 250);

    private static int fontColor = 0;

    /**
     * Public so callers can read the counters through getInt with the same keys.
     */
    public static final String firstLangCountKey = "firstLangCount";
    public static final String secondLangCountKey = "SecondLangCount";

    /**
     * 0 means not loaded; getFontSize falls back to 19.
     */
    private static float fontSize = 0f;
}
