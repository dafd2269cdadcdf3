package app.task;

import java.util.Locale;

/**
 * A length of time kept in milliseconds, shown as "HH:MM:SS".
 */
public class TimeSpan {
    private long millis;

    public TimeSpan() {
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public long getTotalSeconds() {
        // Integer division drops the remainder: 1999 ms gives 1 s. Negative values truncate toward
        // zero.
        return millis / 1000;
    }

    /**
     * The time since the epoch; its seconds are what the results store as their date.
     */
    public static TimeSpan now() {
        TimeSpan span = new TimeSpan();
        span.setMillis(System.currentTimeMillis());
        return span;
    }

    public static TimeSpan fromSeconds(long seconds) {
        TimeSpan span = new TimeSpan();
        span.setMillis(seconds * 1000);
        return span;
    }

    /**
     * Formats the span without keeping it. For example, 3725000 ms gives "01:02:05".
     */
    public static String format(long millis) {
        TimeSpan span = new TimeSpan();
        span.setMillis(millis);
        return span.toString();
    }

    @Override
    public String toString() {
        // 3725 s gives 3725 / 3600 = 1 h, 3725 / 60 % 60 = 2 min and 3725 % 60 = 5 s.
        long seconds = getTotalSeconds();
        // Hours are not wrapped at 24, so a span of several days shows more than two digits there.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
