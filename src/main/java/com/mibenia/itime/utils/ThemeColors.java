package com.mibenia.itime.utils;

/**
 * Fixed colours of the time views (gaps, empty and missing types, the edit and add tiles), the
 * preset type colours, the two-digit hour and minute labels of the time pickers and clocks, and
 * the texts and background images that the share and soup screens pick from at random.
 */
public abstract class ThemeColors {

    /** A type colour shown when a record's type has no colour of its own. */
    public static final int DEFAULT_COLOR = 0xFF72CAC3;
    public static final int defaultColor = DEFAULT_COLOR;
    public static final int DEFAULT_TYPE_COLOR = DEFAULT_COLOR;
    public static final int defaultTypeColor = DEFAULT_COLOR;

    /** A record whose type is gone. */
    public static final int EMPTY_TYPE_COLOR = 0xFFC3C3C3;
    public static final int emptyColor = EMPTY_TYPE_COLOR;

    /** Time with no record, or with no plan. */
    public static final int UNRECORDED_COLOR = 0xFFE5E5E5;
    public static final int unrecordedColor = UNRECORDED_COLOR;
    public static final int UNSCHEDULED_COLOR = UNRECORDED_COLOR;
    public static final int unplannedColor = UNRECORDED_COLOR;

    /** The rest of a day that has not come yet. */
    public static final int REMAINING_COLOR = 0xFFF5F5F5;
    public static final int remainingColor = REMAINING_COLOR;

    /** The add and edit tiles at the end of a type list. */
    public static final int ADD_COLOR = 0xFF9E9E9E;
    public static final int EDIT_COLOR = 0xFF9E9E9E;
    public static final int editColor = EDIT_COLOR;
    public static final int EDIT_BUTTON_COLOR = EDIT_COLOR;
    public static final int EDIT_TYPE_COLOR = EDIT_COLOR;

    /** The colours a type can be given. */
    public static final int[] colors = {
            0xFF6EB3D6, 0xFF72CAC3, 0xFF5ED1C5, 0xFF85A2ED, 0xFFF67A98, 0xFFFF9B71,
            0xFFFFD776, 0xFF8BC34A, 0xFF4CAF50, 0xFF2196F3, 0xFF673AB7, 0xFFE91E63,
            0xFFFF5722, 0xFF795548, 0xFF607D8B, 0xFF9E9E9E
    };

    /** "00".."23". */
    public static final String[] HOURS = labels(24);
    public static final String[] hours = HOURS;
    public static final String[] hourLabels = HOURS;
    public static final String[] hourTexts = HOURS;
    public static final String[] HOUR_STRINGS = HOURS;
    public static final String[] HOUR_DIGITS = HOURS;
    /** "00".."24": an end time may be the end of the day. */
    public static final String[] endHourLabels = labels(25);

    /** "00".."59". */
    public static final String[] MINUTES = labels(60);
    public static final String[] minutes = MINUTES;
    public static final String[] minuteLabels = MINUTES;
    public static final String[] minuteTexts = MINUTES;
    public static final String[] MINUTE_STRINGS = MINUTES;
    public static final String[] MINUTE_DIGITS = MINUTES;

    /** Share and card backgrounds, drawables of the app. */
    public static final String[] SHARE_BACKGROUNDS = {
            "android.resource://com.mibenia.itime/drawable/bg_gradient"
    };
    public static final String[] backgroundUrls = SHARE_BACKGROUNDS;
    public static final String[] BG_IMAGE_URLS = SHARE_BACKGROUNDS;

    public static final String[] soups = {
            "把今天过好，就是对明天最好的准备。",
            "时间花在哪里，收获就在哪里。",
            "慢一点没关系，只要一直在走。",
            "记下每一段时间，才知道它去了哪里。",
            "先做最重要的事，再做最紧急的事。"
    };

    private static String[] labels(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        return labels;
    }
}
