/*
 * Maps each array name to a fixed int value in the range 2130903042 to 2130903117, a range that no
 * value in AnimRes, AttrRes or ColorRes enters. Fields are listed in ascending value order, which
 * is also the code-point order of their names, so a new entry belongs where its name sorts.
 * Because the fields are static but not final, they are not compile-time constants: they cannot
 * label a switch case, and other classes read the current value at run time.
 */
package app.res;

/**
 * Abstract and without instance members, so it cannot be instantiated directly, and every field is
 * reached as ArrayRes.name.
 */
public abstract class ArrayRes {
    public static int accumulate_tabs            = 2130903042;
    public static int accumulate_type            = 2130903043;
    /**
     * accumulate_type, accumulate_type_array and all_accumulate_type are three separate entries
     * with the values 2130903043, 2130903044 and 2130903045, so mixing up the names selects a
     * different number.
     */
    public static int accumulate_type_array      = 2130903044;
    public static int all_accumulate_type        = 2130903045;
    public static int app_usage_type_tabs        = 2130903046;
    public static int array_colors               = 2130903047;
    public static int array_colors3              = 2130903048;
    public static int array_statistic_colors     = 2130903049;
    public static int bg_music_array             = 2130903051;
    public static int chinese_week_string_array  = 2130903054;
    public static int choose_dot_type            = 2130903055;
    public static int choose_time_dialog_type    = 2130903056;
    public static int color_classic              = 2130903057;
    public static int color_classic_bg           = 2130903058;
    public static int color_macaroon             = 2130903059;
    public static int color_macaroon_bg          = 2130903060;
    public static int color_morandi              = 2130903061;
    public static int color_morandi_bg           = 2130903062;
    public static int color_other                = 2130903063;
    /**
     * colors_array is distinct from array_colors (2130903047), new_array_colors and
     * habit_array_colors, and each name resolves to its own number.
     */
    public static int colors_array               = 2130903064;
    public static int cycle_type                 = 2130903067;
    public static int day_array                  = 2130903068;
    public static int day_type_array             = 2130903069;
    public static int focus_accumulate_tabs      = 2130903071;
    public static int focus_show_type_tabs       = 2130903072;
    public static int focus_type                 = 2130903073;
    public static int growth_type                = 2130903074;
    public static int habit_array_colors         = 2130903075;
    public static int habit_lab_colors           = 2130903076;
    public static int habit_lib_list             = 2130903077;
    public static int habit_lib_title            = 2130903078;
    public static int material_colors            = 2130903082;
    public static int more_or_less               = 2130903084;
    public static int new_array_colors           = 2130903085;
    public static int normal_func_array_colors   = 2130903086;
    public static int plan_time_minute_interval_tabs = 2130903087;
    public static int plan_time_type_tabs        = 2130903088;
    public static int plan_timing_switch_tabs    = 2130903089;
    public static int planets_array              = 2130903090;
    public static int real_todo_timing_switch_tabs = 2130903091;
    public static int search_date_tabs           = 2130903092;
    public static int search_type_tabs           = 2130903093;
    public static int switch_date_type           = 2130903097;
    public static int switch_tabs_amount_type    = 2130903098;
    public static int switch_tabs_bratanix_repeat_type = 2130903099;
    public static int switch_tabs_export_type    = 2130903100;
    public static int switch_tabs_habit_statistic_type = 2130903101;
    public static int target_type                = 2130903102;
    public static int theme_color_types          = 2130903103;
    public static int time_focus_mode            = 2130903104;
    public static int timeline_type              = 2130903105;
    /**
     * timeline_type_array (2130903106) is one more than timeline_type (2130903105), yet it is a
     * separate entry.
     */
    public static int timeline_type_array        = 2130903106;
    public static int timing_method              = 2130903107;
    public static int timing_switch_tabs         = 2130903108;
    public static int todo_detail_show_tabs      = 2130903109;
    public static int todo_status                = 2130903110;
    public static int type_date_frequency        = 2130903114;
    public static int type_real_todo             = 2130903115;
    /**
     * Last entry and highest value in the class, 2130903117, matching its place last in name
     * order.
     */
    public static int white_app_type             = 2130903117;
}
