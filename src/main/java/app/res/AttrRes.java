/*
 * Maps each attribute name to a fixed int value, from SwipeBackLayoutStyle at 2130968580 up to
 * xScrollingSpeed at 2130969925, a range shared with none of the other three resource classes. As
 * in the sibling classes, entries run in code-point order of their names, so the one capitalised
 * name sorts before every lowercase one, and values rise in that same order. The fields are
 * public, static and not final: assigning one anywhere changes the value every reader gets
 * afterwards, and none can be used as a switch case label.
 */
package app.res;

/**
 * 属性资源
 */
public abstract class AttrRes {
    /**
     * Comes first because uppercase S precedes every lowercase letter in code-point order.
     */
    public static int SwipeBackLayoutStyle   = 2130968580;
    public static int allDayEventHeight      = 2130968625;
    public static int bar_width              = 2130968666;
    public static int bg_color               = 2130968680;
    public static int border_color           = 2130968685;
    public static int border_width           = 2130968686;
    /**
     * cColor through cStartRadius share the c prefix and take the six consecutive values
     * 2130968716 to 2130968721.
     */
    public static int cColor                 = 2130968716;
    public static int cDensity               = 2130968717;
    public static int cIsAlpha               = 2130968718;
    public static int cIsFill                = 2130968719;
    public static int cSpeed                 = 2130968720;
    public static int cStartRadius           = 2130968721;
    /**
     * circle_color and cColor are separate entries, 2130968776 and 2130968716.
     */
    public static int circle_color           = 2130968776;
    /**
     * The color_* entries sort before colors and columnGap because the underscore (code point 95)
     * precedes s and u, and the same rule applies when inserting nearby names.
     */
    public static int color_center_halo_radius = 2130968818;
    public static int color_center_radius    = 2130968819;
    public static int color_pointer_halo_radius = 2130968820;
    public static int color_pointer_radius   = 2130968821;
    public static int color_wheel_radius     = 2130968822;
    public static int color_wheel_thickness  = 2130968823;
    public static int colors                 = 2130968824;
    public static int columnGap              = 2130968825;
    public static int dayBackgroundColor     = 2130968908;
    public static int dayNameLength          = 2130968910;
    public static int deses                  = 2130968924;
    public static int draw_center_circle     = 2130968946;
    public static int edge_flag              = 2130968961;
    public static int edge_size              = 2130968962;
    public static int eventCornerRadius      = 2130968988;
    public static int eventMarginVertical    = 2130968989;
    public static int eventPadding           = 2130968990;
    public static int eventTextColor         = 2130968991;
    public static int eventTextSize          = 2130968992;
    public static int fc_textColor           = 2130969016;
    public static int fc_textSize            = 2130969017;
    public static int firstDayOfWeek         = 2130969019;
    public static int futureBackgroundColor  = 2130969057;
    public static int futureWeekendBackgroundColor = 2130969058;
    public static int goImg                  = 2130969062;
    public static int headerColumnBackground = 2130969064;
    public static int headerColumnPadding    = 2130969065;
    public static int headerColumnTextColor  = 2130969066;
    public static int headerRowBackgroundColor = 2130969068;
    public static int headerRowPadding       = 2130969069;
    public static int horizontalFlingEnabled = 2130969084;
    public static int hourHeight             = 2130969085;
    public static int hourSeparatorColor     = 2130969086;
    public static int hourSeparatorHeight    = 2130969087;
    /**
     * hourSeparatorHeight sorts before hour_color because uppercase S (83) precedes the underscore
     * (95), which is why hour_color's 2130969088 follows 2130969087.
     */
    public static int hour_color             = 2130969088;
    public static int huanImg                = 2130969090;
    public static int icons                  = 2130969101;
    public static int layout_itemType        = 2130969216;
    public static int lotterheight           = 2130969253;
    public static int lotterwidth            = 2130969254;
    public static int mainImg                = 2130969265;
    /**
     * maxHourHeight 2130969291 and minHourHeight 2130969336 are independent entries, and nothing
     * here links one to the other.
     */
    public static int maxHourHeight          = 2130969291;
    public static int minHourHeight          = 2130969336;
    public static int minTextSize            = 2130969337;
    public static int minTimes               = 2130969338;
    /**
     * The same code-point rule applies here: T (84) precedes u (117), so minute_color (2130969345)
     * comes after minTimes (2130969338).
     */
    public static int minute_color           = 2130969345;
    public static int minute_mark_color      = 2130969346;
    public static int noOfVisibleDays        = 2130969385;
    public static int nowLineColor           = 2130969386;
    public static int nowLineThickness       = 2130969387;
    public static int overlappingEventGap    = 2130969402;
    public static int pastBackgroundColor    = 2130969417;
    public static int pastWeekendBackgroundColor = 2130969418;
    public static int precision              = 2130969435;
    public static int progress_color         = 2130969454;
    public static int quarter_mark_color     = 2130969461;
    public static int ratio_mode             = 2130969470;
    /**
     * The rv_ entries run from 2130969510 to 2130969533 with gaps, for example from 2130969514 to
     * 2130969518, so a value cannot be worked out by counting lines.
     */
    public static int rv_backgroundColor     = 2130969510;
    public static int rv_backgroundEnabledColor = 2130969511;
    public static int rv_backgroundPressedColor = 2130969512;
    public static int rv_bottomLeftRadius    = 2130969513;
    public static int rv_bottomRightRadius   = 2130969514;
    public static int rv_radius              = 2130969518;
    public static int rv_radiusHalfHeightEnable = 2130969519;
    public static int rv_rippleEnable        = 2130969521;
    public static int rv_strokeColor         = 2130969523;
    public static int rv_strokeEnabledColor  = 2130969524;
    public static int rv_strokePressedColor  = 2130969525;
    /**
     * rv_strokeWidth is separate from strokeWidth (2130969697) and border_width (2130968686), and
     * each name has its own value.
     */
    public static int rv_strokeWidth         = 2130969526;
    /**
     * Names ending in textColor or textSize exist under several prefixes (rv_textColor,
     * fc_textColor and textColor; fc_textSize, wsf_textSize, wv_textSize and textSize), each with
     * a distinct value.
     */
    public static int rv_textColor           = 2130969527;
    public static int rv_textEnabledColor    = 2130969528;
    public static int rv_textPressedColor    = 2130969529;
    public static int rv_topLeftRadius       = 2130969530;
    public static int rv_topRightRadius      = 2130969531;
    public static int rv_widthHeightEqualEnable = 2130969533;
    public static int scrollDuration         = 2130969547;
    public static int second_color           = 2130969551;
    public static int selectedColor          = 2130969559;
    public static int selectedTab            = 2130969560;
    public static int selectedTextColor      = 2130969561;
    public static int shadow_bottom          = 2130969566;
    public static int shadow_left            = 2130969567;
    public static int shadow_right           = 2130969568;
    public static int showDistinctPastFutureColor = 2130969576;
    public static int showDistinctWeekendColor = 2130969577;
    public static int showFirstDayOfWeekFirst = 2130969582;
    public static int showNowLine            = 2130969584;
    public static int sizeToFit              = 2130969595;
    public static int start_angle            = 2130969685;
    public static int strokeRadius           = 2130969696;
    public static int strokeWidth            = 2130969697;
    public static int sweep_angle            = 2130969709;
    public static int switchTabs             = 2130969715;
    public static int textColor              = 2130969777;
    public static int textSize               = 2130969788;
    public static int time_line_calibration  = 2130969804;
    public static int time_line_thickness    = 2130969805;
    public static int time_line_time_label   = 2130969806;
    public static int todayBackgroundColor   = 2130969820;
    public static int todayHeaderTextColor   = 2130969821;
    /**
     * type, typeface and typenum are three entries with the consecutive values 2130969845 to
     * 2130969847, and the shortest name sorts first because a prefix precedes any longer name.
     */
    public static int type                   = 2130969845;
    public static int typeface               = 2130969846;
    public static int typenum                = 2130969847;
    public static int vartime                = 2130969867;
    public static int verticalFlingEnabled   = 2130969868;
    public static int wsf_textSize           = 2130969923;
    public static int wv_textSize            = 2130969924;
    /**
     * Highest value in the class, 2130969925, and last in name order.
     */
    public static int xScrollingSpeed        = 2130969925;
}
