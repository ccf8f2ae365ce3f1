package com.mibenia.itime.utils;

/**
 * The two-digit hour and minute labels and the fixed colours and images of the day views, under
 * the names the timelines, widgets and share screens use; the values are those of ThemeColors.
 */
public abstract class TimeTables {

    /** "00".."23". */
    public static final String[] hours = ThemeColors.HOURS;
    public static final String[] HOURS = ThemeColors.HOURS;
    public static final String[] hourLabels = ThemeColors.HOURS;
    /** "00".."24": an end time may be the end of the day. */
    public static final String[] hoursExtended = ThemeColors.endHourLabels;

    /** "00".."59". */
    public static final String[] minutes = ThemeColors.MINUTES;
    public static final String[] MINUTES = ThemeColors.MINUTES;
    public static final String[] minuteLabels = ThemeColors.MINUTES;

    /** A piece of the day with no record or no plan. */
    public static final int EMPTY_COLOR = ThemeColors.UNRECORDED_COLOR;
    public static final int defaultPieceColor = ThemeColors.UNRECORDED_COLOR;
    public static final int defaultColor = ThemeColors.UNRECORDED_COLOR;

    public static final String[] imageUrls = ThemeColors.SHARE_BACKGROUNDS;
    public static final String[] bgImageUrls = ThemeColors.SHARE_BACKGROUNDS;
    public static final String[] bornBackgroundUrls = ThemeColors.SHARE_BACKGROUNDS;
    public static final String[] shareBackgrounds = ThemeColors.SHARE_BACKGROUNDS;
}
