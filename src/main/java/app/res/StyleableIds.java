/*
 * Pairs each int array with index fields that name its slots: an array such as CircleBarView holds
 * attribute ids, and CircleBarView_start_angle, equal to 3, is the position of one id within it.
 * The index fields follow the alphabetical order of their attribute names and run from 0 to the
 * array length minus one, so an array and its indices must change together. Every array's values
 * are in ascending order. The fields are static and not final, so the indices cannot be switch
 * case labels.
 */
package app.res;

public abstract class StyleableIds {
    /**
     * Worked example: AutofitTextView_precision is 1, so AutofitTextView[1] yields 2130969435;
     * minTextSize and sizeToFit map to the first and last of the three values.
     */
    public static int[] AutofitTextView = {2130969337, 2130969435, 2130969595};
    public static int AutofitTextView_minTextSize= 0;
    public static int AutofitTextView_precision= 1;
    public static int AutofitTextView_sizeToFit= 2;
    /**
     * Five values for five indices; CircleBarView[CircleBarView_sweep_angle] is CircleBarView[4],
     * the last element 2130969709.
     */
    public static int[] CircleBarView = {2130968666, 2130968680, 2130969454, 2130969685, 2130969709};
    public static int CircleBarView_bar_width= 0;
    public static int CircleBarView_bg_color= 1;
    public static int CircleBarView_progress_color= 2;
    public static int CircleBarView_start_angle= 3;
    public static int CircleBarView_sweep_angle= 4;
    public static int[] CircleImageView = {2130968685, 2130968686};
    public static int CircleImageView_border_color= 0;
    public static int CircleImageView_border_width= 1;
    /**
     * Seven entries, one per ClockView_* index 0 through 6; minute_color and minute_mark_color sit
     * at 3 and 4 and read 2130969345 and 2130969346.
     */
    public static int[] ClockView = {2130968776, 2130968946, 2130969088, 2130969345, 2130969346, 2130969461, 2130969551};
    public static int ClockView_circle_color= 0;
    public static int ClockView_draw_center_circle= 1;
    public static int ClockView_hour_color= 2;
    public static int ClockView_minute_color= 3;
    public static int ClockView_minute_mark_color= 4;
    public static int ClockView_quarter_mark_color= 5;
    public static int ClockView_second_color= 6;
    /**
     * The six ColorPicker values are consecutive numbers, 2130968818 through 2130968823, matching
     * the six indices in order.
     */
    public static int[] ColorPicker = {2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823};
    public static int ColorPicker_color_center_halo_radius= 0;
    public static int ColorPicker_color_center_radius= 1;
    public static int ColorPicker_color_pointer_halo_radius= 2;
    public static int ColorPicker_color_pointer_radius= 3;
    public static int ColorPicker_color_wheel_radius= 4;
    public static int ColorPicker_color_wheel_thickness= 5;
    public static int[] FlipClock = {2130969016, 2130969017};
    public static int FlipClock_fc_textColor= 0;
    public static int FlipClock_fc_textSize= 1;
    /**
     * Eighteen values across three source lines, indices 0 to 17; the line breaks carry no meaning
     * and an index counts straight across them, so RadiusTextView_rv_strokeWidth, 11, lands on the
     * sixth value of the second line, 2130969526.
     */
    public static int[] RadiusTextView = {2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969518,
            2130969519, 2130969521, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529,
            2130969530, 2130969531, 2130969533};
    public static int RadiusTextView_rv_backgroundColor= 0;
    public static int RadiusTextView_rv_backgroundEnabledColor= 1;
    public static int RadiusTextView_rv_backgroundPressedColor= 2;
    public static int RadiusTextView_rv_bottomLeftRadius= 3;
    public static int RadiusTextView_rv_bottomRightRadius= 4;
    public static int RadiusTextView_rv_radius= 5;
    public static int RadiusTextView_rv_radiusHalfHeightEnable= 6;
    public static int RadiusTextView_rv_rippleEnable= 7;
    public static int RadiusTextView_rv_strokeColor= 8;
    public static int RadiusTextView_rv_strokeEnabledColor= 9;
    public static int RadiusTextView_rv_strokePressedColor= 10;
    public static int RadiusTextView_rv_strokeWidth= 11;
    public static int RadiusTextView_rv_textColor= 12;
    public static int RadiusTextView_rv_textEnabledColor= 13;
    public static int RadiusTextView_rv_textPressedColor= 14;
    public static int RadiusTextView_rv_topLeftRadius= 15;
    public static int RadiusTextView_rv_topRightRadius= 16;
    public static int RadiusTextView_rv_widthHeightEqualEnable= 17;
    /**
     * A one-element array: RatioImageView_ratio_mode is 0 and is the only valid index; any other
     * index is out of bounds.
     */
    public static int[] RatioImageView = {2130969470};
    public static int RatioImageView_ratio_mode= 0;
    /**
     * StyleableIds.SwipeBackLayout is an int array and unrelated to the int field of the same name
     * in StyleIds; its first two values, for edge_flag and edge_size, are consecutive numbers.
     */
    public static int[] SwipeBackLayout = {2130968961, 2130968962, 2130969566, 2130969567, 2130969568};
    public static int SwipeBackLayout_edge_flag= 0;
    public static int SwipeBackLayout_edge_size= 1;
    public static int SwipeBackLayout_shadow_bottom= 2;
    public static int SwipeBackLayout_shadow_left= 3;
    public static int SwipeBackLayout_shadow_right= 4;
    /**
     * The array name itself contains an underscore, so the index field is
     * SwipeItemLayout_Layout_layout_itemType, prefix and attribute joined by one more underscore.
     */
    public static int[] SwipeItemLayout_Layout = {2130969216};
    public static int SwipeItemLayout_Layout_layout_itemType= 0;
    /**
     * Eight values over two lines; SwitchMultiButton_typeface, 7, reads the final 2130969846 on
     * the second line.
     */
    public static int[] SwitchMultiButton = {2130969559, 2130969560, 2130969561, 2130969696, 2130969697, 2130969715,
            2130969788, 2130969846};
    public static int SwitchMultiButton_selectedColor= 0;
    public static int SwitchMultiButton_selectedTab= 1;
    public static int SwitchMultiButton_selectedTextColor= 2;
    public static int SwitchMultiButton_strokeRadius= 3;
    public static int SwitchMultiButton_strokeWidth= 4;
    public static int SwitchMultiButton_switchTabs= 5;
    public static int SwitchMultiButton_textSize= 6;
    public static int SwitchMultiButton_typeface= 7;
    public static int[] TimeLine = {2130969804, 2130969805, 2130969806};
    public static int TimeLine_time_line_calibration= 0;
    public static int TimeLine_time_line_thickness= 1;
    public static int TimeLine_time_line_time_label= 2;
    /**
     * The largest table: 39 values over five lines for indices 0 to 38. The first line holds seven
     * values, the next three nine each and the last five, so line two begins at index 7, line
     * three at 16, line four at 25 and line five at 34; WeekView_showFirstDayOfWeekFirst, 32,
     * therefore reads 2130969582, the eighth value on line four.
     */
    public static int[] WeekView = {2130968625, 2130968825, 2130968908, 2130968910, 2130968988, 2130968989, 2130968990,
            2130968991, 2130968992, 2130969019, 2130969057, 2130969058, 2130969064, 2130969065, 2130969066, 2130969068,
            2130969069, 2130969084, 2130969085, 2130969086, 2130969087, 2130969291, 2130969336, 2130969385, 2130969386,
            2130969387, 2130969402, 2130969417, 2130969418, 2130969547, 2130969576, 2130969577, 2130969582, 2130969584,
            2130969820, 2130969821, 2130969868, 2130969924, 2130969925};
    public static int WeekView_allDayEventHeight= 0;
    public static int WeekView_columnGap= 1;
    public static int WeekView_dayBackgroundColor= 2;
    public static int WeekView_dayNameLength= 3;
    public static int WeekView_eventCornerRadius= 4;
    public static int WeekView_eventMarginVertical= 5;
    public static int WeekView_eventPadding= 6;
    public static int WeekView_eventTextColor= 7;
    public static int WeekView_eventTextSize= 8;
    public static int WeekView_firstDayOfWeek= 9;
    public static int WeekView_futureBackgroundColor= 10;
    public static int WeekView_futureWeekendBackgroundColor= 11;
    public static int WeekView_headerColumnBackground= 12;
    public static int WeekView_headerColumnPadding= 13;
    public static int WeekView_headerColumnTextColor= 14;
    public static int WeekView_headerRowBackgroundColor= 15;
    public static int WeekView_headerRowPadding= 16;
    public static int WeekView_horizontalFlingEnabled= 17;
    public static int WeekView_hourHeight= 18;
    public static int WeekView_hourSeparatorColor= 19;
    public static int WeekView_hourSeparatorHeight= 20;
    public static int WeekView_maxHourHeight= 21;
    public static int WeekView_minHourHeight= 22;
    public static int WeekView_noOfVisibleDays= 23;
    public static int WeekView_nowLineColor= 24;
    public static int WeekView_nowLineThickness= 25;
    public static int WeekView_overlappingEventGap= 26;
    public static int WeekView_pastBackgroundColor= 27;
    public static int WeekView_pastWeekendBackgroundColor= 28;
    public static int WeekView_scrollDuration= 29;
    public static int WeekView_showDistinctPastFutureColor= 30;
    public static int WeekView_showDistinctWeekendColor= 31;
    public static int WeekView_showFirstDayOfWeekFirst= 32;
    public static int WeekView_showNowLine= 33;
    public static int WeekView_todayBackgroundColor= 34;
    public static int WeekView_todayHeaderTextColor= 35;
    public static int WeekView_verticalFlingEnabled= 36;
    public static int WeekView_wv_textSize= 37;
    public static int WeekView_xScrollingSpeed= 38;
    /**
     * Two-element array; lotter_lotterheight is 0 and lotter_lotterwidth is 1, matching the
     * alphabetical order of the attribute names.
     */
    public static int[] lotter = {2130969253, 2130969254};
    public static int lotter_lotterheight= 0;
    public static int lotter_lotterwidth= 1;
    /**
     * The six mRippleView values are consecutive, 2130968716 to 2130968721, and the cColor through
     * cStartRadius indices 0 to 5 take them in order.
     */
    public static int[] mRippleView = {2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721};
    public static int mRippleView_cColor= 0;
    public static int mRippleView_cDensity= 1;
    public static int mRippleView_cIsAlpha= 2;
    public static int mRippleView_cIsFill= 3;
    public static int mRippleView_cSpeed= 4;
    public static int mRippleView_cStartRadius= 5;
    /**
     * Twelve values over two lines for indices 0 to 11; wheelSurfView_textColor, 7, is the second
     * value on the second line, 2130969777.
     */
    public static int[] wheelSurfView = {2130968824, 2130968924, 2130969062, 2130969090, 2130969101, 2130969265,
            2130969338, 2130969777, 2130969845, 2130969847, 2130969867, 2130969923};
    public static int wheelSurfView_colors= 0;
    public static int wheelSurfView_deses= 1;
    public static int wheelSurfView_goImg= 2;
    public static int wheelSurfView_huanImg= 3;
    public static int wheelSurfView_icons= 4;
    public static int wheelSurfView_mainImg= 5;
    public static int wheelSurfView_minTimes= 6;
    public static int wheelSurfView_textColor= 7;
    public static int wheelSurfView_type= 8;
    public static int wheelSurfView_typenum= 9;
    public static int wheelSurfView_vartime= 10;
    public static int wheelSurfView_wsf_textSize= 11;
}
