/*
 * Checks the date-range helpers that page through charts: listing each day of an inclusive range
 * with its axis label, shifting a date by whole months both ways, and telling whether a date is
 * today or later.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DateFormatUtilsTest {

    @Test
    public void dateListAndAxisLabelsCoverTheRangeDayByDay() {
        List<String> dates = DateFormatUtils.getDateList("2015-02-27", "2015-03-02");
        // Both ends are included, and 2015 is not a leap year, so February 28 is followed directly
        // by March 1.
        assertEquals(Arrays.asList("2015-02-27", "2015-02-28", "2015-03-01", "2015-03-02"), dates);
        // Labels are month/day with no leading zeros, one per day of the same range.
        assertEquals(Arrays.asList("2/27", "2/28", "3/1", "3/2"),
                DateFormatUtils.getAxisLabels("2015-02-27", "2015-03-02"));
        // An end before the start gives an empty list, not null.
        assertEquals(0, DateFormatUtils.getDateList("2015-03-02", "2015-03-01").size());
        // An empty start date gives null rather than an empty list.
        assertNull(DateFormatUtils.getDateList("", "2015-03-01"));
    }

    @Test
    public void shiftDatePagesByAMonthBothWays() {
        // ProgressFragment: the page before [start, end] ends on start and starts one shift earlier
        String end = "2015-04-15";
        // A shift of -1 moves back one calendar month, from April 15 to March 15.
        String start = DateFormatUtils.formatDate(DateFormatUtils.shiftDate(end, -1), "yyyy-MM-dd");
        assertEquals("2015-03-15", start);
        assertEquals(end, DateFormatUtils.formatDate(DateFormatUtils.shiftDate(start, 1), "yyyy-MM-dd"));
        // March 15 to 31 is 17 days and April 1 to 15 is 15, so the inclusive range holds 32
        // dates.
        assertEquals(32, DateFormatUtils.getDateList(start, end).size());
    }

    @Test
    public void reachesTodayOnlyFromToday() {
        String today = DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd");
        assertTrue(DateFormatUtils.reachesToday(today));
        // A date three days ahead also counts, so reachesToday means today or later, while
        // yesterday does not.
        assertTrue(DateFormatUtils.reachesToday(DateUtils.formatOffsetDate(new Date(), 3)));
        assertFalse(DateFormatUtils.reachesToday(DateUtils.formatOffsetDate(new Date(), -1)));
    }
}
