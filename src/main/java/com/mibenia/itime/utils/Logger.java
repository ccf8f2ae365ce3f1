/*
 * Writes log lines at debug level, or at info or error level, under the fixed "itime" tag or under
 * a tag the caller gives.
 */
package com.mibenia.itime.utils;

import android.util.Log;

/**
 * Debug log lines under the app's tag, or under the tag a caller names.
 */
public abstract class Logger {

    private static final String TAG = "itime";

    public static void log(Object message) {
        // String.valueOf turns any object into text, and a null message is logged as the word
        // "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }
}
