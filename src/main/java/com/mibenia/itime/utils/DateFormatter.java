package com.mibenia.itime.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time text as the settings and the account store them: "yyyy-MM-dd HH:mm:ss".
 */
public abstract class DateFormatter {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
    }

    public static String convert(Date date) {
        return format(date);
    }

    /** Reads what convert(Date) wrote; see DateParser.parse for unreadable text. */
    public static Date convert(String text) {
        return DateParser.parse(text);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** The day of the date at 00:00:00, in the form of format(Date). */
    public static String startOfDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date) + " 00:00:00";
    }
}
