package com.mibenia.itime.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text. Like DateUtils.parseDateTime, empty or
 * unreadable text gives the current time, never null.
 */
public abstract class DateParser {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return new Date();
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(text.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return new Date();
    }

    public static Date parseDate(String text) {
        return parse(text);
    }
}
