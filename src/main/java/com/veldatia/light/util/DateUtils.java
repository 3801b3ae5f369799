package com.veldatia.light.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic and "yyyy-MM-dd" dates as the server sends and expects them.
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    /**
     * Calendar days, so the time of day is kept; a negative count goes back.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The day offset days away from date, e.g. ("2015-03-01", -1) gives "2015-02-28".
     */
    public static String formatOffsetDate(Date date, int offset) {
        return formatDate(addDays(date, offset));
    }

    /**
     * Null when the text is empty or not a "yyyy-MM-dd" date.
     */
    public static Date parseDate(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole calendar days from b to a (a minus b): positive when a is later, the time of day is
     * ignored.
     */
    public static int daysBetween(Date a, Date b) {
        long diff = startOfDay(a).getTimeInMillis() - startOfDay(b).getTimeInMillis();
        // Rounding absorbs the hour a daylight-saving change adds or removes.
        return (int) Math.round((double) diff / DAY_MILLIS);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
