/*
 * Converts dp and sp sizes to pixels for a Context by passing each call straight to DensityUtils.
 * The six dp methods are interchangeable names for the same DensityUtils.dpToPx call, so any of
 * them gives the same result.
 */
package com.mibenia.itime.utils;

import android.content.Context;

/**
 * dp and sp to whole pixels, as DensityUtils does them.
 */
public abstract class UnitUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /**
     * Unlike the methods above, this goes to DensityUtils.spToPx, so the result follows the sp
     * conversion rather than the dp one.
     */
    public static int spToPx(Context context, float sp) {
        return DensityUtils.spToPx(context, sp);
    }
}
