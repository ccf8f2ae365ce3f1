package com.mibenia.itime.utils;

import android.content.Context;

/**
 * The theme colour, and colours as the "#RRGGBB" text that the records store.
 */
public abstract class ColorUtils {

    public static int getColor(Context context) {
        return ThemeUtils.getThemeColor(context);
    }

    /** "#RRGGBB" for an opaque colour, "#AARRGGBB" otherwise; Color.parseColor reads both. */
    public static String toHexColor(int color) {
        if ((color >>> 24) == 0xFF) {
            return String.format("#%06X", color & 0xFFFFFF);
        }
        return String.format("#%08X", color);
    }
}
