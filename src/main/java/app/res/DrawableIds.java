/*
 * Holds a flat table of named int values with no behavior: 619 public static int fields on an
 * abstract class, each assigned once in declaration order when the class is initialized and
 * afterwards read, or reassigned, by other code through the class name. No field refers to another
 * and there are no methods, so nothing ties the values together except their order. Values rise
 * strictly from line to line, from 2131230805 to 2131231601 with no duplicates, but some runs of
 * values are skipped and numbered suffixes sort as text, so a field's value has to be looked up by
 * its name rather than derived from a neighbor.
 */
package app.res;

/**
 * Declared abstract even though it has no abstract methods and declares no constructor, so new
 * DrawableIds() does not compile, while a subclass, even an anonymous one, can still be created. A
 * subclass gets no copies of these fields: a name such as Sub.action_add refers to the same single
 * static variable, and an instance would carry no state of its own.
 */
public abstract class DrawableIds {
    /**
     * Smallest value in the table. Static fields are assigned in textual order when the class is
     * first initialized. Because these fields are not constant variables, even a plain read such
     * as DrawableIds.action_add triggers that initialization, and the value seen afterwards is
     * whatever was last stored, not necessarily this literal.
     */
    public static int action_add = 2131230805;
    /**
     * Class initialization runs under the JVM's initialization lock, so every thread that reads
     * the class after it is initialized sees these starting values. A later assignment to any
     * field is not volatile, so without other synchronization it has no cross-thread visibility
     * guarantee.
     */
    public static int action_analysis = 2131230806;
    /**
     * None of these fields is final, so none can be a case label in a switch statement. Callers
     * that branch on one must compare against the current value with if/else or use a map keyed by
     * it.
     */
    public static int action_clock = 2131230807;
    /**
     * A caller compiled against this class reads each field at run time instead of inlining its
     * literal, the way it would for a static final constant. A value changed here therefore
     * reaches existing callers without recompiling them.
     */
    public static int action_search = 2131230808;
    public static int action_white_clock = 2131230809;
    /**
     * From action_add down to arrow the values climb by exactly one per line, 2131230805 through
     * 2131230824, so this run of 20 fields skips no value. actionbar_bottom follows
     * action_white_clock because '_' (95) sorts below 'b' (98) in character order.
     */
    public static int actionbar_bottom = 2131230810;
    public static int actionbar_content_share = 2131230811;
    public static int actionbar_item_selector = 2131230812;
    public static int actionbar_setting_icon = 2131230813;
    public static int alipay = 2131230814;
    public static int app_icon = 2131230815;
    public static int appwidget_bratanix_bg = 2131230816;
    public static int appwidget_bratanix_front = 2131230817;
    public static int appwidget_habit_bg = 2131230818;
    public static int appwidget_habit_front = 2131230819;
    public static int appwidget_quick_timer_bg = 2131230820;
    public static int appwidget_quick_timer_front = 2131230821;
    public static int appwidget_time_bg = 2131230822;
    public static int appwidget_time_front = 2131230823;
    public static int arrow = 2131230824;
    /**
     * Two values are skipped here: arrow is 2131230824 and background_circle is 2131230827. No
     * field in this class holds 2131230825 or 2131230826, so stepping up by one from arrow reaches
     * no named field.
     */
    public static int background_circle = 2131230827;
    public static int bg_black_corner = 2131230828;
    public static int bg_black_line = 2131230829;
    public static int bg_bottom_sheet_handle = 2131230830;
    public static int bg_bottom_sheet_top_round = 2131230831;
    public static int bg_circle_black_alpha = 2131230832;
    public static int bg_corner_black = 2131230833;
    public static int bg_corner_black_trans = 2131230834;
    public static int bg_corner_black_trans_big = 2131230835;
    public static int bg_corner_black_trans_top_big = 2131230836;
    public static int bg_corner_ligth_white = 2131230837;
    public static int bg_corner_trans_black = 2131230838;
    public static int bg_corner_trans_white = 2131230839;
    public static int bg_corner_white = 2131230840;
    public static int bg_corner_white_big = 2131230841;
    public static int bg_corner_white_trans_big = 2131230842;
    public static int bg_fun_color_blue_green_round = 2131230843;
    public static int bg_fun_color_blue_round = 2131230844;
    public static int bg_fun_color_green_round = 2131230845;
    public static int bg_fun_color_green_yellow_round = 2131230846;
    public static int bg_fun_color_orange_round = 2131230847;
    public static int bg_fun_color_purple_round = 2131230848;
    public static int bg_fun_color_red_round = 2131230849;
    public static int bg_fun_color_yellow_round = 2131230850;
    public static int bg_gradient = 2131230851;
    public static int bg_gray_round = 2131230852;
    public static int bg_mark_round = 2131230853;
    public static int bg_mr_timing_corner_center = 2131230854;
    public static int bg_mr_timing_corner_left = 2131230855;
    public static int bg_mr_timing_corner_right = 2131230856;
    /**
     * bg_mrtime_black (2131230857) comes after bg_mr_timing_corner_right (2131230856) because '_'
     * sorts below 't', which matches the rising values.
     */
    public static int bg_mrtime_black = 2131230857;
    public static int bg_nut_metal_title = 2131230858;
    public static int bg_plan_reminder_capsule = 2131230859;
    public static int bg_plan_reminder_picker_area = 2131230860;
    public static int bg_plan_reminder_row = 2131230861;
    public static int bg_plan_summary_memo = 2131230862;
    public static int bg_plan_timeline_axis = 2131230863;
    public static int bg_plan_timeline_capsule = 2131230864;
    public static int bg_plan_timeline_card = 2131230865;
    public static int bg_plan_timeline_close_btn = 2131230866;
    public static int bg_plan_timeline_dashed = 2131230867;
    public static int bg_plan_timeline_dot = 2131230868;
    public static int bg_plan_timeline_sheet = 2131230869;
    public static int bg_plan_timeline_timing_float = 2131230870;
    public static int bg_plan_timeline_timing_mini = 2131230871;
    public static int bg_plan_timeline_today_btn = 2131230872;
    public static int bg_primary_color_corner = 2131230873;
    public static int bg_usercenter_corner = 2131230874;
    public static int bg_vip_corner = 2131230875;
    public static int bg_vip_gradient = 2131230876;
    public static int bg_white_corner = 2131230877;
    public static int bill_piechart_bottom_button_click = 2131230878;
    public static int bill_piechart_bottom_button_default = 2131230879;
    public static int blue_round = 2131230880;
    public static int brown_round = 2131230881;
    public static int btn_activate = 2131230882;
    public static int btn_bg_deep_red_h72_long_sel = 2131230883;
    public static int btn_bg_gray_h72_long_dis = 2131230884;
    public static int btn_bg_red_h72_long_nor = 2131230885;
    /**
     * Four values, 2131230886 to 2131230889, are skipped between btn_bg_red_h72_long_nor and
     * btn_colored_material, so the btn_ fields do not form one unbroken run.
     */
    public static int btn_colored_material = 2131230890;
    public static int btn_delete = 2131230891;
    public static int btn_mark = 2131230892;
    /**
     * Another four-value skip: btn_mark is 2131230892 and btn_stick is 2131230897.
     */
    public static int btn_stick = 2131230897;
    public static int btn_white_material = 2131230898;
    public static int buttonshapewhitebg = 2131230899;
    public static int card = 2131230900;
    public static int checkbox_style = 2131230901;
    public static int cold_selected = 2131230902;
    public static int cold_selected_a = 2131230903;
    /**
     * color (2131230904) comes after cold_selected_a because 'd' sorts below 'o'. Reading top to
     * bottom, names in character order and values mostly rise together.
     */
    public static int color = 2131230904;
    public static int color_picker_swatch = 2131230905;
    public static int comment_list_selector = 2131230906;
    public static int comment_think_list_selector = 2131230907;
    public static int comment_white_circle_selector = 2131230908;
    public static int common_btn_green_selector = 2131230909;
    public static int common_btn_selector = 2131230910;
    public static int common_btn_white_selector = 2131230911;
    public static int common_green_selector = 2131230912;
    public static int common_halfblue_corner_selector = 2131230913;
    public static int common_halforange_corner_selector = 2131230914;
    public static int common_halfwhite_corner_selector = 2131230915;
    public static int common_halfwhite_corner_selector2 = 2131230916;
    public static int common_ic_circle_add = 2131230917;
    public static int common_ic_sort = 2131230918;
    public static int common_ic_white_add = 2131230919;
    public static int common_item_selector = 2131230920;
    public static int common_left_radio_selector = 2131230921;
    public static int common_list_blue_selector = 2131230922;
    public static int common_list_selector = 2131230923;
    public static int common_material_radio_selector = 2131230924;
    public static int common_no_radio_selector = 2131230925;
    public static int common_oval_btn_bg = 2131230926;
    public static int common_radio_blue_selector = 2131230927;
    public static int common_radio_btn_selector = 2131230928;
    public static int common_radio_gray_selector = 2131230929;
    public static int common_radio_green_selector = 2131230930;
    public static int common_radio_light_blue_selector = 2131230931;
    public static int common_radio_light_gray_selector = 2131230932;
    public static int common_radio_red_btn_selector = 2131230933;
    public static int common_radio_red_selector = 2131230934;
    public static int common_radio_selector = 2131230935;
    public static int common_radio_trans_blue_selector = 2131230936;
    public static int common_radio_trans_green_selector = 2131230937;
    public static int common_radio_trans_red_selector = 2131230938;
    public static int common_radio_white_btn_selector = 2131230939;
    public static int common_right_radio_selector = 2131230940;
    public static int common_ripple_circle = 2131230941;
    public static int common_round_btn_bg = 2131230942;
    public static int common_square_selector = 2131230943;
    public static int common_togglebutton = 2131230944;
    public static int common_top_btn_selector = 2131230945;
    public static int common_white_bg_card = 2131230946;
    public static int common_white_corner_selector = 2131230947;
    public static int core_btn_black_trans = 2131230948;
    public static int core_btn_mark = 2131230949;
    public static int core_btn_stick = 2131230950;
    /**
     * Five values, 2131230951 to 2131230955, are unused before cursor, and one more, 2131230957,
     * before datepick_top_bg (2131230958).
     */
    public static int cursor = 2131230956;
    public static int datepick_top_bg = 2131230958;
    /**
     * The four bratanix_ fields, 2131230959 to 2131230962, sit between datepick_top_bg and
     * deep_purple_round, where character order of the names would not put them. Here the list
     * follows value rather than name, so a search that walks the names alphabetically will not
     * find them.
     */
    public static int bratanix_bg_center = 2131230959;
    public static int bratanix_bg_rounded_bottom = 2131230960;
    public static int bratanix_bg_rounded_top = 2131230961;
    public static int bratanix_widget_preview = 2131230962;
    public static int deep_purple_round = 2131230963;
    /**
     * Six values, 2131230964 to 2131230969, are skipped between deep_purple_round and dot.
     */
    public static int dot = 2131230970;
    public static int dot_widget_preview = 2131230971;
    public static int drawer_shadow = 2131230972;
    public static int empty_box = 2131230973;
    public static int fade_red = 2131230974;
    /**
     * 2131230975 and 2131230976 are skipped between fade_red and focus_ic_left.
     */
    public static int focus_ic_left = 2131230977;
    public static int focus_ic_right = 2131230978;
    public static int gray_round = 2131230979;
    public static int green_round = 2131230980;
    public static int growth_multiple_bg_selector = 2131230981;
    /**
     * Starts 134 habit_ fields that hold the unbroken run 2131230982 to 2131231115. They are
     * ordered by suffix as text, not as a number, so habit_10 (2131230983) directly follows
     * habit_1 and habit_100 comes next. The value of habit_n therefore cannot be computed as
     * habit_1 + n - 1: for n = 2 that gives 2131230983, which is habit_10, not habit_2.
     */
    public static int habit_1 = 2131230982;
    public static int habit_10 = 2131230983;
    public static int habit_100 = 2131230984;
    public static int habit_101 = 2131230985;
    public static int habit_102 = 2131230986;
    public static int habit_103 = 2131230987;
    public static int habit_104 = 2131230988;
    public static int habit_105 = 2131230989;
    public static int habit_106 = 2131230990;
    public static int habit_107 = 2131230991;
    public static int habit_108 = 2131230992;
    public static int habit_109 = 2131230993;
    /**
     * habit_11 (2131230994) follows habit_109 because, at the second character, '1' sorts above
     * '0'.
     */
    public static int habit_11 = 2131230994;
    public static int habit_110 = 2131230995;
    public static int habit_111 = 2131230996;
    public static int habit_112 = 2131230997;
    public static int habit_113 = 2131230998;
    public static int habit_114 = 2131230999;
    public static int habit_115 = 2131231000;
    public static int habit_116 = 2131231001;
    public static int habit_117 = 2131231002;
    public static int habit_118 = 2131231003;
    public static int habit_119 = 2131231004;
    public static int habit_12 = 2131231005;
    public static int habit_120 = 2131231006;
    public static int habit_121 = 2131231007;
    public static int habit_122 = 2131231008;
    public static int habit_123 = 2131231009;
    public static int habit_124 = 2131231010;
    public static int habit_125 = 2131231011;
    public static int habit_126 = 2131231012;
    public static int habit_127 = 2131231013;
    public static int habit_128 = 2131231014;
    public static int habit_129 = 2131231015;
    public static int habit_13 = 2131231016;
    public static int habit_130 = 2131231017;
    public static int habit_131 = 2131231018;
    public static int habit_132 = 2131231019;
    public static int habit_133 = 2131231020;
    public static int habit_134 = 2131231021;
    public static int habit_14 = 2131231022;
    public static int habit_15 = 2131231023;
    public static int habit_16 = 2131231024;
    public static int habit_17 = 2131231025;
    public static int habit_18 = 2131231026;
    public static int habit_19 = 2131231027;
    /**
     * habit_2 is 2131231028, 46 above habit_1. The 45 fields in between are habit_10 to habit_19
     * and habit_100 to habit_134, all of which sort before '2' as text.
     */
    public static int habit_2 = 2131231028;
    public static int habit_20 = 2131231029;
    public static int habit_21 = 2131231030;
    public static int habit_22 = 2131231031;
    public static int habit_23 = 2131231032;
    public static int habit_24 = 2131231033;
    public static int habit_25 = 2131231034;
    public static int habit_26 = 2131231035;
    public static int habit_27 = 2131231036;
    public static int habit_28 = 2131231037;
    public static int habit_29 = 2131231038;
    public static int habit_3 = 2131231039;
    public static int habit_30 = 2131231040;
    public static int habit_31 = 2131231041;
    public static int habit_32 = 2131231042;
    public static int habit_33 = 2131231043;
    public static int habit_34 = 2131231044;
    public static int habit_35 = 2131231045;
    public static int habit_36 = 2131231046;
    public static int habit_37 = 2131231047;
    public static int habit_38 = 2131231048;
    public static int habit_39 = 2131231049;
    public static int habit_4 = 2131231050;
    public static int habit_40 = 2131231051;
    public static int habit_41 = 2131231052;
    public static int habit_42 = 2131231053;
    public static int habit_43 = 2131231054;
    public static int habit_44 = 2131231055;
    public static int habit_45 = 2131231056;
    public static int habit_46 = 2131231057;
    public static int habit_47 = 2131231058;
    public static int habit_48 = 2131231059;
    public static int habit_49 = 2131231060;
    public static int habit_5 = 2131231061;
    public static int habit_50 = 2131231062;
    public static int habit_51 = 2131231063;
    public static int habit_52 = 2131231064;
    public static int habit_53 = 2131231065;
    public static int habit_54 = 2131231066;
    public static int habit_55 = 2131231067;
    public static int habit_56 = 2131231068;
    public static int habit_57 = 2131231069;
    public static int habit_58 = 2131231070;
    public static int habit_59 = 2131231071;
    public static int habit_6 = 2131231072;
    public static int habit_60 = 2131231073;
    public static int habit_61 = 2131231074;
    public static int habit_62 = 2131231075;
    public static int habit_63 = 2131231076;
    public static int habit_64 = 2131231077;
    public static int habit_65 = 2131231078;
    public static int habit_66 = 2131231079;
    public static int habit_67 = 2131231080;
    public static int habit_68 = 2131231081;
    public static int habit_69 = 2131231082;
    public static int habit_7 = 2131231083;
    public static int habit_70 = 2131231084;
    public static int habit_71 = 2131231085;
    public static int habit_72 = 2131231086;
    public static int habit_73 = 2131231087;
    public static int habit_74 = 2131231088;
    public static int habit_75 = 2131231089;
    public static int habit_76 = 2131231090;
    public static int habit_77 = 2131231091;
    public static int habit_78 = 2131231092;
    public static int habit_79 = 2131231093;
    public static int habit_8 = 2131231094;
    public static int habit_80 = 2131231095;
    public static int habit_81 = 2131231096;
    public static int habit_82 = 2131231097;
    public static int habit_83 = 2131231098;
    public static int habit_84 = 2131231099;
    public static int habit_85 = 2131231100;
    public static int habit_86 = 2131231101;
    public static int habit_87 = 2131231102;
    public static int habit_88 = 2131231103;
    public static int habit_89 = 2131231104;
    /**
     * habit_9 (2131231105) comes before habit_90 to habit_99. Since no habit_9xx field exists, the
     * last value of the run, 2131231115, belongs to habit_99 rather than to the highest-numbered
     * habit_134, which is 2131231021.
     */
    public static int habit_9 = 2131231105;
    public static int habit_90 = 2131231106;
    public static int habit_91 = 2131231107;
    public static int habit_92 = 2131231108;
    public static int habit_93 = 2131231109;
    public static int habit_94 = 2131231110;
    public static int habit_95 = 2131231111;
    public static int habit_96 = 2131231112;
    public static int habit_97 = 2131231113;
    public static int habit_98 = 2131231114;
    public static int habit_99 = 2131231115;
    /**
     * habit_app_icon (2131231116) directly follows habit_99 because letters sort after digits ('a'
     * is 97, '9' is 57). The numbered habit_ fields and the named habit_ fields share one
     * contiguous stretch from 2131230982 to 2131231123.
     */
    public static int habit_app_icon = 2131231116;
    public static int habit_bg_corner_white_big = 2131231117;
    public static int habit_ic_tick_white = 2131231118;
    public static int habit_shape_bg_common = 2131231119;
    public static int habit_shape_little_dot = 2131231120;
    public static int habit_success_black_circle = 2131231121;
    public static int habit_success_circle_bg = 2131231122;
    public static int habit_widget_preview = 2131231123;
    public static int home_add_guide_tip_bg = 2131231124;
    /**
     * Eight preview fields have single-digit suffixes, so text order matches numeric order here
     * and home_app_widget_preview_n equals 2131231124 + n; for example, n = 5 gives 2131231129.
     */
    public static int home_app_widget_preview_1 = 2131231125;
    public static int home_app_widget_preview_2 = 2131231126;
    public static int home_app_widget_preview_3 = 2131231127;
    public static int home_app_widget_preview_4 = 2131231128;
    public static int home_app_widget_preview_5 = 2131231129;
    public static int home_app_widget_preview_6 = 2131231130;
    public static int home_app_widget_preview_7 = 2131231131;
    public static int home_app_widget_preview_8 = 2131231132;
    public static int home_bg_launcher = 2131231133;
    public static int home_bg_launcher_color = 2131231134;
    public static int home_guide_left_tip_bg = 2131231135;
    public static int home_ic_tinder = 2131231136;
    public static int home_widget_preview = 2131231137;
    /**
     * ic_24_hour_nor and ic_24_hour_sel are adjacent (2131231138, 2131231139) because 'n' sorts
     * below 's'. ic_3_arrow follows because '2' sorts below '3', and digits sorting below letters
     * puts all three ahead of ic_action_add.
     */
    public static int ic_24_hour_nor = 2131231138;
    public static int ic_24_hour_sel = 2131231139;
    public static int ic_3_arrow = 2131231140;
    public static int ic_action_add = 2131231141;
    public static int ic_action_clock = 2131231142;
    public static int ic_action_overflow = 2131231143;
    public static int ic_add_2c2c2c = 2131231144;
    public static int ic_add_9e9e9e = 2131231145;
    public static int ic_add_black = 2131231146;
    public static int ic_add_habit = 2131231147;
    public static int ic_add_item = 2131231148;
    public static int ic_add_white_24dp = 2131231149;
    public static int ic_all_habit = 2131231150;
    public static int ic_annular = 2131231151;
    public static int ic_app_90 = 2131231152;
    public static int ic_app_round_512 = 2131231153;
    public static int ic_arrow = 2131231154;
    public static int ic_arrow_down = 2131231155;
    /**
     * One value, 2131231156, is skipped between ic_arrow_down and ic_arrow_right_white, and
     * another, 2131231158, comes right after it.
     */
    public static int ic_arrow_right_white = 2131231157;
    public static int ic_big_vip = 2131231159;
    public static int ic_black_add = 2131231160;
    public static int ic_black_back = 2131231161;
    public static int ic_black_close = 2131231162;
    public static int ic_black_edit = 2131231163;
    public static int ic_black_import = 2131231164;
    public static int ic_black_ok = 2131231165;
    public static int ic_black_vip = 2131231166;
    /**
     * 2131231167 is skipped before ic_capsule_statistic, and 2131231172 before ic_clock_2c2c2c.
     */
    public static int ic_capsule_statistic = 2131231168;
    public static int ic_checkbox_check = 2131231169;
    public static int ic_checkbox_normal = 2131231170;
    public static int ic_circle_close = 2131231171;
    public static int ic_clock_2c2c2c = 2131231173;
    public static int ic_clock_9e9e9e = 2131231174;
    public static int ic_close_white = 2131231175;
    public static int ic_color_setting = 2131231176;
    public static int ic_cute_mr_left = 2131231177;
    public static int ic_cute_mr_left_bg = 2131231178;
    public static int ic_cute_mr_right = 2131231179;
    public static int ic_cute_mr_right_bg = 2131231180;
    public static int ic_cute_mr_time = 2131231181;
    public static int ic_cute_mr_time_bg = 2131231182;
    public static int ic_dagou = 2131231183;
    public static int ic_day_report = 2131231184;
    public static int ic_day_report_black = 2131231185;
    public static int ic_dec_edit = 2131231186;
    /**
     * ic_bratanix_shotcut (2131231187) sits between ic_dec_edit and ic_default_bg, another place
     * where value order and name order part ways, so a name's alphabetical neighbors need not be
     * its value neighbors.
     */
    public static int ic_bratanix_shotcut = 2131231187;
    public static int ic_default_bg = 2131231188;
    public static int ic_delete_black = 2131231189;
    public static int ic_delete_with_padding = 2131231190;
    public static int ic_discount_p = 2131231191;
    public static int ic_done_white = 2131231192;
    public static int ic_down_arrow_black = 2131231193;
    public static int ic_down_merge = 2131231194;
    /**
     * Values skipped around here are 2131231195 before ic_edit_with_padding, 2131231199 and
     * 2131231200 before ic_forward, and 2131231202 before ic_fun_decode.
     */
    public static int ic_edit_with_padding = 2131231196;
    public static int ic_expend = 2131231197;
    public static int ic_expend_more_white = 2131231198;
    public static int ic_forward = 2131231201;
    public static int ic_fun_decode = 2131231203;
    public static int ic_fun_encode = 2131231204;
    public static int ic_google_icon_cancel_24px = 2131231205;
    public static int ic_gray_more = 2131231206;
    public static int ic_head = 2131231207;
    public static int ic_head_cute = 2131231208;
    public static int ic_head_vip = 2131231209;
    public static int ic_indicatior = 2131231210;
    /**
     * 2131231211 and 2131231212 are unused between ic_indicatior and ic_lock.
     */
    public static int ic_lock = 2131231213;
    public static int ic_lock_history = 2131231214;
    public static int ic_lock_history_with_padding = 2131231215;
    public static int ic_login_close = 2131231216;
    public static int ic_login_wechat = 2131231217;
    public static int ic_md_add_24px = 2131231218;
    public static int ic_md_arrow_back_24px = 2131231219;
    public static int ic_md_arrow_drop_down_24px = 2131231220;
    public static int ic_md_chat_bubble_24px = 2131231221;
    public static int ic_md_check_24px = 2131231222;
    public static int ic_md_close = 2131231223;
    public static int ic_md_close_24px = 2131231224;
    public static int ic_md_collapse_content_24px = 2131231225;
    public static int ic_md_forward_24px = 2131231226;
    public static int ic_md_left_arrow = 2131231227;
    public static int ic_md_play_arrow_24px = 2131231228;
    public static int ic_md_right_arrow = 2131231229;
    public static int ic_md_stop_24px = 2131231230;
    public static int ic_md_timer_24px = 2131231231;
    /**
     * 2131231232 and 2131231233 are unused between ic_md_timer_24px and ic_menu_camera.
     */
    public static int ic_menu_camera = 2131231234;
    public static int ic_menu_gallery = 2131231235;
    public static int ic_menu_manage = 2131231236;
    public static int ic_menu_send = 2131231237;
    public static int ic_menu_share = 2131231238;
    public static int ic_menu_slideshow = 2131231239;
    public static int ic_miaoji = 2131231240;
    public static int ic_morning = 2131231241;
    /**
     * Four values, 2131231242 to 2131231245, are skipped between ic_morning and ic_my_card.
     */
    public static int ic_my_card = 2131231246;
    /**
     * Seven nor/sel pairs, for growth, habit, home, plan, reward, target and user, fill 2131231247
     * to 2131231260 without a break. In each pair the _sel value is the _nor value plus one
     * (ic_nav_home_nor 2131231251, ic_nav_home_sel 2131231252), a spacing that holds only while
     * both literals stay as written.
     */
    public static int ic_nav_growth_nor = 2131231247;
    public static int ic_nav_growth_sel = 2131231248;
    public static int ic_nav_habit_nor = 2131231249;
    public static int ic_nav_habit_sel = 2131231250;
    public static int ic_nav_home_nor = 2131231251;
    public static int ic_nav_home_sel = 2131231252;
    public static int ic_nav_plan_nor = 2131231253;
    public static int ic_nav_plan_sel = 2131231254;
    public static int ic_nav_reward_nor = 2131231255;
    public static int ic_nav_reward_sel = 2131231256;
    public static int ic_nav_target_nor = 2131231257;
    public static int ic_nav_target_sel = 2131231258;
    public static int ic_nav_user_nor = 2131231259;
    public static int ic_nav_user_sel = 2131231260;
    public static int ic_note_add_photo = 2131231261;
    public static int ic_note_search = 2131231262;
    public static int ic_note_search_clear = 2131231263;
    public static int ic_note_tag = 2131231264;
    public static int ic_number = 2131231265;
    /**
     * ic_nut_1 to ic_nut_10 take the ten values 2131231266 to 2131231275, but ic_nut_10 sorts
     * second, so ic_nut_2 is 2131231268, not 2131231267. The formula ic_nut_1 + n - 1 matches only
     * for n = 1; for n = 10 it gives ic_nut_9.
     */
    public static int ic_nut_1 = 2131231266;
    public static int ic_nut_10 = 2131231267;
    public static int ic_nut_2 = 2131231268;
    public static int ic_nut_3 = 2131231269;
    public static int ic_nut_4 = 2131231270;
    public static int ic_nut_5 = 2131231271;
    public static int ic_nut_6 = 2131231272;
    public static int ic_nut_7 = 2131231273;
    public static int ic_nut_8 = 2131231274;
    public static int ic_nut_9 = 2131231275;
    public static int ic_password = 2131231276;
    public static int ic_permission_daily = 2131231277;
    public static int ic_permission_notice = 2131231278;
    public static int ic_permissions_phone = 2131231279;
    public static int ic_permissions_save = 2131231280;
    public static int ic_permissions_voice = 2131231281;
    public static int ic_qq = 2131231282;
    public static int ic_qq_logo = 2131231283;
    public static int ic_question_white = 2131231284;
    public static int ic_quotation_left = 2131231285;
    public static int ic_quotation_right = 2131231286;
    public static int ic_red = 2131231287;
    public static int ic_red_vip = 2131231288;
    public static int ic_redo = 2131231289;
    public static int ic_refresh_white = 2131231290;
    public static int ic_screen_vh = 2131231291;
    public static int ic_search = 2131231292;
    public static int ic_setting = 2131231293;
    public static int ic_share = 2131231294;
    public static int ic_share_other = 2131231295;
    public static int ic_share_white = 2131231296;
    public static int ic_share_with_padding = 2131231297;
    public static int ic_shortcut_box = 2131231298;
    public static int ic_shortcut_restart = 2131231299;
    public static int ic_shotcut_addtime = 2131231300;
    public static int ic_shotcut_note = 2131231301;
    public static int ic_switch_black = 2131231302;
    public static int ic_switch_black2 = 2131231303;
    public static int ic_switch_white = 2131231304;
    public static int ic_time_cancel = 2131231305;
    public static int ic_timelimit_vip = 2131231306;
    public static int ic_timing_count_down = 2131231307;
    public static int ic_timing_tomato = 2131231308;
    public static int ic_today_shotcut = 2131231309;
    public static int ic_tomato = 2131231310;
    public static int ic_undo = 2131231311;
    public static int ic_up_arrow = 2131231312;
    public static int ic_up_merge = 2131231313;
    public static int ic_user = 2131231314;
    public static int ic_vip_lock = 2131231315;
    public static int ic_vip_msg = 2131231316;
    public static int ic_white_app = 2131231317;
    public static int ic_white_arrow = 2131231318;
    public static int ic_white_backup = 2131231319;
    public static int ic_white_book = 2131231320;
    public static int ic_white_change = 2131231321;
    public static int ic_white_code = 2131231322;
    public static int ic_white_diary = 2131231323;
    public static int ic_white_dot = 2131231324;
    public static int ic_white_download = 2131231325;
    public static int ic_white_fast = 2131231326;
    public static int ic_white_focus = 2131231327;
    public static int ic_white_history = 2131231328;
    public static int ic_white_like = 2131231329;
    public static int ic_white_lock = 2131231330;
    public static int ic_white_mcard = 2131231331;
    public static int ic_white_more = 2131231332;
    public static int ic_white_next = 2131231333;
    public static int ic_white_nut = 2131231334;
    public static int ic_white_pie_chart = 2131231335;
    public static int ic_white_pre = 2131231336;
    public static int ic_white_red = 2131231337;
    public static int ic_white_share = 2131231338;
    public static int ic_white_small_history = 2131231339;
    public static int ic_white_switch = 2131231340;
    public static int ic_white_today = 2131231341;
    public static int ic_white_vip = 2131231342;
    public static int ic_widget_refresh = 2131231343;
    public static int ic_write_note = 2131231344;
    public static int ic_wx = 2131231345;
    public static int ic_wx_timeline = 2131231346;
    public static int ico_check_color = 2131231347;
    public static int ico_without = 2131231348;
    public static int icon_back = 2131231349;
    public static int icon_cancle = 2131231350;
    public static int icon_close = 2131231351;
    public static int icon_delete = 2131231352;
    public static int icon_done = 2131231353;
    public static int icon_gift = 2131231354;
    public static int icon_music_off = 2131231355;
    public static int icon_music_on = 2131231356;
    public static int icon_ok = 2131231357;
    public static int icon_pause = 2131231358;
    public static int icon_play = 2131231359;
    public static int icon_shake_close = 2131231360;
    public static int icon_shake_open = 2131231361;
    public static int img_bg = 2131231362;
    public static int itally_app_icon = 2131231363;
    public static int itime_qrcode = 2131231364;
    public static int itime_widget_preview = 2131231365;
    public static int iv_bottom_dot = 2131231366;
    public static int iv_close = 2131231367;
    public static int iv_setting_white = 2131231368;
    public static int iv_top_dot = 2131231369;
    public static int left_date_bg = 2131231370;
    public static int light_blue_round = 2131231371;
    public static int light_gray_round = 2131231372;
    public static int light_green_round = 2131231373;
    public static int light_orange_round = 2131231374;
    public static int light_pink_round = 2131231375;
    public static int light_purple_round = 2131231376;
    public static int light_theme_pink_round = 2131231377;
    public static int light_yellow_round = 2131231378;
    public static int list_activated_holo = 2131231379;
    public static int loading = 2131231380;
    public static int login_btn = 2131231381;
    public static int login_btn_skim = 2131231382;
    public static int login_btn_skim_press = 2131231383;
    public static int material_button = 2131231384;
    public static int material_button_red = 2131231385;
    public static int material_button_red_pressed = 2131231386;
    public static int material_card = 2131231387;
    public static int material_card_normal = 2131231388;
    public static int material_card_nos = 2131231389;
    public static int material_card_nos_pressed = 2131231390;
    public static int material_card_red = 2131231391;
    public static int material_dialog_window = 2131231392;
    /**
     * 2131231393 is skipped between material_dialog_window and material_primary_button.
     */
    public static int material_primary_button = 2131231394;
    public static int material_primary_nos = 2131231395;
    public static int material_primary_nos_pressed = 2131231396;
    public static int material_primary_not_enable = 2131231397;
    /**
     * Ten values, 2131231398 to 2131231407, are skipped before md_ripple_circle, and three more,
     * 2131231409 to 2131231411, before mdc_surface_container_bg.
     */
    public static int md_ripple_circle = 2131231408;
    public static int mdc_surface_container_bg = 2131231412;
    /**
     * Seven values, 2131231413 to 2131231419, are unused before this run of seven mld_ fields,
     * which covers 2131231420 to 2131231426 with no break.
     */
    public static int mld_blue_round = 2131231420;
    public static int mld_green_round = 2131231421;
    public static int mld_light_blue_round = 2131231422;
    public static int mld_orange_round = 2131231423;
    public static int mld_pink_round = 2131231424;
    public static int mld_purple_round = 2131231425;
    public static int mld_yellow_round = 2131231426;
    /**
     * Ten values, 2131231427 to 2131231436, are skipped between mld_yellow_round and next.
     */
    public static int next = 2131231437;
    public static int next_btn_selector = 2131231438;
    public static int next_pressed = 2131231439;
    /**
     * Twelve values, 2131231440 to 2131231451, are skipped between next_pressed and this field.
     */
    public static int one_day_app_widget_preview = 2131231452;
    public static int one_day_two_circle_app_widget_preview = 2131231453;
    public static int pay_discount_limit = 2131231454;
    public static int pie_bottom_btn = 2131231455;
    /**
     * Five values, 2131231456 to 2131231460, are skipped between pie_bottom_btn and pink_round.
     */
    public static int pink_round = 2131231461;
    public static int point_dot_hover = 2131231462;
    public static int point_dot_normal = 2131231463;
    public static int pre = 2131231464;
    public static int pre_btn_selector = 2131231465;
    /**
     * 2131231466 is unused between pre_btn_selector and previous.
     */
    public static int previous = 2131231467;
    public static int previous_pressed = 2131231468;
    public static int progressbg = 2131231469;
    /**
     * The widest stretch with no field: progressbg is 2131231469 and quick_dot_widget_preview is
     * 2131231532, so none of the 62 values between them belongs to any field in this class.
     */
    public static int quick_dot_widget_preview = 2131231532;
    public static int quick_timer_bg_corner_white_big = 2131231533;
    public static int quick_timer_widget_preview = 2131231534;
    public static int right_date_bg = 2131231535;
    /**
     * 2131231536 is skipped between right_date_bg and select_habit_period.
     */
    public static int select_habit_period = 2131231537;
    public static int select_item_habit = 2131231538;
    public static int select_item_plan = 2131231539;
    public static int select_item_time = 2131231540;
    public static int select_item_todo_target = 2131231541;
    public static int select_item_user = 2131231542;
    public static int selector_common_btn_bg_h72_long = 2131231543;
    public static int shadow_bottom = 2131231544;
    public static int shadow_left = 2131231545;
    public static int shadow_right = 2131231546;
    public static int shape_bg = 2131231547;
    public static int shape_bg_edit_text = 2131231548;
    public static int shape_bg_icon = 2131231549;
    public static int shape_bg_note_card = 2131231550;
    public static int shape_bg_note_card_square = 2131231551;
    public static int shape_bg_note_search = 2131231552;
    public static int shape_bg_note_tag_chip = 2131231553;
    public static int shape_bg_note_tag_filter_chip = 2131231554;
    public static int shape_bg_note_tag_filter_chip_selected = 2131231555;
    public static int shape_bg_period_chb = 2131231556;
    public static int shape_bg_period_chb_checked = 2131231557;
    public static int shape_item_all_habit = 2131231558;
    public static int shape_little_dot = 2131231559;
    public static int shotcut = 2131231560;
    public static int side_nav_bar = 2131231561;
    public static int sleep_widget_preview = 2131231562;
    public static int spinner_default_holo_dark = 2131231563;
    public static int success_black_circle = 2131231564;
    public static int success_circle = 2131231565;
    public static int time_bg = 2131231568;
    public static int time_dialog_time_selector = 2131231569;
    public static int time_line_list_selector = 2131231570;
    public static int time_second_bg = 2131231571;
    public static int todo_complete_btn = 2131231573;
    public static int todo_complete_btn_done = 2131231574;
    public static int transparent = 2131231577;
    /**
     * Twenty-one values, 2131231578 to 2131231598, are unused between transparent and wheel_bg.
     */
    public static int wheel_bg = 2131231599;
    public static int wheel_val = 2131231600;
    /**
     * Largest value, 2131231601, which sits 16252046 below Integer.MAX_VALUE (2147483647), so
     * every literal here is a positive int. With 619 fields spread over a span of 797 values, 178
     * values in that span are held by no field.
     */
    public static int yellow_round = 2131231601;
}
