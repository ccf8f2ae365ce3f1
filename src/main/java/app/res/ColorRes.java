/*
 * Maps each colour name to a fixed int value, from accent_blue at 2131099673 up to yellow at
 * 2131100087, above every value in AnimRes, ArrayRes and AttrRes. Names are kept in code-point
 * order and values rise with them, which lets a reader check by eye that no entry is out of place.
 * Every field is a public static int that is not final, so any class can change a value at run
 * time, no field can serve as a switch case label, and each access reads the field afresh instead
 * of using a number copied into callers when they compile.
 */
package app.res;

/**
 * 颜色资源
 */
public abstract class ColorRes {
    public static int accent_blue               = 2131099673;
    public static int accent_brown              = 2131099674;
    public static int accent_deep_purple        = 2131099675;
    public static int accent_green              = 2131099676;
    public static int accent_pink               = 2131099679;
    public static int accent_red                = 2131099680;
    public static int accent_yellow             = 2131099681;
    public static int bar_bg_color              = 2131099689;
    public static int black                     = 2131099691;
    public static int blue                      = 2131099692;
    public static int brown                     = 2131099700;
    public static int card_background           = 2131099703;
    public static int card_shadow               = 2131099704;
    public static int clock_hour                = 2131099710;
    public static int clock_second              = 2131099711;
    public static int colorAccent               = 2131099712;
    public static int colorPrimary              = 2131099713;
    public static int colorPrimaryDark          = 2131099714;
    /**
     * colorPrimaryDark (2131099714) sorts before color_f0f0f0 (2131099715) because uppercase P
     * (80) precedes the underscore (95).
     */
    public static int color_f0f0f0              = 2131099715;
    public static int common_bg                 = 2131099716;
    public static int content_1_text_color      = 2131099717;
    public static int content_2_text_color      = 2131099718;
    public static int content_3_text_color      = 2131099719;
    public static int content_text_color        = 2131099720;
    public static int dark_blue                 = 2131099721;
    public static int dark_brown                = 2131099722;
    public static int dark_deep_purple          = 2131099723;
    /**
     * dark_gray (2131099724) and dark_grey (2131099726) are two entries with different values, so
     * picking one spelling over the other selects a different number.
     */
    public static int dark_gray                 = 2131099724;
    public static int dark_green                = 2131099725;
    public static int dark_grey                 = 2131099726;
    public static int dark_light_pink           = 2131099728;
    public static int dark_pink                 = 2131099729;
    public static int dark_red                  = 2131099730;
    public static int dark_yellow               = 2131099731;
    public static int deep_purple               = 2131099732;
    public static int divider_color             = 2131099775;
    public static int event_color_01            = 2131099778;
    public static int event_color_02            = 2131099779;
    public static int event_color_03            = 2131099780;
    public static int event_color_04            = 2131099781;
    public static int fun_color_blue            = 2131099784;
    public static int fun_color_blue_green      = 2131099785;
    public static int fun_color_green           = 2131099786;
    public static int fun_color_green_yellow    = 2131099787;
    public static int fun_color_orange          = 2131099788;
    public static int fun_color_purple          = 2131099789;
    public static int fun_color_red             = 2131099790;
    public static int fun_color_yellow          = 2131099791;
    /**
     * gray, green and grey_1 take the values 2131099792 to 2131099794, and gray and grey_1 are
     * distinct entries despite their similar spelling.
     */
    public static int gray                      = 2131099792;
    public static int green                     = 2131099793;
    public static int grey_1                    = 2131099794;
    public static int habit_color_common        = 2131099795;
    public static int half_trans_white          = 2131099796;
    /**
     * half_trans_white sorts before half_transparent because the underscore (95) precedes p (112),
     * and their values differ by one: 2131099796 and 2131099797.
     */
    public static int half_transparent          = 2131099797;
    public static int light_divider_color       = 2131099802;
    /**
     * light_gray (2131099803) and light_grey (2131099805) are again separate entries, and no field
     * in this class holds 2131099804.
     */
    public static int light_gray                = 2131099803;
    public static int light_grey                = 2131099805;
    public static int light_pink                = 2131099806;
    public static int lite_blue                 = 2131099807;
    public static int low_transparent           = 2131099808;
    /**
     * The nineteen material_design_* entries take the consecutive values 2131099814 to 2131099832
     * with no gaps.
     */
    public static int material_design_amber     = 2131099814;
    public static int material_design_blue      = 2131099815;
    public static int material_design_blue_grey = 2131099816;
    public static int material_design_brown     = 2131099817;
    public static int material_design_cyan      = 2131099818;
    public static int material_design_deep_orange = 2131099819;
    public static int material_design_deep_purple = 2131099820;
    public static int material_design_green     = 2131099821;
    public static int material_design_grey      = 2131099822;
    public static int material_design_indigo    = 2131099823;
    public static int material_design_light_blue = 2131099824;
    public static int material_design_light_green = 2131099825;
    public static int material_design_lime      = 2131099826;
    public static int material_design_orange    = 2131099827;
    public static int material_design_pink      = 2131099828;
    public static int material_design_purple    = 2131099829;
    public static int material_design_red       = 2131099830;
    public static int material_design_teal      = 2131099831;
    public static int material_design_yellow    = 2131099832;
    /**
     * mdtp_transparent_black is distinct from transparent (2131100054), half_transparent and
     * low_transparent.
     */
    public static int mdtp_transparent_black    = 2131099895;
    public static int pink                      = 2131099951;
    public static int red                       = 2131100004;
    public static int sa                        = 2131100011;
    public static int select_habit_period_text  = 2131100016;
    /**
     * select_habit_period_text, select_tab_text and select_text sort by the characters after
     * select_: h comes before t, and then tab comes before text because a precedes e.
     */
    public static int select_tab_text           = 2131100017;
    public static int select_text               = 2131100018;
    public static int stroke                    = 2131100019;
    public static int success_stroke_color      = 2131100021;
    /**
     * textInputLayout and textInputLayoutBlack (2131100030 and 2131100031) sort before
     * text_color_primary because uppercase I (73) precedes the underscore.
     */
    public static int textInputLayout           = 2131100030;
    public static int textInputLayoutBlack      = 2131100031;
    public static int text_color_primary        = 2131100032;
    public static int text_empty_color          = 2131100033;
    public static int text_second_color_primary = 2131100034;
    /**
     * Two theme families follow, theme_light_* from 2131100035 to 2131100041 and theme_mld_* from
     * 2131100042 to 2131100048, with seven entries each, and the same suffix in the two families
     * maps to different values.
     */
    public static int theme_light_blue          = 2131100035;
    public static int theme_light_gray          = 2131100036;
    public static int theme_light_green         = 2131100037;
    public static int theme_light_orange        = 2131100038;
    public static int theme_light_pink          = 2131100039;
    public static int theme_light_purple        = 2131100040;
    public static int theme_light_yellow        = 2131100041;
    public static int theme_mld_blue            = 2131100042;
    public static int theme_mld_green           = 2131100043;
    public static int theme_mld_light_blue      = 2131100044;
    public static int theme_mld_orange          = 2131100045;
    public static int theme_mld_pink            = 2131100046;
    public static int theme_mld_purple          = 2131100047;
    public static int theme_mld_yellow          = 2131100048;
    public static int tintColor                 = 2131100049;
    /**
     * trans_success_stroke_color (2131100052) is separate from success_stroke_color (2131100021).
     */
    public static int trans_success_stroke_color = 2131100052;
    public static int trans_white_600           = 2131100053;
    public static int transparent               = 2131100054;
    public static int view_color                = 2131100083;
    public static int white                     = 2131100085;
    public static int window_background         = 2131100086;
    /**
     * Last entry and highest value of the four classes, 2131100087.
     */
    public static int yellow                    = 2131100087;
}
