package com.mibenia.itime.utils;

import android.content.Context;

/**
 * The same conversions as DensityUtils, under the names the list rows and dialogs call.
 */
public abstract class DensityUtils2 {

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return DensityUtils.dpToPx(context, dpValue);
    }

    public static int spToPx(Context context, float spValue) {
        return DensityUtils.spToPx(context, spValue);
    }

    public static int sp2px(Context context, float spValue) {
        return DensityUtils.spToPx(context, spValue);
    }
}
