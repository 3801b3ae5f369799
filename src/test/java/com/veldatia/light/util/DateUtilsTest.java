/*
 * Checks the plain yyyy-MM-dd date helpers: offsetting by days across month and year ends, day
 * differences that drop the time of day, and parsing that gives null on text it cannot read.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    @Test
    public void offsetDatesCrossMonthAndYear() {
        Date day = DateUtils.parseDate("2015-03-01");
        // 2015 is not a leap year, so the day before March 1 is February 28.
        assertEquals("2015-02-28", DateUtils.formatOffsetDate(day, -1));
        assertEquals("2016-01-01", DateUtils.formatOffsetDate(DateUtils.parseDate("2015-12-31"), 1));
        assertEquals("2015-03-01", DateUtils.formatDate(DateUtils.addDays(day, 0)));
    }

    @Test
    public void daysBetweenIsFirstMinusSecondIgnoringTime() {
        Date start = DateUtils.parseDate("2015-03-01");
        // 23 hours into March 11, yet daysBetween still gives 10, so the time of day is dropped
        // before counting.
        Date later = new Date(DateUtils.parseDate("2015-03-11").getTime() + 23 * 3600 * 1000L);
        assertEquals(10, DateUtils.daysBetween(later, start));
        assertEquals(-10, DateUtils.daysBetween(start, later));
        assertEquals(0, DateUtils.daysBetween(start, start));
    }

    @Test
    public void parseAndFormatRoundTripAndBadTextIsNull() {
        assertEquals("2015-11-15", DateUtils.formatDate(DateUtils.parseDate("2015-11-15")));
        // (9 * 60 + 5) minutes is 545 minutes, or 32,700,000 ms, past midnight, which formats as
        // 09:05.
        Date morning = new Date(DateUtils.parseDate("2015-11-15").getTime() + (9 * 60 + 5) * 60000L);
        assertEquals("09:05", DateUtils.format(morning, "HH:mm"));
        // Text in another pattern and empty text both give null instead of throwing.
        assertNull(DateUtils.parseDate("15/11/2015"));
        assertNull(DateUtils.parseDate(""));
    }
}
