package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.mibenia.itime.manager.PreferenceManager;

import app.res.StyleIds;

/**
 * The colour theme that the settings hold (PreferenceManager app theme, an index into Theme),
 * its style and its colour.
 */
public abstract class ThemeUtils {

    public enum Theme {
        BLUE(StyleIds.BlueTheme, 0xFF2196F3),
        BROWN(StyleIds.BrownTheme, 0xFF795548),
        DEEP_PURPLE(StyleIds.DeepPurpleTheme, 0xFF673AB7),
        DUANG(StyleIds.DuangTheme, 0xFFFF5722),
        GRAY(StyleIds.GrayTheme, 0xFF607D8B),
        GREEN(StyleIds.GreenTheme, 0xFF4CAF50),
        LIGHT_BLUE(StyleIds.LightBlueTheme, 0xFF03A9F4),
        LIGHT_GRAY(StyleIds.LightGrayTheme, 0xFF9E9E9E),
        LIGHT_GREEN(StyleIds.LightGreenTheme, 0xFF8BC34A),
        LIGHT_ORANGE(StyleIds.LightOrangeTheme, 0xFFFF9800),
        LIGHT_PINK(StyleIds.LightPinkTheme, 0xFFF48FB1),
        LIGHT_PURPLE(StyleIds.LightPurpleTheme, 0xFFBA68C8),
        LIGHT_YELLOW(StyleIds.LightYelloTheme, 0xFFFFC107),
        MLD_BLUE(StyleIds.MldBlueTheme, 0xFF6A8CAF),
        MLD_GREEN(StyleIds.MldGreenTheme, 0xFF7EA88C),
        MLD_PINK(StyleIds.MldPinkTheme, 0xFFD49A9E),
        MLD_PURPLE(StyleIds.MldPurpleTheme, 0xFF9C8AC0),
        PINK(StyleIds.PinkTheme, 0xFFE91E63),
        THEME_LIGHT_PINK(StyleIds.ThemeLightPinkTheme, 0xFFF8BBD0),
        YELLOW(StyleIds.YellowTheme, 0xFFFFEB3B);

        public final int styleRes;
        public final int color;

        Theme(int styleRes, int color) {
            this.styleRes = styleRes;
            this.color = color;
        }

        /** The theme a stored index names; an index out of range gives the first theme. */
        public static Theme mapValueToTheme(int value) {
            Theme[] themes = values();
            return value >= 0 && value < themes.length ? themes[value] : themes[0];
        }
    }

    /** The colour of each theme, in the order of the stored index. */
    public static final Integer[] THEME_COLORS = new Integer[Theme.values().length];

    static {
        for (Theme theme : Theme.values()) {
            THEME_COLORS[theme.ordinal()] = theme.color;
        }
    }

    public static Theme getTheme(Context context) {
        return Theme.mapValueToTheme(new PreferenceManager(context).getAppTheme());
    }

    /** Sets the activity's style to the theme; call before setContentView. */
    public static void apply(Activity activity, Theme theme) {
        activity.setTheme(theme.styleRes);
    }

    public static void changeTheme(Activity activity, Theme theme) {
        apply(activity, theme);
    }

    public static int getThemeColor(Context context) {
        return getTheme(context).color;
    }

    public static int getThemeColor(Context context, Theme theme) {
        return theme.color;
    }

    public static int getColor(Context context) {
        return getThemeColor(context);
    }

    public static int getPrimaryColor(Context context) {
        return getThemeColor(context);
    }

    public static int getAccentColor(Context context) {
        return getThemeColor(context);
    }

    public static int getTextColor(Context context) {
        return getThemeColor(context);
    }

    public static int getTintColor(Context context) {
        return getThemeColor(context);
    }

    public static int getCurrentTheme(Context context) {
        return getThemeColor(context);
    }

    /** The theme colour that the status bar and share screens take. */
    public static int getThemeRes(Context context) {
        return getThemeColor(context);
    }

    public static int getThemeResId(Context context) {
        return getThemeColor(context);
    }

    /** A colour attribute resolved in the context's theme. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
