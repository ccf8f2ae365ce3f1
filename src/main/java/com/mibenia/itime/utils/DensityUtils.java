/*
 * Converts dp and sp values to whole pixels. dp goes through app.graphics.DensityUtils, and sp is
 * worked out here from the display's scaledDensity, so sp follows the user's font-size setting.
 */
package com.mibenia.itime.utils;

import android.content.Context;

/**
 * dp and sp to pixels for the context's display, rounded to the nearest pixel.
 */
public abstract class DensityUtils {

    public static int dpToPx(Context context, float dpValue) {
        return app.graphics.DensityUtils.dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int spToPx(Context context, float spValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 14sp
        // at scaledDensity 2.75 gives 38.5, plus 0.5 is 39.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return spToPx(context, spValue);
    }
}
