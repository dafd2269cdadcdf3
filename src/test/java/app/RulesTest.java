/*
 * Checks rules that need no screen: TimeSpan shows durations as hh:mm:ss and counts only whole
 * seconds, and Language objects for one code are a single shared instance with its name and flag.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.language.Language;
import app.task.TimeSpan;

/** Rules that every screen rests on: the stopwatch text and the shared languages. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void timeSpanShowsHoursMinutesSecondsAndCountsWholeSeconds() {
        assertEquals("00:00:00", new TimeSpan().toString());
        // 3665 s is 1 h, 1 min and 5 s, giving "01:01:05"; format takes milliseconds and shows
        // 59999 as 59 s, and 61999 ms counts as 61 seconds, so part seconds are dropped.
        assertEquals("01:01:05", TimeSpan.fromSeconds(3665).toString());
        assertEquals("00:00:59", TimeSpan.format(59999));
        TimeSpan span = new TimeSpan();
        span.setMillis(61999);
        assertEquals(61, span.getTotalSeconds());
    }

    @Test
    public void languagesFromTheSameCodeAreOneObject() {
        assertSame(Language.fromCode("de"), Language.fromCode("de"));
        assertEquals("de", Language.toCode(Language.fromCode("de")));
        assertEquals("German", Language.fromCode("de").getName());
        assertEquals(R.drawable.flag_en, Language.fromCode("en").getFlagResource());
    }
}
