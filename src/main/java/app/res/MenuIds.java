/*
 * Holds seventy named integer ids, all with the high half 0x7F0E, which other code reads as static
 * fields of MenuIds. The names are declared in alphabetical order and the values climb by one with
 * each name, so a name's place in the list fixes its number. The class is abstract and declares
 * only fields, so it cannot be created with new MenuIds(); callers only read the fields.
 */
package app.res;

/**
 * The fields are static but not final, so they are not compile-time constants: they cannot be case
 * labels in a switch, and readers get whatever value the field holds at run time.
 */
public abstract class MenuIds {
    /**
     * The run is contiguous from 0x7F0E0000 here to 0x7F0E0045 on search_menu_2, seventy values
     * with no gaps; for example menu_back_up is the sixteenth entry and holds 0x7F0E000F.
     */
    public static int activity_nd_drawer=     0x7F0E0000;
    public static int add_bratanix_menu=     0x7F0E0001;
    public static int edit_bratanix_menu=     0x7F0E0002;
    /**
     * menu_accumulate and menu_accumulate_activity, like other names that share a prefix, are
     * independent entries that only happen to have neighbouring values.
     */
    public static int menu_accumulate=     0x7F0E0003;
    public static int menu_accumulate_activity=     0x7F0E0004;
    public static int menu_add=     0x7F0E0005;
    public static int menu_add_note=     0x7F0E0006;
    public static int menu_add_or_edit_activity=     0x7F0E0007;
    public static int menu_add_timplan=     0x7F0E0008;
    public static int menu_add_timplanitem=     0x7F0E0009;
    public static int menu_all_habit=     0x7F0E000A;
    public static int menu_all_plan=     0x7F0E000B;
    public static int menu_all_plan_item=     0x7F0E000C;
    public static int menu_all_plan_more=     0x7F0E000D;
    public static int menu_app_usage=     0x7F0E000E;
    public static int menu_back_up=     0x7F0E000F;
    public static int menu_day_report=     0x7F0E0010;
    public static int menu_delete=     0x7F0E0011;
    public static int menu_focus_history=     0x7F0E0012;
    public static int menu_focus_statistics=     0x7F0E0013;
    public static int menu_growth=     0x7F0E0014;
    public static int menu_habit_detail=     0x7F0E0015;
    public static int menu_habit_lab=     0x7F0E0016;
    public static int menu_habit_statistic=     0x7F0E0017;
    public static int menu_local_backup=     0x7F0E0018;
    public static int menu_lock_detail=     0x7F0E0019;
    public static int menu_lock_phone=     0x7F0E001A;
    public static int menu_love_today=     0x7F0E001B;
    public static int menu_love_today_accumulate=     0x7F0E001C;
    public static int menu_main_tab=     0x7F0E001D;
    public static int menu_module_setting=     0x7F0E001E;
    public static int menu_mrtime=     0x7F0E001F;
    public static int menu_note_detail=     0x7F0E0020;
    public static int menu_note_list=     0x7F0E0021;
    public static int menu_note_tag_management=     0x7F0E0022;
    public static int menu_open_vip=     0x7F0E0023;
    public static int menu_overview=     0x7F0E0024;
    public static int menu_overview_fast=     0x7F0E0025;
    public static int menu_plan_template=     0x7F0E0026;
    public static int menu_quick_timer=     0x7F0E0027;
    public static int menu_real_todo=     0x7F0E0028;
    public static int menu_record_history=     0x7F0E0029;
    public static int menu_record_sub_type_detail=     0x7F0E002A;
    public static int menu_record_type_detail=     0x7F0E002B;
    public static int menu_set_overview=     0x7F0E002C;
    public static int menu_set_timeline=     0x7F0E002D;
    public static int menu_set_timer=     0x7F0E002E;
    public static int menu_share=     0x7F0E002F;
    public static int menu_share_analysis=     0x7F0E0030;
    public static int menu_sub_accumulate=     0x7F0E0031;
    public static int menu_summary_history=     0x7F0E0032;
    public static int menu_summary_list=     0x7F0E0033;
    public static int menu_summary_memo=     0x7F0E0034;
    public static int menu_time_plan_item=     0x7F0E0035;
    public static int menu_timeline=     0x7F0E0036;
    public static int menu_timetype_relation_set=     0x7F0E0037;
    public static int menu_today_plan=     0x7F0E0038;
    public static int menu_today_plan_more=     0x7F0E0039;
    public static int menu_todo_detail=     0x7F0E003A;
    public static int menu_todo_history=     0x7F0E003B;
    public static int menu_todo_target=     0x7F0E003C;
    public static int menu_todo_target_detail=     0x7F0E003D;
    public static int menu_typelist=     0x7F0E003E;
    public static int menu_userinfo_detail=     0x7F0E003F;
    public static int menu_webview=     0x7F0E0040;
    public static int menu_week_time=     0x7F0E0041;
    public static int menu_year_summary=     0x7F0E0042;
    public static int menu_year_view=     0x7F0E0043;
    /**
     * search_menu and search_menu_2 close the run; the _2 suffix marks a separate id rather than a
     * variant of the first, so code that refers to one does not reach the other.
     */
    public static int search_menu=     0x7F0E0044;
    public static int search_menu_2=     0x7F0E0045;
}
