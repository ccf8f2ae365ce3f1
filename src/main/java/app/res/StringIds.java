/*
 * Holds named integer ids that share the high half 0x7F12, declared in alphabetical order with
 * ascending values. Unlike a gap-free list, the low halves jump often, from 0x001E at
 * action_day_view up to 0x0175 at the end, so a value cannot be worked out from a name's position
 * and each must be read from its own field. The fields are static and not final, so they are read
 * at run time and cannot be switch case labels.
 */
package app.res;

public abstract class StringIds {
    public static int action_day_view=     0x7F12001E;
    public static int action_settings=     0x7F12001F;
    public static int action_share=     0x7F120020;
    public static int action_three_day_view=     0x7F120021;
    public static int action_today=     0x7F120022;
    public static int action_week_view=     0x7F120023;
    /**
     * Between add (0x7F120024) and analysis (0x7F120028) three values are unused by this list, one
     * example of the gaps that stop the low half from tracking list position.
     */
    public static int add=     0x7F120024;
    public static int analysis=     0x7F120028;
    public static int app_name=     0x7F120029;
    public static int app_slogen=     0x7F12002A;
    public static int can_not_open_market=     0x7F12003F;
    public static int clear=     0x7F120044;
    public static int clock=     0x7F120046;
    /**
     * The six common_* entries take 0x7F120047 through 0x7F12004C with no gap between them.
     */
    public static int common_permission_setting_tip=     0x7F120047;
    public static int common_permission_suffix=     0x7F120048;
    public static int common_request_permission_cancle=     0x7F120049;
    public static int common_request_permission_exit_app=     0x7F12004A;
    public static int common_request_permission_title=     0x7F12004B;
    public static int common_request_permission_to_setting=     0x7F12004C;
    public static int daily=     0x7F120054;
    public static int delete=     0x7F120056;
    /**
     * dialog_btomato_work_sessions_until_big_break_hint is spelled with btomato, unlike the other
     * three dialog_* hints; references must use the field name exactly as written.
     */
    public static int dialog_big_break_duration_hint=     0x7F120057;
    public static int dialog_btomato_work_sessions_until_big_break_hint=     0x7F120058;
    public static int dialog_small_break_duration_hint=     0x7F120059;
    public static int dialog_work_session_duration_hint=     0x7F12005A;
    public static int done=     0x7F12005B;
    public static int drawer_close=     0x7F12005C;
    public static int drawer_open=     0x7F12005D;
    public static int empty=     0x7F12005E;
    public static int exception_fail_api_msg=     0x7F120060;
    public static int exception_fail_net_msg=     0x7F120061;
    public static int exception_none_net_msg=     0x7F120062;
    public static int format_count=     0x7F12006E;
    public static int format_minite_time=     0x7F12006F;
    public static int habit_active=     0x7F120074;
    public static int hello_world=     0x7F120075;
    /**
     * The widest gap in the list: main_complete_day_string at 0x7F120078 is followed by
     * menu_search at 0x7F1200A1, forty-one values higher.
     */
    public static int main_complete_day_string=     0x7F120078;
    public static int menu_search=     0x7F1200A1;
    public static int note_search_empty=     0x7F1200C5;
    public static int note_search_hint=     0x7F1200C6;
    public static int permission_album_title=     0x7F1200CC;
    public static int permission_audio_tip=     0x7F1200CD;
    public static int permission_audio_title=     0x7F1200CE;
    public static int permission_calendar_read_tip=     0x7F1200CF;
    public static int permission_calendar_read_title=     0x7F1200D0;
    public static int permission_calendar_write_tip=     0x7F1200D1;
    public static int permission_calendar_write_title=     0x7F1200D2;
    /**
     * permission_notice_plan_tip has no matching _title field, while audio, calendar read,
     * calendar write, notice, phone and save each have both a tip and a title;
     * permission_save_image_tip and permission_album_title likewise stand without a partner.
     */
    public static int permission_notice_plan_tip=     0x7F1200D3;
    public static int permission_notice_tip=     0x7F1200D4;
    public static int permission_notice_title=     0x7F1200D5;
    public static int permission_phone_tip=     0x7F1200D6;
    public static int permission_phone_title=     0x7F1200D7;
    public static int permission_save_image_tip=     0x7F1200D8;
    public static int permission_save_tip=     0x7F1200D9;
    public static int permission_save_title=     0x7F1200DA;
    /**
     * The four pf_tomato_* ids (0x7F1200DB to 0x7F1200DE) and the four tomato_* ids further down
     * (0x7F12015E to 0x7F120161) are distinct values, and the lists do not match name for name:
     * the first pf_ name ends big_session_duration while the first tomato_ name ends
     * big_break_duration.
     */
    public static int pf_tomato_big_session_duration=     0x7F1200DB;
    public static int pf_tomato_small_break_duration=     0x7F1200DC;
    public static int pf_tomato_work_session_duration=     0x7F1200DD;
    public static int pf_tomato_work_sessions_until_big_break=     0x7F1200DE;
    public static int real_todo=     0x7F120138;
    public static int setting=     0x7F12013B;
    public static int shortcut_box_long_label=     0x7F12013C;
    public static int shortcut_box_short_label=     0x7F12013D;
    public static int shortcut_restart_app_long_label=     0x7F12013E;
    public static int shortcut_restart_app_short_label=     0x7F12013F;
    public static int tip_colored_habit=     0x7F120155;
    public static int tip_habit_day_time=     0x7F120156;
    public static int tip_habit_week_time=     0x7F120157;
    public static int tip_named_habit=     0x7F120158;
    public static int tip_remind_time=     0x7F120159;
    public static int tip_uplift_us=     0x7F12015A;
    public static int todo_target=     0x7F12015B;
    public static int todo_target_switch=     0x7F12015C;
    public static int todo_target_switch_bratanix=     0x7F12015D;
    public static int tomato_big_break_duration=     0x7F12015E;
    public static int tomato_small_break_duration=     0x7F12015F;
    public static int tomato_work_session_duration=     0x7F120160;
    public static int tomato_work_sessions_until_big_break=     0x7F120161;
    /**
     * The six week_* entries close the list, 0x7F120170 through 0x7F120175 without gaps.
     */
    public static int week_action_block_display=     0x7F120170;
    public static int week_block_display_dialog_title=     0x7F120171;
    public static int week_block_display_option_comment=     0x7F120172;
    public static int week_block_display_option_duration=     0x7F120173;
    public static int week_block_display_option_sub_type=     0x7F120174;
    public static int week_block_display_option_time=     0x7F120175;
}
