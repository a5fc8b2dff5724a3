/*
 * Pins the text ElapsedTimeUtil builds for the span between two instants, and the results of its
 * day and week helpers. The ago and duration helpers both count back from a fixed NOW, so each
 * expected string follows from the elapsed milliseconds alone. Robolectric supplies the Context
 * that the message builders take.
 */
package com.quavovo.lib.base.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.quavovo.lib.base.util.ElapsedTimeUtil.DAYS_IN_MILLI;
import static com.quavovo.lib.base.util.ElapsedTimeUtil.HOUR_IN_MILLI;
import static com.quavovo.lib.base.util.ElapsedTimeUtil.MINUTE_IN_MILLI;
import static com.quavovo.lib.base.util.ElapsedTimeUtil.WEEKS_IN_MILLI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ElapsedTimeUtilTest {

    /**
     * Fixed so that expected text never depends on the wall clock; only getElapsedDays and the
     * ...Ago helpers read the real time.
     */
    private static final long NOW = 1_780_000_000_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The start is elapsed ms before NOW, so a negative elapsed puts the start after NOW.
     */
    private String ago(long elapsed) {
        return ElapsedTimeUtil.buildMessageForElapsedTime(context, NOW - elapsed, NOW);
    }

    private String duration(long elapsed) {
        return ElapsedTimeUtil.buildMessageForDurationTime(context, NOW - elapsed, NOW);
    }

    /**
     * Expected text once a span passes the date cut-over: day, month and four-digit year, in the
     * JVM default time zone because none is set.
     */
    private static String date(long time) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(time));
    }

    @Test
    public void elapsedTimeReadsInUnitsWithAgo() {
        // 3,725,000 ms is 1 h 2 min 5 s; the seconds are dropped at this size, and "hour" stays
        // singular for 1.
        assertEquals("1 hour 2 minutes ago", ago(3_725_000));
        assertEquals("1 second ago", ago(1000));
        assertEquals("9 minutes 5 seconds ago", ago(9 * MINUTE_IN_MILLI + 5000));
        // The extra hour is dropped once the span is in days, and exactly one day reads "1 day".
        assertEquals("2 days ago", ago(2 * DAYS_IN_MILLI + HOUR_IN_MILLI));
        assertEquals("1 day ago", ago(DAYS_IN_MILLI));
    }

    @Test
    public void elapsedTimeGetsCoarserAsItGrows() {
        // Seconds only under 10 minutes, minutes only under 4 hours.
        assertEquals("10 minutes ago", ago(10 * MINUTE_IN_MILLI + 5000));
        assertEquals("4 hours ago", ago(4 * HOUR_IN_MILLI + 3 * MINUTE_IN_MILLI));
        // Seven whole days still count; past them the date itself shows, with no "ago".
        assertEquals("7 days ago", ago(7 * DAYS_IN_MILLI + HOUR_IN_MILLI));
        assertEquals(date(NOW - 8 * DAYS_IN_MILLI), ago(8 * DAYS_IN_MILLI));
    }

    @Test
    public void underASecondOrNegativeFallsBackToZeroSeconds() {
        // 500 ms counts as zero seconds, and a start after NOW gives the same text; "second" stays
        // singular even for 0.
        assertEquals("0 second ago", ago(500));
        assertEquals("0 second ago", ago(-5000));
        assertEquals("0 second ", duration(0));
    }

    @Test
    public void durationHasNoAgoAndShowsMinutesAndSecondsUnderTenHours() {
        assertEquals("2 hours 3 minutes 4 seconds ", duration(2 * HOUR_IN_MILLI + 3 * MINUTE_IN_MILLI + 4000));
        // Past ten hours only the hours remain; 30 days is the last whole-day text before the date
        // takes over at 31.
        assertEquals("10 hours ", duration(10 * HOUR_IN_MILLI + 5 * MINUTE_IN_MILLI));
        assertEquals("30 days ", duration(30 * DAYS_IN_MILLI));
        assertEquals(date(NOW - 31 * DAYS_IN_MILLI), duration(31 * DAYS_IN_MILLI));
    }

    @Test
    public void durationInHoursKeepsHoursWithOrWithoutSeconds() {
        long elapsed = 26 * HOUR_IN_MILLI + MINUTE_IN_MILLI + 1000;
        // 26 h stays in hours rather than becoming a day. The flag keeps or drops the seconds, and
        // without them 5 s reads "0 minute ".
        assertEquals("26 hours 1 minute 1 second ", ElapsedTimeUtil.buildMessageForDurationTimeInHour(context, NOW - elapsed, NOW, true));
        assertEquals("26 hours 1 minute ", ElapsedTimeUtil.buildMessageForDurationTimeInHour(context, NOW - elapsed, NOW, false));
        assertEquals("0 second ", ElapsedTimeUtil.buildMessageForDurationTimeInHour(context, NOW, NOW, true));
        assertEquals("0 minute ", ElapsedTimeUtil.buildMessageForDurationTimeInHour(context, NOW - 5000, NOW, false));
    }

    @Test
    public void dateAndWeekHelpers() {
        // 90 minutes gives 1 hour, so getDateDiff truncates.
        assertEquals(1, ElapsedTimeUtil.getDateDiff(new Date(0), new Date(90 * MINUTE_IN_MILLI), TimeUnit.HOURS));
        // The week and day checks are strict: one ms inside the span gives true, and the whole
        // span gives false.
        assertTrue(ElapsedTimeUtil.lessThanAWeek(NOW - WEEKS_IN_MILLI + 1, NOW));
        assertFalse(ElapsedTimeUtil.lessThanAWeek(NOW - WEEKS_IN_MILLI, NOW));
        assertTrue(ElapsedTimeUtil.lessThanDays(NOW - 3 * DAYS_IN_MILLI + 1, NOW, 3));
        assertFalse(ElapsedTimeUtil.lessThanDays(NOW - 3 * DAYS_IN_MILLI, NOW, 3));
        // weeksPassed takes the later time first and truncates toward zero, so a week and 1 ms
        // behind gives -1, not -2. getElapsedDays likewise gives -2 for a start 1 s short of 3
        // days ahead.
        assertEquals(2, ElapsedTimeUtil.weeksPassed(NOW + 2 * WEEKS_IN_MILLI + 1, NOW));
        assertEquals(-1, ElapsedTimeUtil.weeksPassed(NOW - WEEKS_IN_MILLI - 1, NOW));
        assertEquals(3, ElapsedTimeUtil.getElapsedDays(System.currentTimeMillis() - 3 * DAYS_IN_MILLI - 1000));
        assertEquals(-2, ElapsedTimeUtil.getElapsedDays(System.currentTimeMillis() + 3 * DAYS_IN_MILLI - 1000));
        long now = System.currentTimeMillis();
        // The 1000 ms delta covers the time that passes between reading now and making the call; a
        // month here is 28 days.
        assertEquals(now - DAYS_IN_MILLI, ElapsedTimeUtil.getTimeDayAgo(), 1000);
        assertEquals(now - WEEKS_IN_MILLI, ElapsedTimeUtil.getTimeWeekAgo(), 1000);
        assertEquals(now - 28 * DAYS_IN_MILLI, ElapsedTimeUtil.getTimeMonthAgo(), 1000);
    }
}
