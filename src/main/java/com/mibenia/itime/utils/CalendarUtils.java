package com.mibenia.itime.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day, week, month and year bounds in local time. A day starts at 00:00:00.000 and ends at
 * 23:59:59.999; weeks run Monday to Sunday and are numbered as ISO weeks (week 1 holds the
 * year's first Thursday). Months are 0-based, as Calendar.MONTH. Date strings are "yyyy-MM-dd".
 */
public abstract class CalendarUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        return calendar;
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = calendar();
        calendar.setTime(date);
        return calendar;
    }

    private static void toDayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void toDayEnd(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    // ---- conversions ----

    public static Calendar toCalendar(Date date) {
        return calendar(date);
    }

    /** The day of the date, at 00:00. */
    public static Calendar startOfDay(Date date) {
        Calendar calendar = calendar(date);
        toDayStart(calendar);
        return calendar;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }

    public static String formatDateString(Date date) {
        return formatDate(date);
    }

    public static String toDateString(Date date) {
        return formatDate(date);
    }

    /** A "yyyy-MM-dd" date at 00:00, or null when it can't be read. */
    public static Date parseDate(String date) {
        return parseDateWithPattern(date, DATE_PATTERN);
    }

    public static Date parseDate(String date, String pattern) {
        return parseDateWithPattern(date, pattern);
    }

    public static Date parseDateString(String date) {
        return parseDate(date);
    }

    public static Date parseCalendarDate(String date) {
        return parseDate(date);
    }

    public static Date parseDateWithPattern(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- day counts ----

    /** Whole days from today to the day of the calendar: 0 today, 1 tomorrow, -1 yesterday. */
    public static int daysFromToday(Calendar day) {
        Calendar target = calendar(day.getTime());
        toDayStart(target);
        Calendar today = calendar();
        toDayStart(today);
        // Local days can be 23 or 25 hours long across a daylight-saving change: round.
        return (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    public static int dayDifference(Calendar day) {
        return daysFromToday(day);
    }

    // ---- fields ----

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /** 0-based month. */
    public static int getMonth(Date date) {
        return calendar(date).get(Calendar.MONTH);
    }

    public static int getWeekOfYear(Date date) {
        return calendar(date).get(Calendar.WEEK_OF_YEAR);
    }

    /** How many weeks the year has: 52 or 53. */
    public static int getWeeksOfYear(int year) {
        Calendar calendar = calendar();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    public static int getWeeksInYear(int year) {
        return getWeeksOfYear(year);
    }

    // ---- weeks ----

    /** The Monday 00:00 of the given week of the year. */
    public static Date getWeekStart(int year, int week) {
        Calendar calendar = calendar();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTime();
    }

    public static Date getDateOfWeek(int year, int week) {
        return getWeekStart(year, week);
    }

    /** The Monday 00:00 of the date's week. */
    public static Date getWeekStart(Date date) {
        Calendar calendar = calendar(date);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        toDayStart(calendar);
        return calendar.getTime();
    }

    /** The Sunday 23:59:59.999 of the date's week. */
    public static Date getWeekEnd(Date date) {
        Calendar calendar = calendar(date);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        toDayEnd(calendar);
        return calendar.getTime();
    }

    public static Date startOfWeek(Date date) {
        return getWeekStart(date);
    }

    public static Date endOfWeek(Date date) {
        return getWeekEnd(date);
    }

    public static Date getFirstDayOfWeek(Date date) {
        return getWeekStart(date);
    }

    public static Date getLastDayOfWeek(Date date) {
        return getWeekEnd(date);
    }

    // ---- months (0-based) ----

    /** The first day of the month at 00:00. */
    public static Date getMonthStart(int year, int month) {
        Calendar calendar = calendar();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getTime();
    }

    /** The last day of the month at 23:59:59.999. */
    public static Date getMonthEnd(int year, int month) {
        Calendar calendar = calendar();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        toDayEnd(calendar);
        return calendar.getTime();
    }

    public static Date getFirstDayOfMonth(int year, int month) {
        return getMonthStart(year, month);
    }

    public static Date getLastDayOfMonth(int year, int month) {
        return getMonthEnd(year, month);
    }

    public static Date getMonthFirstDay(int year, int month) {
        return getMonthStart(year, month);
    }

    public static Date getMonthLastDay(int year, int month) {
        return getMonthEnd(year, month);
    }

    public static Date getMonthStartDate(int year, int month) {
        return getMonthStart(year, month);
    }

    public static Date getMonthEndDate(int year, int month) {
        return getMonthEnd(year, month);
    }

    // ---- years ----

    /** January 1st 00:00. */
    public static Date getYearStart(int year) {
        return getMonthStart(year, Calendar.JANUARY);
    }

    /** December 31st 23:59:59.999. */
    public static Date getYearEnd(int year) {
        return getMonthEnd(year, Calendar.DECEMBER);
    }

    public static Date getFirstDayOfYear(int year) {
        return getYearStart(year);
    }

    public static Date getLastDayOfYear(int year) {
        return getYearEnd(year);
    }

    public static Date getYearFirstDay(int year) {
        return getYearStart(year);
    }

    public static Date getYearDate(int year) {
        return getYearStart(year);
    }
}
