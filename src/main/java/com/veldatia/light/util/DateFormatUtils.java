package com.veldatia.light.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date ranges of the weight chart: one page spans a month, each day is one point on the x axis.
 */
public class DateFormatUtils {

    private static final String LABEL_PATTERN = "M/d";

    public static String formatDate(Date date, String pattern) {
        return DateUtils.format(date, pattern);
    }

    /**
     * Moves a "yyyy-MM-dd" date by whole pages (months); -1 gives the start of the page that ends
     * on date, e.g. ("2015-03-31", -1) gives 2015-02-28.
     */
    public static Date shiftDate(String date, int steps) {
        Date day = DateUtils.parseDate(date);
        if (day == null) {
            day = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.MONTH, steps);
        return calendar.getTime();
    }

    /**
     * Every day from start to end, both included, as "yyyy-MM-dd"; null when either date does not
     * parse, empty when end is before start.
     */
    public static List<String> getDateList(String start, String end) {
        List<Date> days = getDays(start, end);
        if (days == null) {
            return null;
        }
        List<String> dates = new ArrayList<>();
        for (Date day : days) {
            dates.add(DateUtils.formatDate(day));
        }
        return dates;
    }

    /**
     * Short labels ("3/15") for the same days and in the same order as getDateList.
     */
    public static ArrayList<String> getAxisLabels(String start, String end) {
        List<Date> days = getDays(start, end);
        if (days == null) {
            return null;
        }
        ArrayList<String> labels = new ArrayList<>();
        for (Date day : days) {
            labels.add(formatDate(day, LABEL_PATTERN));
        }
        return labels;
    }

    /**
     * True when date is today or later, so there is no later page to load; also true for a date
     * that does not parse.
     */
    public static boolean reachesToday(String date) {
        Date day = DateUtils.parseDate(date);
        return day == null || DateUtils.daysBetween(day, new Date()) >= 0;
    }

    private static List<Date> getDays(String start, String end) {
        Date first = DateUtils.parseDate(start);
        Date last = DateUtils.parseDate(end);
        if (first == null || last == null) {
            return null;
        }
        List<Date> days = new ArrayList<>();
        int count = DateUtils.daysBetween(last, first);
        for (int i = 0; i <= count; i++) {
            days.add(DateUtils.addDays(first, i));
        }
        return days;
    }
}
