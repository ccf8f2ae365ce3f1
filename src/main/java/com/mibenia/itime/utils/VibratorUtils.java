/*
 * Wraps the system Vibrator service to start a patterned vibration or stop it. Any exception, such
 * as a missing service giving a null Vibrator, is silently swallowed.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public abstract class VibratorUtils {

    /**
     * pattern alternates off and on durations in milliseconds. repeat is the index to loop from,
     * or -1 to play once.
     */
    public static void vibrate(Activity activity, long[] pattern, int repeat) {
        try {
            Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, repeat);
        } catch (Exception e) {
        }
    }

    public static void cancelVibration(Activity activity) {
        try {
            Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.cancel();
        } catch (Exception e) {
        }
    }

}
