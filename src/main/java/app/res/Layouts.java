/*
 * Maps 435 names to int values through public static fields, each set once by its initializer when
 * the class is initialized. Readers refer to the names, not the numbers. Because the fields are
 * not final, their values are not copied into readers at compile time. Changing a value here
 * therefore reaches readers without recompiling them, while renaming or removing a field breaks
 * every reader that names it. The values are distinct and rise strictly in declaration order.
 */
package app.res;

/**
 * The class is abstract and has only static members, so every value is reached through the class
 * itself. No field is final, so any class can assign a new value to one. Every read made after
 * that assignment sees the new value, not the initializer's. The largest value still sits 15924604
 * below Integer.MAX_VALUE of 2147483647.
 */
public abstract class Layouts {
    /**
     * The activity_ fields run from 2131558428 here to 2131558606 at
     * activity_year_summary_comment. Each is one above the last, except for a single jump of three
     * between activity_permission_setting and activity_plan_timeline.
     */
    public static int activity_about=2131558428;
    public static int activity_accumulate=2131558429;
    public static int activity_accumulate_share=2131558430;
    public static int activity_add_bratanix=2131558431;
    public static int activity_add_frequently_things=2131558432;
    public static int activity_add_habit=2131558433;
    public static int activity_add_note=2131558434;
    /**
     * Names are matched by exact spelling. This field spells its middle segment edit, while
     * activity_add_or_eidt_focus_record on the next line spells it eidt, so a reference must copy
     * each name exactly as written here.
     */
    public static int activity_add_or_edit_record=2131558435;
    public static int activity_add_or_eidt_focus_record=2131558436;
    public static int activity_add_plan=2131558437;
    public static int activity_add_plan_item=2131558438;
    public static int activity_add_plan_template=2131558439;
    public static int activity_add_real_todo=2131558440;
    public static int activity_add_record=2131558441;
    public static int activity_add_record_type=2131558442;
    public static int activity_add_reward=2131558443;
    public static int activity_add_shotcut=2131558444;
    public static int activity_add_timetype=2131558445;
    public static int activity_add_today_plan=2131558446;
    public static int activity_add_todo_amount=2131558447;
    public static int activity_add_todo_focus_record=2131558448;
    public static int activity_add_todotarget=2131558449;
    public static int activity_add_type_timer=2131558450;
    public static int activity_all_frequently_things=2131558451;
    public static int activity_all_habit=2131558452;
    public static int activity_all_plan=2131558453;
    public static int activity_all_plan_item=2131558454;
    public static int activity_all_plan_template=2131558455;
    public static int activity_all_plan_template_item=2131558456;
    public static int activity_all_todo=2131558457;
    public static int activity_analysis=2131558458;
    public static int activity_app_usage=2131558459;
    public static int activity_async_data=2131558460;
    public static int activity_backup=2131558461;
    public static int activity_base=2131558462;
    public static int activity_base_no_actionbar=2131558463;
    public static int activity_bind_mobile=2131558464;
    public static int activity_bind_mobile_v2=2131558465;
    public static int activity_born_main=2131558466;
    public static int activity_born_setting=2131558467;
    public static int activity_box_less=2131558468;
    public static int activity_box_main=2131558469;
    public static int activity_change_morning=2131558470;
    public static int activity_change_password=2131558471;
    public static int activity_change_password_v2=2131558472;
    public static int activity_choose_app_list=2131558473;
    public static int activity_comment=2131558474;
    public static int activity_complite_habit=2131558475;
    public static int activity_convenience_setting=2131558476;
    public static int activity_course=2131558477;
    public static int activity_data_manage=2131558478;
    public static int activity_data_setting=2131558479;
    public static int activity_day_report=2131558480;
    public static int activity_bratanix_list=2131558481;
    public static int activity_decdays_detail=2131558482;
    public static int activity_edit_limit_app=2131558483;
    public static int activity_edit_record=2131558484;
    public static int activity_edit_record_type=2131558485;
    public static int activity_flip_clock=2131558486;
    public static int activity_focus_app_list=2131558487;
    public static int activity_focus_history=2131558488;
    public static int activity_focus_record_detail=2131558489;
    public static int activity_focus_share=2131558490;
    public static int activity_focus_statistics=2131558491;
    public static int activity_focus_tomato_statistics=2131558492;
    public static int activity_four_question=2131558493;
    public static int activity_free_moudle_setting=2131558494;
    public static int activity_give_vip=2131558495;
    public static int activity_growth_day_target_setting=2131558496;
    public static int activity_growth_main=2131558497;
    public static int activity_growth_value_setting=2131558498;
    public static int activity_guide=2131558499;
    public static int activity_habit_detail=2131558500;
    public static int activity_habit_lab=2131558501;
    public static int activity_hard_study_setting=2131558502;
    public static int activity_image_preview=2131558503;
    public static int activity_itime_main=2131558504;
    public static int activity_limit_app_tip=2131558505;
    public static int activity_local_backup_history=2131558506;
    public static int activity_lock_phone=2131558507;
    public static int activity_lock_phone_history=2131558508;
    public static int activity_lock_phone_record_detail=2131558509;
    public static int activity_lock_phone_share=2131558510;
    public static int activity_lock_phone_statistics=2131558511;
    public static int activity_lock_setting=2131558512;
    public static int activity_login=2131558513;
    public static int activity_login_beautiful=2131558514;
    public static int activity_login_by_code=2131558515;
    public static int activity_love_today=2131558516;
    public static int activity_love_today_accumulate=2131558517;
    public static int activity_lucky_draw=2131558518;
    public static int activity_main=2131558519;
    public static int activity_makemoney=2131558520;
    public static int activity_module_main=2131558521;
    public static int activity_month_day_record_list=2131558522;
    public static int activity_morning_analysis=2131558523;
    public static int activity_morning_share=2131558524;
    public static int activity_moudle_setting=2131558525;
    public static int activity_mr_time=2131558526;
    public static int activity_myapp=2131558527;
    /**
     * activity_myapp2 is a field of its own, separate from activity_myapp, and holds the next
     * value: 2131558528 against 2131558527. The pair activity_timeline_share and
     * activity_timeline_share2 works the same way, at 2131558584 and 2131558585.
     */
    public static int activity_myapp2=2131558528;
    public static int activity_new_analysis=2131558529;
    public static int activity_new_guide=2131558530;
    public static int activity_new_sub_analysis=2131558531;
    public static int activity_new_timing=2131558532;
    public static int activity_note_detail=2131558533;
    public static int activity_note_list=2131558534;
    public static int activity_note_tag_management=2131558535;
    public static int activity_nut_medal=2131558536;
    public static int activity_nut_medal_get=2131558537;
    public static int activity_old_backup=2131558538;
    public static int activity_one_key_color=2131558539;
    public static int activity_overview_share=2131558540;
    /**
     * activity_permission_setting holds 2131558541, and the next field jumps to 2131558544. No
     * field in this class holds 2131558542 or 2131558543, and ascending order still holds across
     * the jump.
     */
    public static int activity_permission_setting=2131558541;
    public static int activity_plan_timeline=2131558544;
    public static int activity_pretty_open_code_vip=2131558545;
    public static int activity_pretty_open_vip=2131558546;
    public static int activity_quick_timer=2131558547;
    public static int activity_real_todo_detail=2131558548;
    public static int activity_real_todo_focus_statistic=2131558549;
    public static int activity_record_list=2131558550;
    public static int activity_record_share=2131558551;
    public static int activity_record_statistics=2131558552;
    public static int activity_record_sub_type_detail=2131558553;
    public static int activity_record_type_detail=2131558554;
    public static int activity_record_type_list=2131558555;
    public static int activity_record_type_statistics=2131558556;
    public static int activity_register=2131558557;
    public static int activity_register_by_email=2131558558;
    public static int activity_resume_data=2131558559;
    public static int activity_reward_rule_list=2131558560;
    /**
     * activity_zenrinex_grid and activity_zenrinex_grid_record sit between
     * activity_reward_rule_list and activity_search and take the next two values in the run.
     * Declaration order here follows value order, not the alphabetical order of the names.
     */
    public static int activity_zenrinex_grid=2131558561;
    public static int activity_zenrinex_grid_record=2131558562;
    public static int activity_search=2131558563;
    public static int activity_search_new=2131558564;
    public static int activity_set_overview=2131558565;
    public static int activity_set_timeline=2131558566;
    public static int activity_set_timer=2131558567;
    public static int activity_setting=2131558568;
    public static int activity_simple_content=2131558569;
    public static int activity_sleep_analysis=2131558570;
    public static int activity_soup=2131558571;
    public static int activity_statistic_habit=2131558572;
    public static int activity_sub_accumulate=2131558573;
    public static int activity_summary_memo=2131558574;
    public static int activity_summary_memo_history=2131558575;
    public static int activity_summary_memo_list=2131558576;
    public static int activity_summary_year_view=2131558577;
    public static int activity_tab_main=2131558578;
    public static int activity_think_rich=2131558579;
    public static int activity_think_setting=2131558580;
    public static int activity_time_analyze=2131558581;
    public static int activity_time_analyze_webview=2131558582;
    public static int activity_time_type_setting=2131558583;
    public static int activity_timeline_share=2131558584;
    public static int activity_timeline_share2=2131558585;
    public static int activity_timetype_detail=2131558586;
    public static int activity_timetype_relation_set=2131558587;
    public static int activity_timing=2131558588;
    public static int activity_timing_setting=2131558589;
    public static int activity_today_card=2131558590;
    public static int activity_todo_focus_history=2131558591;
    public static int activity_todo_focus_statistics=2131558592;
    public static int activity_todo_target_detail=2131558593;
    public static int activity_tomato_setting=2131558594;
    public static int activity_type_timer_list=2131558595;
    public static int activity_us_about=2131558596;
    public static int activity_used_reward_list=2131558597;
    public static int activity_userinfo_detail=2131558598;
    public static int activity_webview=2131558599;
    public static int activity_week_day_record_list=2131558600;
    public static int activity_week_time=2131558601;
    public static int activity_welcome=2131558602;
    public static int activity_year_month_record_list=2131558603;
    public static int activity_year_sub_summary=2131558604;
    public static int activity_year_summary=2131558605;
    /**
     * This field closes the activity_ run at 2131558606. Counting from 2131558428 gives 179
     * values; taking out the two that no field holds leaves 177 fields.
     */
    public static int activity_year_summary_comment=2131558606;
    /**
     * base_toolbar through calendar_pick_dialog continue directly from 2131558607 to 2131558610.
     * After that, the next value jumps to 2131558620.
     */
    public static int base_toolbar=2131558607;
    public static int bottom_entry_view=2131558608;
    public static int box_func_provider=2131558609;
    public static int calendar_pick_dialog=2131558610;
    /**
     * custom_week_bar stands alone at 2131558620. No field holds any value from 2131558611 to
     * 2131558619, or 2131558621 and 2131558622.
     */
    public static int custom_week_bar=2131558620;
    /**
     * The four bratanix_ fields run one apart from 2131558623 to 2131558626. They sit after
     * custom_week_bar and before the dialog_ fields, so, as with the zenrinex fields, their place
     * follows their values rather than their names.
     */
    public static int bratanix_activity_appwidget_configure=2131558623;
    public static int bratanix_appwidget_provider=2131558624;
    public static int bratanix_dialog_date_choose=2131558625;
    public static int bratanix_fragment_app_widget_guide=2131558626;
    /**
     * The twelve dialog_ fields take 2131558642 to 2131558653 without a break. dot_widget_layout
     * and drawer_list_item follow at 2131558654 and 2131558655.
     */
    public static int dialog_add_record_type=2131558642;
    public static int dialog_bratanix_choose_date=2131558643;
    public static int dialog_note_tag_picker=2131558644;
    public static int dialog_pay=2131558645;
    public static int dialog_plan_minute_interval=2131558646;
    public static int dialog_plan_reminder_offset=2131558647;
    public static int dialog_plan_reminders=2131558648;
    public static int dialog_plan_time_picker=2131558649;
    public static int dialog_plan_timeline_date_picker=2131558650;
    public static int dialog_share_type_choose=2131558651;
    public static int dialog_white_app=2131558652;
    public static int dialog_year_month_choose=2131558653;
    public static int dot_widget_layout=2131558654;
    public static int drawer_list_item=2131558655;
    /**
     * Starting at float_window_layout with 2131558658, the values run one apart through item_icon
     * at 2131558742. That is 85 fields with no value skipped.
     */
    public static int float_window_layout=2131558658;
    /**
     * The field named fragment holds 2131558659 and is separate from every fragment_ name that
     * follows. The fragment_ fields end at fragment_usercenter with 2131558695, so fragment and
     * its 36 followers use 37 consecutive values.
     */
    public static int fragment=2131558659;
    public static int fragment_accumulate=2131558660;
    public static int fragment_all_habit=2131558661;
    public static int fragment_all_plan=2131558662;
    public static int fragment_all_plan_item=2131558663;
    public static int fragment_all_plan_template=2131558664;
    public static int fragment_all_plan_template_item=2131558665;
    public static int fragment_all_real_todo=2131558666;
    public static int fragment_blank=2131558667;
    public static int fragment_bratanix_detail=2131558668;
    public static int fragment_dialog_add_time_record=2131558669;
    public static int fragment_dialog_choose_record_subtype=2131558670;
    public static int fragment_dialog_set_timer=2131558671;
    public static int fragment_dialog_time_record=2131558672;
    public static int fragment_habit=2131558673;
    public static int fragment_history_habit=2131558674;
    public static int fragment_home=2131558675;
    public static int fragment_love_today=2131558676;
    public static int fragment_new_plan=2131558677;
    public static int fragment_new_time_line=2131558678;
    public static int fragment_nut_medal_get=2131558679;
    public static int fragment_overview=2131558680;
    public static int fragment_plan=2131558681;
    public static int fragment_plan_timeline=2131558682;
    public static int fragment_real_todo=2131558683;
    public static int fragment_reward=2131558684;
    public static int fragment_setting=2131558685;
    public static int fragment_statistic_habit=2131558686;
    public static int fragment_time=2131558687;
    public static int fragment_time_line=2131558688;
    public static int fragment_timeline_main=2131558689;
    public static int fragment_today=2131558690;
    public static int fragment_today_growth=2131558691;
    public static int fragment_today_plan=2131558692;
    public static int fragment_today_plan_timeline_list=2131558693;
    public static int fragment_todo_target=2131558694;
    public static int fragment_usercenter=2131558695;
    /**
     * grid_item, at 2131558696, follows directly after fragment_usercenter. The growth_, guide_,
     * habit_ and home_ fields after it keep the one-apart run going.
     */
    public static int grid_item=2131558696;
    public static int growth_today_main=2131558697;
    public static int guide_activity_last_page=2131558698;
    public static int habit_activity_init_habit=2131558699;
    public static int habit_app_widget_item2=2131558700;
    public static int habit_app_widget_layout=2131558701;
    public static int habit_fragment_app_widget_guide=2131558702;
    public static int habit_fragment_habit_lab=2131558703;
    public static int home_activity_app_widget_guide=2131558704;
    public static int home_activity_widget_configure=2131558705;
    public static int home_appwidget_provider=2131558706;
    public static int home_fragment_app_widget_guide=2131558707;
    public static int home_item_boxfunc_sort_provider=2131558708;
    public static int home_item_modulefunc_sort_provider=2131558709;
    public static int item_add=2131558710;
    public static int item_add2=2131558711;
    public static int item_all_habit=2131558712;
    public static int item_all_plan=2131558713;
    public static int item_all_plan_normal_template=2131558714;
    public static int item_all_plan_template=2131558715;
    public static int item_backup_provider=2131558716;
    public static int item_choose_frequently_things_item=2131558717;
    public static int item_choose_real_todo_item=2131558718;
    public static int item_circle_color=2131558719;
    public static int item_circle_time_line_top=2131558720;
    public static int item_circular_provider=2131558721;
    public static int item_color2=2131558722;
    public static int item_colors=2131558723;
    public static int item_complite_habit=2131558724;
    public static int item_course_provider=2131558725;
    public static int item_day_spinner=2131558726;
    /**
     * item_bratanix_provider holds 2131558727. The four names after it, whose suffixes contain
     * digits such as _0_100, are ordinary identifiers: the digits in them have no bearing on their
     * values, which simply continue from 2131558728 to 2131558731.
     */
    public static int item_bratanix_provider=2131558727;
    public static int item_bratanix_provider_0_100=2131558728;
    public static int item_bratanix_provider_100_200=2131558729;
    public static int item_bratanix_provider_200_300=2131558730;
    public static int item_bratanix_provider_300_1000=2131558731;
    public static int item_bratanix_todo_target_provider=2131558732;
    public static int item_door_timeline_provider=2131558733;
    public static int item_dot_time=2131558734;
    public static int item_double_circular_provider=2131558735;
    public static int item_focus_record_time_entry=2131558736;
    public static int item_focus_record_time_entry_white=2131558737;
    public static int item_frequently_things=2131558738;
    public static int item_growth_frequently_things_item=2131558739;
    public static int item_habit_history=2131558740;
    public static int item_hide=2131558741;
    /**
     * item_icon, at 2131558742, ends the long run. item_music_bg follows at 2131558745 and
     * item_normal_timing at 2131558747, so 2131558743, 2131558744 and 2131558746 belong to no
     * field here.
     */
    public static int item_icon=2131558742;
    public static int item_music_bg=2131558745;
    /**
     * From item_normal_timing onward, the values again step by one through layout_hour_minutes at
     * 2131558808, covering 62 fields.
     */
    public static int item_normal_timing=2131558747;
    public static int item_note_provider=2131558748;
    public static int item_note_tag_chip=2131558749;
    public static int item_note_tag_management=2131558750;
    public static int item_nut_medal=2131558751;
    public static int item_overview_top=2131558752;
    public static int item_permission=2131558753;
    public static int item_plan_accumulate=2131558754;
    public static int item_plan_status_item=2131558755;
    public static int item_quick_timer_item=2131558756;
    public static int item_real_todo_item=2131558757;
    public static int item_real_todo_normal_item=2131558758;
    public static int item_record=2131558759;
    public static int item_record_analysis=2131558760;
    public static int item_record_frequently_things_item=2131558761;
    public static int item_record_provider=2131558762;
    public static int item_record_subtype=2131558763;
    public static int item_record_summary=2131558764;
    public static int item_record_summary_comment=2131558765;
    public static int item_record_type=2131558766;
    public static int item_record_type_single_check=2131558767;
    public static int item_recordtype_edit_provider=2131558768;
    public static int item_recordtype_normal_provider=2131558769;
    public static int item_reward_action_type_provider=2131558770;
    public static int item_reward_item=2131558771;
    public static int item_reward_rule_type_provider=2131558772;
    public static int item_zenrinex_type_provider=2131558773;
    public static int item_share_bottom=2131558774;
    public static int item_spinner=2131558775;
    public static int item_spinner_dropdowm=2131558776;
    public static int item_spiral_provider=2131558777;
    public static int item_statistic_habit=2131558778;
    public static int item_statisticttop_habit=2131558779;
    public static int item_statistictype_habit=2131558780;
    public static int item_text=2131558781;
    public static int item_time_entry_muilty_check=2131558782;
    public static int item_time_line_record=2131558783;
    public static int item_time_plan_item=2131558784;
    public static int item_time_plan_item2=2131558785;
    public static int item_time_plan_item_right=2131558786;
    public static int item_time_subtype=2131558787;
    public static int item_time_type=2131558788;
    public static int item_time_type2=2131558789;
    public static int item_today_growth_top=2131558790;
    public static int item_today_habit=2131558791;
    public static int item_todo_focus_record_time_entry=2131558792;
    public static int item_todo_target_item=2131558793;
    public static int item_type_timer_provider=2131558794;
    public static int item_widget_layout=2131558795;
    public static int itemlayout_vip_item=2131558796;
    public static int layout_accumulate_type=2131558797;
    public static int layout_amount_type=2131558798;
    public static int layout_app_usage_type=2131558799;
    public static int layout_colors_panel=2131558800;
    public static int layout_custom_datechoose_dialog=2131558801;
    public static int layout_customm_magic_tab=2131558802;
    public static int layout_daytime=2131558803;
    public static int layout_export_excel_dialog=2131558804;
    public static int layout_float_window_mrtime=2131558805;
    public static int layout_float_window_mrtime_body=2131558806;
    public static int layout_habit_statistic_type=2131558807;
    public static int layout_hour_minutes=2131558808;
    /**
     * layout_load_fail starts at 2131558810, one past a value that no field holds.
     * layout_load_no_data, layout_loading, layout_materialdialog and layout_privacy_statement
     * follow one apart, up to 2131558814.
     */
    public static int layout_load_fail=2131558810;
    public static int layout_load_no_data=2131558811;
    public static int layout_loading=2131558812;
    public static int layout_materialdialog=2131558813;
    public static int layout_privacy_statement=2131558814;
    /**
     * layout_search_record_type and layout_search_type take 2131558816 and 2131558817. There is a
     * gap of one value before them and a gap of two after them.
     */
    public static int layout_search_record_type=2131558816;
    public static int layout_search_type=2131558817;
    /**
     * layout_time_line, at 2131558820, begins a one-apart run of 37 fields through
     * lock_phone_float_window_layout at 2131558856. This run includes list_item and every
     * list_item_ field.
     */
    public static int layout_time_line=2131558820;
    public static int list_item=2131558821;
    public static int list_item_comment=2131558822;
    public static int list_item_comment_think=2131558823;
    public static int list_item_cover_record=2131558824;
    public static int list_item_focus_time_line_record=2131558825;
    public static int list_item_focus_time_line_record_withe=2131558826;
    public static int list_item_growth_record=2131558827;
    public static int list_item_lock_phone_time_line_record=2131558828;
    public static int list_item_month_day_record=2131558829;
    public static int list_item_plan_minute_interval=2131558830;
    public static int list_item_plan_summary_memo=2131558831;
    public static int list_item_plan_template_item=2131558832;
    /**
     * The five list_item_plan_timeline_ fields hold 2131558833 to 2131558837, in the order bridge,
     * empty, gap, spacer, task. Each is a distinct value, so a reader that names one never gets
     * another's value.
     */
    public static int list_item_plan_timeline_bridge=2131558833;
    public static int list_item_plan_timeline_empty=2131558834;
    public static int list_item_plan_timeline_gap=2131558835;
    public static int list_item_plan_timeline_spacer=2131558836;
    public static int list_item_plan_timeline_task=2131558837;
    public static int list_item_record=2131558838;
    public static int list_item_record_accumulate=2131558839;
    public static int list_item_record_comment=2131558840;
    public static int list_item_record_comment_list=2131558841;
    public static int list_item_record_type=2131558842;
    public static int list_item_summary_merge=2131558843;
    public static int list_item_summary_unmerge=2131558844;
    public static int list_item_time_line_record=2131558845;
    public static int list_item_time_line_record_share=2131558846;
    public static int list_item_time_record_type=2131558847;
    public static int list_item_today_plan=2131558848;
    public static int list_item_today_plan_record=2131558849;
    public static int list_item_today_plan_tomorrow=2131558850;
    public static int list_item_todo_focus_time_line_record=2131558851;
    public static int list_item_type_color=2131558852;
    public static int list_item_week_day_record=2131558853;
    public static int list_item_year_month_record=2131558854;
    public static int loading_view=2131558855;
    public static int lock_phone_float_window_layout=2131558856;
    /**
     * nav_header_nd sits alone at 2131558920, which is 64 above lock_phone_float_window_layout. No
     * field holds any value in between.
     */
    public static int nav_header_nd=2131558920;
    /**
     * The two oneday_ fields hold 2131558927 and 2131558928. pincode_forget_dialog_content follows
     * at 2131558931, after two values that no field holds.
     */
    public static int oneday_two_circle_widget_layout=2131558927;
    public static int oneday_widget_layout=2131558928;
    public static int pincode_forget_dialog_content=2131558931;
    /**
     * The 22 provider_ fields run without a break from 2131558949 at provider_app_info to
     * 2131558970 at provider_widget_guide.
     */
    public static int provider_app_info=2131558949;
    public static int provider_app_info2=2131558950;
    public static int provider_app_usage=2131558951;
    public static int provider_common_title=2131558952;
    public static int provider_common_title2=2131558953;
    public static int provider_custom_tip=2131558954;
    public static int provider_custom_title3=2131558955;
    public static int provider_delete_archive=2131558956;
    public static int provider_empty=2131558957;
    public static int provider_empty_box=2131558958;
    public static int provider_frequently_things_opera=2131558959;
    public static int provider_growth_day_record_title=2131558960;
    public static int provider_growth_frequently_things_title=2131558961;
    public static int provider_growth_today_record_title=2131558962;
    public static int provider_habit_lab_item=2131558963;
    public static int provider_habit_title=2131558964;
    public static int provider_limit_app=2131558965;
    public static int provider_notice_art=2131558966;
    public static int provider_share_top_title=2131558967;
    public static int provider_time_line_title=2131558968;
    public static int provider_white_app=2131558969;
    public static int provider_widget_guide=2131558970;
    /**
     * The six quick_ fields take 2131558993 to 2131558998, one apart, starting 23 above
     * provider_widget_guide.
     */
    public static int quick_dot_app_widget_item=2131558993;
    public static int quick_dot_app_widget_layout=2131558994;
    public static int quick_record_app_widget_layout=2131558995;
    public static int quick_timer_app_widget_item=2131558996;
    public static int quick_timer_app_widget_layout=2131558997;
    public static int quick_timer_fragment_app_widget_guide=2131558998;
    /**
     * select_start_time_dialog, select_time_dialog and sleep_widget_layout hold three consecutive
     * values, 2131559003 to 2131559005.
     */
    public static int select_start_time_dialog=2131559003;
    public static int select_time_dialog=2131559004;
    public static int sleep_widget_layout=2131559005;
    /**
     * summary_memo_provider, at 2131559008, and today_summary_memo_provider, at 2131559025, are
     * separate fields with unrelated values, even though one name contains the other.
     */
    public static int summary_memo_provider=2131559008;
    /**
     * swipeback_layout stands alone at 2131559010, with two unheld values below it and twelve
     * above it.
     */
    public static int swipeback_layout=2131559010;
    /**
     * This is one of several app_widget_guide fields spread across the class, each with its own
     * value. Others include habit_fragment_app_widget_guide at 2131558702,
     * home_fragment_app_widget_guide at 2131558707 and quick_timer_fragment_app_widget_guide at
     * 2131558998.
     */
    public static int time_fragment_app_widget_guide=2131559023;
    public static int today_summary_memo_provider=2131559025;
    /**
     * toolbar_layout, at 2131559026, is a different field from base_toolbar at 2131558607. A
     * reader naming one never sees the other's value.
     */
    public static int toolbar_layout=2131559026;
    /**
     * view_plan_timeline_timing_float stands alone at 2131559038. The next field,
     * white_app_tip_float_window_layout, follows at 2131559042.
     */
    public static int view_plan_timeline_timing_float=2131559038;
    public static int white_app_tip_float_window_layout=2131559042;
    /**
     * widget_layout ends the class with 2131559043, the largest value here. The span from
     * 2131558428 to 2131559043 covers 616 values: the 435 fields hold 435 of them, and the other
     * 181 belong to no field.
     */
    public static int widget_layout=2131559043;
}
