/*
 * Checks both DateUtils windows just inside and just outside their limit, at 4 versus 6 minutes
 * and 299 versus 301 minutes, and checks that a timestamp of 0 falls outside both.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void fiveMinuteWindowMarksACardDoneThenExpires() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtils.isWithinFiveMinutes(now - 4 * 60 * 1000));
        assertFalse(DateUtils.isWithinFiveMinutes(now - 6 * 60 * 1000));
        // never set: MMKV's default 0
        assertFalse(DateUtils.isWithinFiveMinutes(0));
    }

    @Test
    public void fiveHourWindowOfTheVirusTile() {
        long now = System.currentTimeMillis();
        // (5 * 60 - 1) minutes is 299 minutes, one short of five hours, and the L suffix keeps the
        // millisecond product in long.
        assertTrue(DateUtils.isWithinFiveHours(now - (5 * 60 - 1) * 60 * 1000L));
        assertFalse(DateUtils.isWithinFiveHours(now - (5 * 60 + 1) * 60 * 1000L));
        assertFalse(DateUtils.isWithinFiveHours(0));
    }
}
