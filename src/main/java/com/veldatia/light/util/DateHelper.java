package com.veldatia.light.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar form of the server's "yyyy-MM-dd" dates.
 */
public class DateHelper {

    /**
     * Throws when the text is not a "yyyy-MM-dd" date.
     */
    public static Calendar toCalendar(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(DateUtils.DATE_PATTERN, Locale.US).parse(date));
        return calendar;
    }
}
