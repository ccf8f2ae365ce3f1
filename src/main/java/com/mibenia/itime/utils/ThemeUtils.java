package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.mibenia.itime.R;
import com.mibenia.itime.manager.PreferenceManager;

import app.res.DrawableIds;
import app.res.StyleIds;

/**
 * The colour theme that the settings hold (PreferenceManager app theme, an index into Theme),
 * its style and its colour.
 */
public abstract class ThemeUtils {

    public enum Theme {
        BLUE(StyleIds.BlueTheme, 0xFF2196F3, DrawableIds.blue_round),
        BROWN(StyleIds.BrownTheme, 0xFF795548, DrawableIds.brown_round),
        DEEP_PURPLE(StyleIds.DeepPurpleTheme, 0xFF673AB7, DrawableIds.deep_purple_round),
        DUANG(StyleIds.DuangTheme, 0xFFFF5722, R.drawable.duang_round),
        GRAY(StyleIds.GrayTheme, 0xFF607D8B, DrawableIds.gray_round),
        GREEN(StyleIds.GreenTheme, 0xFF4CAF50, DrawableIds.green_round),
        LIGHT_BLUE(StyleIds.LightBlueTheme, 0xFF03A9F4, DrawableIds.light_blue_round),
        LIGHT_GRAY(StyleIds.LightGrayTheme, 0xFF9E9E9E, DrawableIds.light_gray_round),
        LIGHT_GREEN(StyleIds.LightGreenTheme, 0xFF8BC34A, DrawableIds.light_green_round),
        LIGHT_ORANGE(StyleIds.LightOrangeTheme, 0xFFFF9800, DrawableIds.light_orange_round),
        LIGHT_PINK(StyleIds.LightPinkTheme, 0xFFF48FB1, DrawableIds.light_pink_round),
        LIGHT_PURPLE(StyleIds.LightPurpleTheme, 0xFFBA68C8, DrawableIds.light_purple_round),
        LIGHT_YELLOW(StyleIds.LightYelloTheme, 0xFFFFC107, DrawableIds.light_yellow_round),
        MLD_BLUE(StyleIds.MldBlueTheme, 0xFF6A8CAF, DrawableIds.mld_blue_round),
        MLD_GREEN(StyleIds.MldGreenTheme, 0xFF7EA88C, DrawableIds.mld_green_round),
        MLD_PINK(StyleIds.MldPinkTheme, 0xFFD49A9E, DrawableIds.mld_pink_round),
        MLD_PURPLE(StyleIds.MldPurpleTheme, 0xFF9C8AC0, DrawableIds.mld_purple_round),
        PINK(StyleIds.PinkTheme, 0xFFE91E63, DrawableIds.pink_round),
        THEME_LIGHT_PINK(StyleIds.ThemeLightPinkTheme, 0xFFF8BBD0, DrawableIds.light_theme_pink_round),
        YELLOW(StyleIds.YellowTheme, 0xFFFFEB3B, DrawableIds.yellow_round);

        public final int styleRes;
        public final int color;
        /** The round swatch of the colour that the theme picker shows. */
        public final int round;

        Theme(int styleRes, int color, int round) {
            this.styleRes = styleRes;
            this.color = color;
            this.round = round;
        }

        /** The theme a stored index names; an index out of range gives the first theme. */
        public static Theme mapValueToTheme(int value) {
            Theme[] themes = values();
            return value >= 0 && value < themes.length ? themes[value] : themes[0];
        }
    }

    /**
     * The round swatch (a drawable resource) of each theme, in the order of the stored index; the
     * theme picker's CircleColorAdapter shows them with setImageResource.
     */
    public static final Integer[] THEME_COLORS = new Integer[Theme.values().length];

    static {
        for (Theme theme : Theme.values()) {
            THEME_COLORS[theme.ordinal()] = theme.round;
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
