/*
 * Holds integer identifiers in public static int fields of one abstract class, so other code can
 * name an identifier such as tv_title or action_save instead of writing its number. The class has
 * no methods and no shown initialization code beyond each field's own initializer, so the values
 * here are the only data it carries. The fields are not final, which makes them shared mutable
 * state: any code can reassign one, and every later read of that name, anywhere in the program,
 * sees the new value. Because they are not compile-time constants, Java does not copy their values
 * into calling code, and they cannot be used as case labels in a switch statement.
 */
package app.res;

/**
 * Declared abstract with only static members, so callers use the fields through the class name,
 * for example ViewIds.tv_title, and no instance is ever needed to read a value. Java runs the
 * field initializers below when the class is first initialized, which a first read or write of any
 * of these non-constant fields triggers. The class adds no synchronization, so a value reassigned
 * on one thread has no visibility guarantee for readers on another thread under the Java memory
 * model.
 */
public abstract class ViewIds {
  /**
   * Each initializer runs once, at class initialization, in declaration order. Reassigning this
   * field afterwards changes what every later reader of ViewIds.action_accumulate gets; it does
   * not change any copy a caller has already read into a local variable or another field.
   */
  public static int action_accumulate = 2131361848;
  
  /**
   * Distinct from action_accumulate_share2 (2131361849 here, 2131361850 there); code that compares
   * an incoming identifier must test each of the two names separately.
   */
  public static int action_accumulate_share = 2131361849;
  
  /**
   * Adding one to action_accumulate_share happens to give this value, but nothing in the class
   * keeps identifiers one apart. For example, action_app_widget is 2131361856 and the next
   * declared field, action_block_display, is 2131361864, so code must not derive one identifier
   * from another by arithmetic.
   */
  public static int action_accumulate_share2 = 2131361850;
  
  public static int action_accumulate_type = 2131361851;
  
  public static int action_active = 2131361852;
  
  public static int action_add = 2131361853;
  
  public static int action_add_plan = 2131361854;
  
  public static int action_all = 2131361855;
  
  public static int action_app_widget = 2131361856;
  
  /**
   * This value is 8 more than action_app_widget (2131361856 + 8 = 2131361864), so neighbouring
   * declarations do not always hold neighbouring numbers.
   */
  public static int action_block_display = 2131361864;
  
  public static int action_box = 2131361865;
  
  public static int action_cancel = 2131361866;
  
  public static int action_change = 2131361867;
  
  public static int action_choose_bratanix = 2131361868;
  
  public static int action_clear_data = 2131361869;
  
  public static int action_clock = 2131361870;
  
  public static int action_color_bg = 2131361871;
  
  public static int action_complete = 2131361872;
  
  public static int action_complite_habit = 2131361873;
  
  /**
   * Here the step from the previous field, action_complite_habit at 2131361873, is 3 rather than
   * 1, another case where declaration order does not give consecutive values.
   */
  public static int action_copy = 2131361876;
  
  public static int action_copy_to_tomorrow = 2131361877;
  
  public static int action_copy_url = 2131361878;
  
  public static int action_course = 2131361879;
  
  public static int action_date_arc = 2131361880;
  
  public static int action_day_view = 2131361881;
  
  public static int action_delete = 2131361882;
  
  public static int action_dialy = 2131361883;
  
  public static int action_edit = 2131361885;
  
  public static int action_export_excel = 2131361886;
  
  public static int action_feedback = 2131361887;
  
  public static int action_flip_clock = 2131361888;
  
  public static int action_focus_accumulate = 2131361889;
  
  public static int action_frequently_things = 2131361890;
  
  public static int action_growth_target = 2131361891;
  
  public static int action_growth_value = 2131361892;
  
  public static int action_habit_lab = 2131361893;
  
  public static int action_hide_graphics = 2131361894;
  
  public static int action_hide_list = 2131361895;
  
  public static int action_hide_un_record = 2131361896;
  
  public static int action_history = 2131361897;
  
  public static int action_manage_tags = 2131361899;
  
  public static int action_merge = 2131361902;
  
  public static int action_month_summary = 2131361906;
  
  /**
   * Two separate fields with similar names: action_morming holds 2131361907 and action_morning
   * holds 2131361908. Code that expects one of them will not match the other, so each name must be
   * used exactly as it appears here.
   */
  public static int action_morming = 2131361907;
  
  /**
   * Holds 2131361908, one more than action_morming just above; comparing against the wrong one of
   * the two fails silently, because both are valid ints.
   */
  public static int action_morning = 2131361908;
  
  public static int action_morning_analysis = 2131361909;
  
  public static int action_move_to_tomorrow = 2131361910;
  
  public static int action_note = 2131361911;
  
  public static int action_overview_hide_all_day_24 = 2131361912;
  
  public static int action_overview_hide_day_last = 2131361913;
  
  public static int action_overview_hide_un_record = 2131361914;
  
  /**
   * action_overview_share (2131361915) and action_overview_share2 (2131361916) are two separate
   * identifiers; a handler written for one does not see the other.
   */
  public static int action_overview_share = 2131361915;
  
  public static int action_overview_share2 = 2131361916;
  
  public static int action_permission = 2131361917;
  
  public static int action_report = 2131361918;
  
  public static int action_resume_buy = 2131361919;
  
  public static int action_save = 2131361920;
  
  public static int action_search = 2131361921;
  
  public static int action_search_type = 2131361922;
  
  public static int action_set_overview = 2131361923;
  
  public static int action_set_timeline = 2131361924;
  
  public static int action_setting = 2131361925;
  
  public static int action_share = 2131361926;
  
  public static int action_show_bottom_entry = 2131361927;
  
  public static int action_show_bratanix = 2131361928;
  
  public static int action_sleep_analysis = 2131361929;
  
  public static int action_sleep_summary = 2131361930;
  
  public static int action_sort = 2131361931;
  
  public static int action_start_sleep = 2131361932;
  
  public static int action_statistic = 2131361933;
  
  public static int action_sub_type = 2131361934;
  
  public static int action_switch = 2131361935;
  
  public static int action_three_day_view = 2131361937;
  
  public static int action_time_analyze = 2131361938;
  
  public static int action_time_last = 2131361939;
  
  public static int action_timeline = 2131361940;
  
  /**
   * Pairs with action_timeline_share2 below (2131361941 and 2131361942); the same split appears
   * for the accumulate and overview share actions above.
   */
  public static int action_timeline_share = 2131361941;
  
  public static int action_timeline_share2 = 2131361942;
  
  public static int action_timeline_week = 2131361943;
  
  public static int action_today = 2131361944;
  
  public static int action_usage_type = 2131361945;
  
  public static int action_week_view = 2131361946;
  
  public static int action_year_summary = 2131361947;
  
  public static int action_year_view = 2131361948;
  
  public static int alertText = 2131361952;
  
  /**
   * Names of one to three letters, such as ali, cpb, rpb and nsv, are kept exactly as written;
   * only their numbers are given here.
   */
  public static int ali = 2131361954;
  
  public static int all = 2131361956;
  
  public static int archiveBtn = 2131361963;
  
  public static int attachment_layout = 2131361966;
  
  public static int auto = 2131361967;
  
  public static int autoFit = 2131361971;
  
  public static int bc_sleep_duration = 2131361974;
  
  public static int bg_color = 2131361978;
  
  public static int bg_iv = 2131361979;
  
  public static int bg_iv_small = 2131361980;
  
  public static int bg_view = 2131361981;
  
  public static int bg_view_small = 2131361982;
  
  public static int bottom = 2131361985;
  
  public static int bottomEntryView = 2131361986;
  
  public static int bottomNavigationView = 2131361987;
  
  public static int bottom_action_container = 2131361988;
  
  public static int bottom_nav_container = 2131361991;
  
  public static int btn_add_record = 2131361998;
  
  public static int btn_archiving = 2131361999;
  
  public static int btn_cancle = 2131362001;
  
  public static int btn_change = 2131362002;
  
  public static int btn_clean = 2131362003;
  
  public static int btn_complite = 2131362005;
  
  public static int btn_delete = 2131362006;
  
  public static int btn_edit = 2131362007;
  
  public static int btn_finish = 2131362008;
  
  public static int btn_login = 2131362009;
  
  public static int btn_logout = 2131362010;
  
  public static int btn_registor = 2131362011;
  
  public static int btn_save = 2131362012;
  
  public static int btn_share = 2131362013;
  
  public static int btn_start_timer = 2131362014;
  
  public static int btn_test = 2131362015;
  
  public static int btn_transfer = 2131362016;
  
  public static int buttonLayout = 2131362017;
  
  public static int calendarLayout = 2131362020;
  
  /**
   * calendarView (2131362021) and calendar_view (2131362022) are separate fields with different
   * values, so code that uses one name will not match an identifier stored under the other.
   */
  public static int calendarView = 2131362021;
  
  /**
   * One more than calendarView; the underscore form and the camel-case form are not aliases of
   * each other.
   */
  public static int calendar_view = 2131362022;
  
  public static int capsuleview = 2131362025;
  
  public static int cardView = 2131362026;
  
  public static int cb_privacy = 2131362029;
  
  public static int cb_select = 2131362030;
  
  public static int cb_text = 2131362031;
  
  public static int cb_white = 2131362032;
  
  public static int cbv_progress = 2131362033;
  
  /**
   * chart1 (2131362040), chart_bottom (2131362041) and chart_top (2131362042) are three separate
   * identifiers.
   */
  public static int chart1 = 2131362040;
  
  public static int chart_bottom = 2131362041;
  
  public static int chart_top = 2131362042;
  
  public static int circularTimeView = 2131362050;
  
  public static int cl_add = 2131362051;
  
  public static int cl_all = 2131362052;
  
  public static int cl_app_usage = 2131362053;
  
  public static int cl_bg = 2131362054;
  
  public static int cl_bottom = 2131362055;
  
  public static int cl_buy_code = 2131362056;
  
  public static int cl_choose_top = 2131362057;
  
  public static int cl_container = 2131362058;
  
  public static int cl_day = 2131362059;
  
  public static int cl_delete = 2131362060;
  
  public static int cl_edit = 2131362061;
  
  public static int cl_focus_time_chart = 2131362062;
  
  public static int cl_future = 2131362063;
  
  public static int cl_growth_value = 2131362064;
  
  public static int cl_guide = 2131362065;
  
  public static int cl_one_month = 2131362066;
  
  public static int cl_one_year = 2131362067;
  
  public static int cl_operation = 2131362068;
  
  /**
   * cl_root is one of several root-named identifiers in this class, together with layout_root,
   * root, rootLayout, root_container, root_layout and root_view, and each one holds a different
   * value.
   */
  public static int cl_root = 2131362069;
  
  public static int cl_seven_day = 2131362070;
  
  public static int cl_share_bottom = 2131362071;
  
  public static int cl_six_month = 2131362072;
  
  public static int cl_smart = 2131362073;
  
  public static int cl_soup = 2131362074;
  
  public static int cl_start = 2131362075;
  
  public static int cl_sub_statistic = 2131362076;
  
  public static int cl_ten_year = 2131362077;
  
  public static int cl_three_month = 2131362078;
  
  public static int cl_time_line = 2131362079;
  
  public static int cl_time_statistics = 2131362080;
  
  public static int cl_timer_set = 2131362081;
  
  public static int cl_timer_set_detail = 2131362082;
  
  public static int cl_timer_start = 2131362083;
  
  public static int cl_timing = 2131362084;
  
  public static int cl_timing_top = 2131362085;
  
  public static int cl_today_plan = 2131362086;
  
  public static int cl_today_real = 2131362087;
  
  public static int cl_toolbar = 2131362088;
  
  public static int cl_top = 2131362089;
  
  public static int cl_total = 2131362090;
  
  public static int cl_total_record = 2131362091;
  
  public static int cl_vip_lock = 2131362092;
  
  public static int clockView = 2131362096;
  
  public static int close = 2131362098;
  
  public static int cnText = 2131362100;
  
  public static int codeEdt = 2131362101;
  
  public static int collapse_toolbar = 2131362103;
  
  public static int completeCirecle = 2131362106;
  
  public static int completeCover = 2131362107;
  
  /**
   * container (2131362110), containerFl (2131362111) and containerLl (2131362112) are three
   * separate identifiers, so each name must be used exactly as written.
   */
  public static int container = 2131362110;
  
  public static int containerFl = 2131362111;
  
  public static int containerLl = 2131362112;
  
  public static int content = 2131362113;
  
  public static int contentView = 2131362115;
  
  public static int content_barrier = 2131362116;
  
  public static int content_frame = 2131362117;
  
  public static int content_frame_timeline = 2131362118;
  
  public static int coordinator = 2131362122;
  
  public static int cpb = 2131362124;
  
  public static int createTime = 2131362133;
  
  public static int currentContinueText = 2131362134;
  
  public static int cv_container = 2131362139;
  
  public static int date = 2131362140;
  
  public static int dayCountLayout = 2131362142;
  
  public static int deleteBtn = 2131362148;
  
  public static int discountIv = 2131362165;
  
  public static int discountPriceTv = 2131362166;
  
  public static int drag_handle = 2131362176;
  
  public static int drawer_layout = 2131362177;
  
  public static int edit = 2131362183;
  
  public static int edit_container = 2131362184;
  
  /**
   * empty (2131362186) and empty_view (2131362187) are separate identifiers.
   */
  public static int empty = 2131362186;
  
  public static int empty_view = 2131362187;
  
  public static int englishText = 2131362189;
  
  public static int et_add_group = 2131362192;
  
  public static int et_amount = 2131362193;
  
  public static int et_code = 2131362194;
  
  public static int et_comment = 2131362195;
  
  public static int et_content = 2131362196;
  
  public static int et_custom_amount = 2131362197;
  
  public static int et_name = 2131362198;
  
  public static int et_new_password = 2131362199;
  
  public static int et_nickname = 2131362200;
  
  public static int et_old_password = 2131362201;
  
  public static int et_one_word = 2131362202;
  
  public static int et_password = 2131362203;
  
  /**
   * et_re_password (2131362204) and et_repassword (2131362205) are separate fields with different
   * values; the name must match the one used wherever the identifier is produced.
   */
  public static int et_re_password = 2131362204;
  
  /**
   * One more than et_re_password; the two names differ only by an underscore, and nothing in this
   * class maps one onto the other.
   */
  public static int et_repassword = 2131362205;
  
  public static int et_reward_name = 2131362206;
  
  public static int et_search = 2131362207;
  
  public static int et_tag_search = 2131362208;
  
  public static int et_title = 2131362209;
  
  public static int et_type_name = 2131362210;
  
  public static int fab_add = 2131362215;
  
  public static int fcv_hour = 2131362217;
  
  public static int fcv_minute = 2131362218;
  
  public static int fcv_second = 2131362219;
  
  public static int fitHeight = 2131362230;
  
  public static int fitWidth = 2131362232;
  
  public static int fl_accent = 2131362234;
  
  public static int fl_capsule = 2131362235;
  
  public static int fl_container = 2131362236;
  
  public static int fl_icon = 2131362237;
  
  public static int fl_left = 2131362238;
  
  public static int fl_mini = 2131362239;
  
  public static int fl_mini_disk = 2131362240;
  
  public static int fl_timeline_list = 2131362241;
  
  public static int fm_avatar = 2131362245;
  
  public static int four_question = 2131362248;
  
  public static int fragment_list_rv = 2131362251;
  
  public static int friday = 2131362253;
  
  public static int getCard = 2131362255;
  
  public static int gl_horizontal = 2131362258;
  
  public static int gl_horizontal2 = 2131362259;
  
  public static int group = 2131362265;
  
  /**
   * guideline, guideline1 and guideline2 hold 2131362269, 2131362270 and 2131362271; the
   * unsuffixed name is its own identifier, not the first of the numbered pair.
   */
  public static int guideline = 2131362269;
  
  public static int guideline1 = 2131362270;
  
  public static int guideline2 = 2131362271;
  
  public static int gv_record_type = 2131362272;
  
  public static int habitIcon = 2131362273;
  
  public static int habitName = 2131362274;
  
  public static int habitUse = 2131362275;
  
  public static int header_barrier = 2131362276;
  
  public static int hintTypeTv = 2131362278;
  
  public static int historyContinueText = 2131362279;
  
  public static int hm_last_time = 2131362280;
  
  public static int hm_today_focus_interval = 2131362281;
  
  public static int hm_total_focus_day_avg = 2131362282;
  
  public static int hm_total_focus_interval = 2131362283;
  
  public static int hm_total_focus_interval_minutes = 2131362284;
  
  public static int hm_total_record_avg = 2131362285;
  
  public static int hm_total_record_time = 2131362286;
  
  /**
   * hour, hour1 and hour2 (2131362292 to 2131362294) are three separate identifiers, as are
   * minite, minite1 and minite2 further down.
   */
  public static int hour = 2131362292;
  
  public static int hour1 = 2131362293;
  
  public static int hour2 = 2131362294;
  
  public static int hsv_action_bar = 2131362295;
  
  public static int hsv_selected_tags = 2131362296;
  
  public static int hsv_tag_filter = 2131362297;
  
  public static int ib_search_clear = 2131362298;
  
  public static int icon = 2131362299;
  
  public static int iconBg = 2131362300;
  
  public static int image = 2131362306;
  
  public static int imageView = 2131362307;
  
  public static int imageView2 = 2131362308;
  
  public static int image_preview_container = 2131362309;
  
  public static int img_1 = 2131362315;
  
  public static int img_2 = 2131362316;
  
  public static int itallyIcon = 2131362323;
  
  public static int itallyName = 2131362324;
  
  public static int itallyUse = 2131362325;
  
  public static int item_tab_habit = 2131362326;
  
  public static int item_tab_home = 2131362327;
  
  public static int item_tab_real_todo = 2131362328;
  
  public static int item_tab_todo_target = 2131362329;
  
  public static int item_tab_usercenter = 2131362330;
  
  public static int iv_accumulate = 2131362336;
  
  public static int iv_action_add_image = 2131362337;
  
  public static int iv_action_redo = 2131362338;
  
  public static int iv_action_tag = 2131362339;
  
  public static int iv_action_undo = 2131362340;
  
  public static int iv_active_close = 2131362341;
  
  public static int iv_activie = 2131362342;
  
  public static int iv_add = 2131362343;
  
  public static int iv_add_bratanix = 2131362344;
  
  public static int iv_add_ok = 2131362345;
  
  public static int iv_add_record = 2131362346;
  
  public static int iv_all = 2131362347;
  
  public static int iv_app_icon = 2131362348;
  
  public static int iv_app_widget = 2131362349;
  
  public static int iv_arrow = 2131362350;
  
  public static int iv_back = 2131362351;
  
  public static int iv_bg = 2131362352;
  
  public static int iv_bg_circle = 2131362353;
  
  public static int iv_cancel = 2131362354;
  
  public static int iv_cancel_timing = 2131362355;
  
  public static int iv_capsule_statistic = 2131362356;
  
  public static int iv_change = 2131362357;
  
  public static int iv_check = 2131362358;
  
  public static int iv_clock = 2131362359;
  
  public static int iv_close = 2131362360;
  
  public static int iv_color = 2131362361;
  
  public static int iv_cover = 2131362362;
  
  public static int iv_date = 2131362363;
  
  public static int iv_day = 2131362364;
  
  public static int iv_delete = 2131362365;
  
  public static int iv_delete_all = 2131362366;
  
  public static int iv_dot = 2131362367;
  
  public static int iv_down_arrow = 2131362368;
  
  public static int iv_download = 2131362369;
  
  public static int iv_edit = 2131362370;
  
  public static int iv_flip_clock = 2131362371;
  
  public static int iv_focus = 2131362372;
  
  public static int iv_focus_statistics = 2131362373;
  
  public static int iv_focus_time_statistics_left = 2131362374;
  
  public static int iv_focus_time_statistics_right = 2131362375;
  
  public static int iv_forward = 2131362376;
  
  public static int iv_fun_backup = 2131362377;
  
  public static int iv_fun_bratanix = 2131362378;
  
  public static int iv_fun_encode = 2131362379;
  
  public static int iv_fun_itoday = 2131362380;
  
  public static int iv_fun_like = 2131362381;
  
  public static int iv_fun_nut = 2131362382;
  
  public static int iv_fun_red = 2131362383;
  
  public static int iv_fun_share = 2131362384;
  
  public static int iv_fun_theme = 2131362385;
  
  public static int iv_guide = 2131362386;
  
  public static int iv_guide_bg = 2131362387;
  
  public static int iv_head = 2131362388;
  
  public static int iv_head_vip = 2131362389;
  
  public static int iv_header_chevron = 2131362390;
  
  public static int iv_history = 2131362391;
  
  public static int iv_icon = 2131362392;
  
  public static int iv_icon_check = 2131362393;
  
  public static int iv_img = 2131362394;
  
  public static int iv_import = 2131362395;
  
  public static int iv_loading = 2131362396;
  
  public static int iv_lock = 2131362397;
  
  public static int iv_merge_down = 2131362398;
  
  public static int iv_merge_up = 2131362399;
  
  public static int iv_mini_icon = 2131362400;
  
  public static int iv_month_focus_time_statistics_left = 2131362401;
  
  public static int iv_month_focus_time_statistics_right = 2131362402;
  
  public static int iv_more = 2131362403;
  
  /**
   * iv_mr_time (2131362404) and iv_mrtime (2131362405) are separate identifiers, alongside
   * iv_mrtime_left and iv_mrtime_right.
   */
  public static int iv_mr_time = 2131362404;
  
  /**
   * Differs from iv_mr_time above only by the underscore and holds the next value, 2131362405.
   */
  public static int iv_mrtime = 2131362405;
  
  public static int iv_mrtime_left = 2131362406;
  
  public static int iv_mrtime_right = 2131362407;
  
  public static int iv_music = 2131362408;
  
  public static int iv_music_bg = 2131362409;
  
  public static int iv_next = 2131362410;
  
  public static int iv_next_day = 2131362411;
  
  public static int iv_ok = 2131362412;
  
  public static int iv_pan = 2131362413;
  
  public static int iv_plan_img = 2131362415;
  
  public static int iv_pre = 2131362419;
  
  public static int iv_pre_day = 2131362420;
  
  public static int iv_preview_bg = 2131362421;
  
  public static int iv_preview_front = 2131362422;
  
  public static int iv_qr_code = 2131362424;
  
  public static int iv_question = 2131362425;
  
  public static int iv_refresh = 2131362426;
  
  public static int iv_reward = 2131362427;
  
  public static int iv_screen_vh = 2131362428;
  
  public static int iv_selected = 2131362429;
  
  public static int iv_set_timing = 2131362430;
  
  public static int iv_setting = 2131362431;
  
  public static int iv_share = 2131362432;
  
  public static int iv_share_bg = 2131362433;
  
  public static int iv_share_other = 2131362434;
  
  public static int iv_share_type_wx = 2131362435;
  
  public static int iv_share_type_wx_timeline = 2131362436;
  
  public static int iv_smart_timing_dot = 2131362437;
  
  public static int iv_start = 2131362438;
  
  public static int iv_statistic = 2131362439;
  
  public static int iv_switch = 2131362440;
  
  public static int iv_switch_timing = 2131362441;
  
  public static int iv_tag_delete = 2131362442;
  
  public static int iv_timer_start = 2131362443;
  
  public static int iv_timing_dot = 2131362444;
  
  public static int iv_timing_icon = 2131362445;
  
  public static int iv_timing_type = 2131362446;
  
  public static int iv_title = 2131362447;
  
  public static int iv_title_chevron = 2131362448;
  
  public static int iv_today_card = 2131362449;
  
  public static int iv_today_focus_left = 2131362450;
  
  public static int iv_today_focus_right = 2131362451;
  
  public static int iv_today_plan_delete_all = 2131362452;
  
  public static int iv_today_plan_import = 2131362453;
  
  public static int iv_today_plan_real_add = 2131362454;
  
  public static int iv_today_plan_real_change = 2131362455;
  
  public static int iv_tomato = 2131362456;
  
  public static int iv_tomato_time_line_left = 2131362457;
  
  public static int iv_tomato_time_line_right = 2131362458;
  
  public static int iv_vip = 2131362459;
  
  public static int iv_week_focus_time_statistics_left = 2131362460;
  
  public static int iv_week_focus_time_statistics_right = 2131362461;
  
  public static int iv_white_app = 2131362462;
  
  public static int iv_year_focus_time_statistics_left = 2131362463;
  
  public static int iv_year_focus_time_statistics_right = 2131362464;
  
  public static int layout_content = 2131362476;
  
  /**
   * Holds 2131362479, well apart from the other root-named identifiers, which lie between
   * 2131362992 and 2131362998, besides cl_root at 2131362069.
   */
  public static int layout_root = 2131362479;
  
  public static int layout_search_bar = 2131362482;
  
  public static int layout_title_bar = 2131362484;
  
  public static int lc_morning_sleep = 2131362485;
  
  public static int left = 2131362486;
  
  public static int left_drawer = 2131362487;
  
  public static int length_long = 2131362489;
  
  public static int length_short = 2131362490;
  
  public static int linearLayout = 2131362495;
  
  public static int linechart = 2131362496;
  
  public static int list_view = 2131362499;
  
  public static int listitem_name = 2131362500;
  
  public static int ll_about_itime = 2131362501;
  
  public static int ll_account = 2131362502;
  
  public static int ll_action_all_habit = 2131362503;
  
  public static int ll_action_backup = 2131362504;
  
  public static int ll_action_bar_container = 2131362505;
  
  public static int ll_action_bratanix = 2131362506;
  
  public static int ll_action_encode = 2131362507;
  
  public static int ll_action_itoday = 2131362508;
  
  public static int ll_action_name = 2131362509;
  
  public static int ll_action_nut = 2131362510;
  
  public static int ll_action_rate = 2131362511;
  
  public static int ll_action_red = 2131362512;
  
  public static int ll_action_share = 2131362513;
  
  public static int ll_action_theme = 2131362514;
  
  public static int ll_action_time_types = 2131362515;
  
  public static int ll_add_appwidget = 2131362516;
  
  public static int ll_add_area = 2131362517;
  
  public static int ll_add_bratanix = 2131362518;
  
  public static int ll_add_quick_add = 2131362519;
  
  public static int ll_add_record = 2131362520;
  
  public static int ll_add_recordtype = 2131362521;
  
  public static int ll_add_shotcut = 2131362522;
  
  public static int ll_add_today = 2131362523;
  
  public static int ll_all_quick_timer = 2131362524;
  
  public static int ll_amount = 2131362525;
  
  public static int ll_amount_custom = 2131362526;
  
  public static int ll_app = 2131362527;
  
  public static int ll_app_usage = 2131362528;
  
  public static int ll_auto_local_backup = 2131362529;
  
  public static int ll_auto_morning = 2131362530;
  
  public static int ll_avg_morning = 2131362531;
  
  public static int ll_battery = 2131362532;
  
  public static int ll_beian = 2131362533;
  
  public static int ll_big_smart = 2131362534;
  
  public static int ll_bind_account = 2131362535;
  
  public static int ll_born_date = 2131362536;
  
  public static int ll_bottom_set = 2131362537;
  
  public static int ll_breath_time = 2131362538;
  
  public static int ll_center = 2131362539;
  
  public static int ll_change_day = 2131362540;
  
  public static int ll_change_password = 2131362541;
  
  public static int ll_check = 2131362542;
  
  public static int ll_check_update = 2131362543;
  
  public static int ll_choose_dialog_type = 2131362544;
  
  public static int ll_choose_dot_type = 2131362545;
  
  public static int ll_choose_frequently_things = 2131362546;
  
  public static int ll_choose_type = 2131362547;
  
  public static int ll_classic_content = 2131362548;
  
  public static int ll_clean_type = 2131362549;
  
  public static int ll_clock = 2131362550;
  
  public static int ll_color = 2131362551;
  
  public static int ll_comment_think = 2131362552;
  
  public static int ll_contact = 2131362553;
  
  public static int ll_container = 2131362554;
  
  public static int ll_content = 2131362555;
  
  public static int ll_continue_day = 2131362556;
  
  public static int ll_convenience_setting = 2131362557;
  
  public static int ll_current_day = 2131362558;
  
  public static int ll_custom = 2131362559;
  
  public static int ll_data_backup = 2131362560;
  
  public static int ll_data_manage = 2131362561;
  
  public static int ll_data_setting = 2131362562;
  
  public static int ll_date = 2131362563;
  
  public static int ll_day = 2131362564;
  
  public static int ll_day_report = 2131362565;
  
  public static int ll_db_back_up = 2131362566;
  
  public static int ll_db_resume = 2131362567;
  
  public static int ll_done_amount = 2131362568;
  
  public static int ll_eat = 2131362569;
  
  public static int ll_edit_record_type = 2131362570;
  
  public static int ll_end_time = 2131362571;
  
  public static int ll_expanded = 2131362572;
  
  public static int ll_export_excel = 2131362573;
  
  public static int ll_export_txt = 2131362574;
  
  public static int ll_fast_bottom = 2131362575;
  
  public static int ll_fast_mode = 2131362576;
  
  public static int ll_feeling = 2131362577;
  
  public static int ll_float_window = 2131362578;
  
  public static int ll_float_window_permission = 2131362579;
  
  public static int ll_focus_mode = 2131362580;
  
  public static int ll_focus_record = 2131362581;
  
  public static int ll_focus_statistics_center = 2131362582;
  
  public static int ll_from_date = 2131362583;
  
  public static int ll_from_type = 2131362584;
  
  public static int ll_grow_show_record_entry = 2131362585;
  
  public static int ll_growth = 2131362586;
  
  public static int ll_growth_value = 2131362587;
  
  public static int ll_guide = 2131362588;
  
  public static int ll_habit_voice = 2131362589;
  
  public static int ll_head = 2131362590;
  
  public static int ll_hope_age = 2131362591;
  
  public static int ll_interval_list = 2131362592;
  
  public static int ll_item = 2131362593;
  
  public static int ll_last_time = 2131362594;
  
  public static int ll_last_value = 2131362595;
  
  public static int ll_limit_minute = 2131362596;
  
  public static int ll_loading = 2131362597;
  
  public static int ll_lock_strict = 2131362598;
  
  public static int ll_log_off = 2131362599;
  
  public static int ll_login = 2131362600;
  
  public static int ll_long_target = 2131362601;
  
  public static int ll_main = 2131362602;
  
  public static int ll_main_container = 2131362603;
  
  public static int ll_minute_per_day = 2131362604;
  
  public static int ll_miui = 2131362605;
  
  public static int ll_month_year = 2131362606;
  
  public static int ll_month_year_wheels = 2131362607;
  
  public static int ll_most_morning = 2131362608;
  
  public static int ll_moudle_setting = 2131362609;
  
  public static int ll_multy_work = 2131362610;
  
  public static int ll_my_quotaion = 2131362611;
  
  public static int ll_need_agree = 2131362612;
  
  public static int ll_need_distinguish_sleep = 2131362613;
  
  public static int ll_note_entry = 2131362614;
  
  public static int ll_notify_permission = 2131362615;
  
  public static int ll_one_key_color = 2131362616;
  
  public static int ll_one_month = 2131362617;
  
  public static int ll_one_month_top = 2131362618;
  
  public static int ll_one_year_top = 2131362619;
  
  public static int ll_other_setting = 2131362620;
  
  public static int ll_percent = 2131362621;
  
  public static int ll_permision_setting = 2131362622;
  
  public static int ll_plan_reminder_channel = 2131362623;
  
  public static int ll_privacy = 2131362625;
  
  public static int ll_qq_login = 2131362626;
  
  public static int ll_quick_action = 2131362627;
  
  public static int ll_quick_add = 2131362628;
  
  public static int ll_quick_timer = 2131362629;
  
  public static int ll_qutation = 2131362630;
  
  public static int ll_real_todo = 2131362631;
  
  public static int ll_record_statistics = 2131362632;
  
  public static int ll_reload = 2131362633;
  
  public static int ll_reset_async_data = 2131362634;
  
  public static int ll_restart = 2131362635;
  
  public static int ll_retry_async_service = 2131362636;
  
  public static int ll_right = 2131362637;
  
  public static int ll_right_merge_btn = 2131362638;
  
  public static int ll_root_container = 2131362639;
  
  public static int ll_rpb = 2131362640;
  
  public static int ll_rule_list = 2131362641;
  
  public static int ll_zenrinex_type = 2131362642;
  
  public static int ll_select_date = 2131362643;
  
  public static int ll_selected_tags = 2131362644;
  
  public static int ll_set_my_bg_img = 2131362645;
  
  public static int ll_set_my_quotaion = 2131362646;
  
  public static int ll_setting = 2131362647;
  
  public static int ll_seven_day_top = 2131362648;
  
  public static int ll_shake_screencut = 2131362649;
  
  public static int ll_share_bottom = 2131362650;
  
  public static int ll_share_container = 2131362651;
  
  public static int ll_short_target = 2131362652;
  
  public static int ll_six_month_top = 2131362653;
  
  public static int ll_skip = 2131362654;
  
  public static int ll_sleep_bind = 2131362655;
  
  public static int ll_smart_add = 2131362656;
  
  public static int ll_start_end = 2131362657;
  
  public static int ll_start_end_time = 2131362658;
  
  public static int ll_start_time = 2131362659;
  
  public static int ll_statistics_center = 2131362660;
  
  public static int ll_study_mode = 2131362661;
  
  public static int ll_study_mode_setting = 2131362662;
  
  public static int ll_subtype = 2131362663;
  
  public static int ll_switch_music = 2131362664;
  
  public static int ll_tag_chip_root = 2131362665;
  
  public static int ll_tag_filter = 2131362666;
  
  public static int ll_target_pre = 2131362667;
  
  public static int ll_ten_year = 2131362668;
  
  public static int ll_ten_year_left = 2131362669;
  
  public static int ll_ten_year_top = 2131362670;
  
  public static int ll_three_month_top = 2131362671;
  
  public static int ll_time = 2131362672;
  
  public static int ll_time_mode = 2131362673;
  
  public static int ll_time_select_container = 2131362674;
  
  public static int ll_time_type_setting = 2131362675;
  
  public static int ll_timeline = 2131362676;
  
  public static int ll_timeline_title_root = 2131362677;
  
  public static int ll_timeout_vibrate = 2131362678;
  
  public static int ll_timeout_voice = 2131362679;
  
  public static int ll_timing = 2131362680;
  
  public static int ll_timing_center = 2131362681;
  
  public static int ll_timing_channel = 2131362682;
  
  public static int ll_timing_content = 2131362683;
  
  public static int ll_timing_method = 2131362684;
  
  public static int ll_timing_setting = 2131362685;
  
  public static int ll_timing_strict = 2131362686;
  
  public static int ll_timing_type_content = 2131362687;
  
  public static int ll_tint_notify = 2131362688;
  
  public static int ll_title = 2131362689;
  
  public static int ll_to_login = 2131362690;
  
  public static int ll_to_type = 2131362691;
  
  public static int ll_today_avg_time = 2131362692;
  
  public static int ll_today_best_time = 2131362693;
  
  public static int ll_today_focus_interval = 2131362694;
  
  public static int ll_today_focus_times = 2131362695;
  
  public static int ll_today_total_size = 2131362696;
  
  public static int ll_today_total_time = 2131362697;
  
  public static int ll_todo = 2131362698;
  
  public static int ll_tomato_set = 2131362699;
  
  public static int ll_tomato_set2 = 2131362700;
  
  public static int ll_top = 2131362701;
  
  public static int ll_top_show_bratanix = 2131362702;
  
  public static int ll_top_view = 2131362703;
  
  public static int ll_total_amount = 2131362704;
  
  public static int ll_total_avg = 2131362705;
  
  public static int ll_total_days = 2131362706;
  
  public static int ll_total_focus_day_avg = 2131362707;
  
  public static int ll_total_focus_interval = 2131362708;
  
  public static int ll_total_focus_times = 2131362709;
  
  public static int ll_total_size = 2131362710;
  
  public static int ll_total_time = 2131362711;
  
  public static int ll_total_times = 2131362712;
  
  public static int ll_type_info = 2131362713;
  
  public static int ll_type_name = 2131362714;
  
  public static int ll_usage_permission = 2131362715;
  
  public static int ll_user_guide = 2131362716;
  
  public static int ll_week = 2131362717;
  
  public static int ll_wheels_container = 2131362718;
  
  public static int ll_white_app = 2131362719;
  
  public static int loading_message = 2131362721;
  
  public static int lottery_view = 2131362722;
  
  public static int lv_test = 2131362723;
  
  public static int lvis_time_line = 2131362724;
  
  public static int mCoordinatorLayout = 2131362725;
  
  public static int mGeneralToolbar = 2131362726;
  
  public static int magic_indicator = 2131362727;
  
  public static int main_appbar = 2131362730;
  
  public static int material_background = 2131362734;
  
  public static int mb_analyze = 2131362735;
  
  public static int menu_clear_backup = 2131362783;
  
  public static int menu_search = 2131362786;
  
  public static int menu_setting = 2131362787;
  
  public static int message = 2131362788;
  
  public static int message_content_view = 2131362789;
  
  public static int miaojiIcon = 2131362791;
  
  public static int miaojiName = 2131362792;
  
  public static int miaojiUse = 2131362793;
  
  /**
   * minite (2131362796), minite1 (2131362797) and minite2 (2131362798) are separate identifiers,
   * in the same pattern as hour, hour1 and hour2.
   */
  public static int minite = 2131362796;
  
  public static int minite1 = 2131362797;
  
  public static int minite2 = 2131362798;
  
  public static int monday = 2131362803;
  
  public static int month_focus_linechart = 2131362804;
  
  public static int myProduct = 2131362836;
  
  public static int nav_camera = 2131362837;
  
  public static int nav_gallery = 2131362838;
  
  public static int nav_manage = 2131362839;
  
  public static int nav_send = 2131362840;
  
  public static int nav_share = 2131362841;
  
  public static int nav_slideshow = 2131362842;
  
  public static int navigation_view = 2131362844;
  
  public static int nested_scroll_content = 2131362845;
  
  public static int nsv = 2131362858;
  
  public static int payButtonTv = 2131362876;
  
  public static int payCl = 2131362877;
  
  public static int period = 2131362880;
  
  public static int playCardDayText = 2131362918;
  
  public static int preview_image = 2131362922;
  
  public static int priceTv = 2131362923;
  
  public static int progress_horizontal = 2131362926;
  
  public static int rb_classic = 2131362946;
  
  public static int rb_macaroon = 2131362947;
  
  public static int rb_morandi = 2131362948;
  
  public static int rcl_bg = 2131362949;
  
  public static int rcl_bgiv_small = 2131362950;
  
  public static int rcl_content = 2131362951;
  
  public static int rcl_cover = 2131362952;
  
  public static int rcl_date_type = 2131362953;
  
  public static int rcl_share_icon = 2131362954;
  
  public static int rcl_smart_add = 2131362955;
  
  public static int rcl_smart_bg = 2131362956;
  
  public static int rcl_smart_timing = 2131362957;
  
  public static int rcl_timing = 2131362958;
  
  public static int recycle_repeat_info = 2131362961;
  
  /**
   * recyclerView (2131362963) and recycler_view (2131362965) are separate identifiers; they differ
   * by 2, not 1.
   */
  public static int recyclerView = 2131362963;
  
  /**
   * Not an alias of recyclerView; code that sees this value must compare against recycler_view.
   */
  public static int recycler_view = 2131362965;
  
  /**
   * refresh (2131362966) and refreshLayout (2131362967) are separate identifiers.
   */
  public static int refresh = 2131362966;
  
  public static int refreshLayout = 2131362967;
  
  public static int rg_color = 2131362970;
  
  public static int right = 2131362971;
  
  public static int ripple_view = 2131362974;
  
  public static int rl_active = 2131362975;
  
  public static int rl_all = 2131362976;
  
  public static int rl_bottom = 2131362977;
  
  public static int rl_header = 2131362978;
  
  public static int rl_pie = 2131362979;
  
  public static int rl_record_type = 2131362980;
  
  public static int rl_share_foot_container = 2131362981;
  
  public static int rl_splash = 2131362982;
  
  public static int rl_time_type = 2131362983;
  
  public static int rl_tool = 2131362985;
  
  public static int rl_top = 2131362986;
  
  /**
   * root (2131362992), rootLayout (2131362993), root_container (2131362996), root_layout
   * (2131362997) and root_view (2131362998) are five separate identifiers, so a lookup by one of
   * these names finds only the value stored under that exact name.
   */
  public static int root = 2131362992;
  
  /**
   * rootLayout and root_layout differ only in case style and underscore, and hold 2131362993 and
   * 2131362997.
   */
  public static int rootLayout = 2131362993;
  
  public static int root_container = 2131362996;
  
  /**
   * Four more than rootLayout; the two spellings are separate fields.
   */
  public static int root_layout = 2131362997;
  
  public static int root_view = 2131362998;
  
  /**
   * rpb (2131363005) and ll_rpb (2131362640) are separate identifiers.
   */
  public static int rpb = 2131363005;
  
  public static int rv_app_list = 2131363006;
  
  public static int rv_apps = 2131363007;
  
  public static int rv_backup = 2131363008;
  
  public static int rv_colors = 2131363009;
  
  public static int rv_comment_think = 2131363010;
  
  public static int rv_frequently_things = 2131363011;
  
  public static int rv_habit_sub_project = 2131363012;
  
  public static int rv_icons = 2131363013;
  
  public static int rv_limit_app = 2131363014;
  
  public static int rv_note = 2131363015;
  
  public static int rv_plan_status = 2131363016;
  
  public static int rv_real = 2131363017;
  
  public static int rv_record_subtype = 2131363018;
  
  public static int rv_record_type = 2131363019;
  
  public static int rv_statistics = 2131363020;
  
  public static int rv_tags = 2131363021;
  
  public static int rv_time_entry = 2131363022;
  
  public static int rv_time_line = 2131363023;
  
  public static int rv_today = 2131363024;
  
  public static int rv_todo_record = 2131363025;
  
  public static int rv_week = 2131363026;
  
  public static int saturday = 2131363028;
  
  public static int zenrinexView = 2131363034;
  
  public static int shareView = 2131363060;
  
  public static int slider_alpha = 2131363074;
  
  public static int sm_growth = 2131363075;
  
  public static int smb_accumulate_type = 2131363077;
  
  public static int smb_amount_type = 2131363078;
  
  public static int smb_choose_dot_type = 2131363079;
  
  public static int smb_choose_type = 2131363080;
  
  public static int smb_cycle_type = 2131363081;
  
  public static int smb_date_type = 2131363082;
  
  public static int smb_end_date_type = 2131363083;
  
  public static int smb_end_day_type = 2131363084;
  
  public static int smb_focus_show_type = 2131363085;
  
  public static int smb_focus_time_type = 2131363086;
  
  public static int smb_focus_type = 2131363087;
  
  public static int smb_growth = 2131363088;
  
  public static int smb_more_less = 2131363089;
  
  public static int smb_order = 2131363090;
  
  public static int smb_plan_time_type = 2131363091;
  
  public static int smb_repeat_type = 2131363092;
  
  public static int smb_show_type = 2131363093;
  
  public static int smb_start_day_type = 2131363094;
  
  public static int smb_status_type = 2131363095;
  
  public static int smb_target_type = 2131363096;
  
  public static int smb_theme_color_type = 2131363097;
  
  public static int smb_time_type = 2131363098;
  
  public static int smb_timer = 2131363099;
  
  public static int smb_timing_method = 2131363100;
  
  public static int smb_type = 2131363101;
  
  public static int smb_type_frequently_things = 2131363102;
  
  public static int spinner_accumulate = 2131363114;
  
  public static int spinner_timeline = 2131363115;
  
  public static int splash_container = 2131363116;
  
  public static int subTitle = 2131363142;
  
  public static int success_frame = 2131363145;
  
  public static int success_tick = 2131363146;
  
  public static int sunday = 2131363148;
  
  /**
   * swipe (2131363151) and swipe_layout (2131363152) are separate identifiers.
   */
  public static int swipe = 2131363151;
  
  public static int swipe_layout = 2131363152;
  
  public static int switch_big_smart = 2131363154;
  
  public static int switch_color_bg = 2131363155;
  
  public static int switch_comment_think = 2131363156;
  
  public static int switch_event_tip = 2131363157;
  
  public static int switch_grow_show_record_entry = 2131363158;
  
  public static int switch_limit_app = 2131363159;
  
  public static int switch_lock_strict = 2131363160;
  
  public static int switch_music = 2131363161;
  
  public static int switch_open = 2131363162;
  
  public static int switch_show_second = 2131363163;
  
  public static int switch_smart = 2131363164;
  
  public static int switch_start_end = 2131363165;
  
  public static int switch_time_lock = 2131363166;
  
  public static int switch_timing_strict = 2131363167;
  
  public static int switch_tint_notify = 2131363168;
  
  public static int switchmultibutton = 2131363169;
  
  public static int tag = 2131363171;
  
  public static int textView = 2131363193;
  
  public static int textView32 = 2131363194;
  
  public static int text_bottom_barrier = 2131363195;
  
  public static int tgBtn_all_quick_timer = 2131363204;
  
  public static int tgBtn_fast_mode = 2131363205;
  
  public static int tgBtn_float_window = 2131363206;
  
  public static int tgBtn_habit_voice = 2131363207;
  
  public static int tgBtn_my_bg_img = 2131363208;
  
  /**
   * tgBtn_my_quotation (2131363209) and tgBtn_quotation (2131363210) are separate identifiers.
   */
  public static int tgBtn_my_quotation = 2131363209;
  
  public static int tgBtn_quotation = 2131363210;
  
  public static int tgBtn_shake_screencut = 2131363211;
  
  public static int tgBtn_study_mode = 2131363212;
  
  public static int tgBtn_switch_pin_code = 2131363213;
  
  public static int tgBtn_switch_top_show_bratanix = 2131363214;
  
  public static int tgBtn_timeout_vibrate = 2131363215;
  
  public static int tgBtn_timeout_voice = 2131363216;
  
  public static int tgbtn_auto_async = 2131363217;
  
  public static int tgbtn_auto_local_backup = 2131363218;
  
  public static int tgbtn_auto_morning = 2131363219;
  
  public static int tgbtn_distinguish_sleep = 2131363220;
  
  public static int thumbnail_image = 2131363221;
  
  public static int thursday = 2131363222;
  
  public static int time_column = 2131363224;
  
  /**
   * timeline (2131363225) and timeline2 (2131363226) are separate identifiers, as are
   * timeline_real and timeline_today just below.
   */
  public static int timeline = 2131363225;
  
  public static int timeline2 = 2131363226;
  
  public static int timeline_real = 2131363227;
  
  public static int timeline_today = 2131363228;
  
  public static int timing_float_view = 2131363229;
  
  /**
   * title (2131363230) and title2 (2131363231) are separate identifiers, and both are apart from
   * tv_title (2131363560).
   */
  public static int title = 2131363230;
  
  public static int title2 = 2131363231;
  
  public static int toolbar = 2131363239;
  
  public static int top_action_bar = 2131363243;
  
  public static int top_header = 2131363244;
  
  public static int tr_gao = 2131363248;
  
  public static int tuesday = 2131363261;
  
  public static int tv_20_minute = 2131363265;
  
  public static int tv_30_minute = 2131363266;
  
  public static int tv_5_minute = 2131363267;
  
  public static int tv_60_minute = 2131363268;
  
  public static int tv_accumulate = 2131363269;
  
  public static int tv_action_name = 2131363270;
  
  public static int tv_active_date = 2131363271;
  
  public static int tv_add = 2131363272;
  
  public static int tv_add_fail_tip = 2131363273;
  
  public static int tv_add_plan = 2131363274;
  
  public static int tv_add_tag = 2131363275;
  
  public static int tv_add_to_screen = 2131363276;
  
  public static int tv_all_amount = 2131363277;
  
  public static int tv_all_tag = 2131363278;
  
  public static int tv_alpha = 2131363279;
  
  public static int tv_amount = 2131363280;
  
  public static int tv_amount_one = 2131363281;
  
  public static int tv_amount_text1 = 2131363282;
  
  public static int tv_amount_text2 = 2131363283;
  
  public static int tv_amount_two = 2131363284;
  
  public static int tv_amount_type = 2131363285;
  
  public static int tv_app_name = 2131363286;
  
  public static int tv_app_package = 2131363287;
  
  public static int tv_async = 2131363288;
  
  public static int tv_async_info = 2131363289;
  
  public static int tv_async_message = 2131363290;
  
  public static int tv_avg_morning = 2131363292;
  
  public static int tv_avg_sleep_duration = 2131363293;
  
  public static int tv_backup = 2131363294;
  
  public static int tv_big_break = 2131363295;
  
  public static int tv_big_skip = 2131363296;
  
  public static int tv_born_date = 2131363297;
  
  public static int tv_breath_time = 2131363298;
  
  public static int tv_bridge_text = 2131363299;
  
  public static int tv_cancel = 2131363300;
  
  public static int tv_center = 2131363301;
  
  public static int tv_change_bind = 2131363302;
  
  public static int tv_channel_tip = 2131363303;
  
  public static int tv_checked_day = 2131363304;
  
  public static int tv_choose_color = 2131363305;
  
  public static int tv_choose_date = 2131363306;
  
  public static int tv_clean_type_name = 2131363307;
  
  public static int tv_close = 2131363308;
  
  public static int tv_color_picker = 2131363309;
  
  public static int tv_comment = 2131363310;
  
  public static int tv_comment_more = 2131363311;
  
  public static int tv_complite_count = 2131363312;
  
  public static int tv_confirm = 2131363313;
  
  public static int tv_content = 2131363314;
  
  public static int tv_continue_day_tip = 2131363315;
  
  public static int tv_continue_focus_day = 2131363316;
  
  public static int tv_continuity = 2131363317;
  
  public static int tv_continuity_days = 2131363318;
  
  public static int tv_continuity_tip = 2131363319;
  
  public static int tv_count = 2131363320;
  
  public static int tv_count_down_time = 2131363321;
  
  public static int tv_course = 2131363322;
  
  public static int tv_cover_reason = 2131363323;
  
  public static int tv_create_date = 2131363324;
  
  public static int tv_current_day = 2131363326;
  
  public static int tv_current_level = 2131363327;
  
  public static int tv_current_month = 2131363328;
  
  public static int tv_current_num = 2131363329;
  
  public static int tv_date = 2131363332;
  
  public static int tv_date_line = 2131363333;
  
  public static int tv_date_tip = 2131363334;
  
  public static int tv_day = 2131363335;
  
  public static int tv_day_tip = 2131363336;
  
  public static int tv_bratanix = 2131363337;
  
  public static int tv_delete = 2131363338;
  
  public static int tv_delete_all = 2131363339;
  
  public static int tv_done_amount = 2131363340;
  
  public static int tv_duration = 2131363341;
  
  public static int tv_eat_size = 2131363342;
  
  public static int tv_edit = 2131363343;
  
  public static int tv_empty_tip = 2131363344;
  
  public static int tv_end_date = 2131363345;
  
  public static int tv_end_time = 2131363346;
  
  public static int tv_error_tip = 2131363347;
  
  public static int tv_exit = 2131363348;
  
  public static int tv_feeling = 2131363349;
  
  public static int tv_finger = 2131363350;
  
  public static int tv_float_enable = 2131363351;
  
  public static int tv_focus = 2131363352;
  
  public static int tv_focus_end_time = 2131363353;
  
  public static int tv_focus_mode_tip = 2131363354;
  
  public static int tv_focus_start_time = 2131363355;
  
  public static int tv_focus_target_detail = 2131363356;
  
  public static int tv_focus_target_type = 2131363357;
  
  public static int tv_focus_time_empty_tip = 2131363358;
  
  public static int tv_focus_time_line_empty_tip = 2131363359;
  
  public static int tv_focus_time_statistics = 2131363360;
  
  public static int tv_focus_time_statistics_date = 2131363361;
  
  public static int tv_focus_time_total = 2131363362;
  
  public static int tv_focus_time_type = 2131363363;
  
  public static int tv_focus_type_tip = 2131363364;
  
  public static int tv_forget_password = 2131363366;
  
  public static int tv_four_question = 2131363367;
  
  public static int tv_free = 2131363368;
  
  public static int tv_from_type_name = 2131363369;
  
  public static int tv_fun_backup = 2131363370;
  
  public static int tv_fun_bratanix = 2131363371;
  
  public static int tv_fun_encode = 2131363372;
  
  public static int tv_fun_itoday = 2131363373;
  
  public static int tv_fun_like = 2131363374;
  
  public static int tv_fun_nut = 2131363375;
  
  public static int tv_fun_red = 2131363376;
  
  public static int tv_fun_share = 2131363377;
  
  public static int tv_fun_theme = 2131363378;
  
  public static int tv_future_date = 2131363379;
  
  public static int tv_gap_text = 2131363380;
  
  public static int tv_get_code = 2131363381;
  
  public static int tv_goto_timing = 2131363382;
  
  public static int tv_growth_article = 2131363383;
  
  public static int tv_growth_base = 2131363384;
  
  public static int tv_growth_left = 2131363385;
  
  public static int tv_growth_level = 2131363386;
  
  public static int tv_growth_multiple = 2131363387;
  
  public static int tv_growth_value = 2131363388;
  
  public static int tv_growth_value_nuts = 2131363389;
  
  public static int tv_guide = 2131363390;
  
  public static int tv_habit_sum = 2131363391;
  
  public static int tv_header_month = 2131363392;
  
  public static int tv_header_year = 2131363393;
  
  public static int tv_hide = 2131363394;
  
  public static int tv_hope_age = 2131363395;
  
  public static int tv_hour = 2131363396;
  
  public static int tv_hour_tag = 2131363397;
  
  public static int tv_interval = 2131363398;
  
  public static int tv_interval_minutes = 2131363399;
  
  public static int tv_invisible = 2131363400;
  
  public static int tv_label = 2131363401;
  
  public static int tv_last_lift = 2131363402;
  
  public static int tv_last_lift_tip = 2131363403;
  
  public static int tv_last_time_top = 2131363404;
  
  public static int tv_last_value = 2131363405;
  
  public static int tv_life_clock = 2131363406;
  
  public static int tv_life_time = 2131363407;
  
  public static int tv_limit_munite = 2131363408;
  
  public static int tv_limit_time = 2131363409;
  
  public static int tv_load_from_outfile = 2131363410;
  
  public static int tv_loading = 2131363411;
  
  public static int tv_local_vip_tip = 2131363412;
  
  public static int tv_lock = 2131363413;
  
  public static int tv_logout = 2131363414;
  
  public static int tv_long_target_end_date = 2131363415;
  
  public static int tv_long_target_start_date = 2131363416;
  
  public static int tv_long_target_time = 2131363417;
  
  public static int tv_look = 2131363418;
  
  public static int tv_lunar = 2131363419;
  
  public static int tv_manage = 2131363420;
  
  public static int tv_merge = 2131363422;
  
  public static int tv_merge_down = 2131363423;
  
  public static int tv_merge_up = 2131363424;
  
  public static int tv_meta = 2131363425;
  
  public static int tv_minites = 2131363426;
  
  public static int tv_minute_interval = 2131363427;
  
  public static int tv_minute_per_day_tip = 2131363428;
  
  public static int tv_minutes = 2131363429;
  
  public static int tv_minutes_tag = 2131363430;
  
  public static int tv_month = 2131363431;
  
  public static int tv_month_day = 2131363432;
  
  public static int tv_month_focus_time_statistics = 2131363433;
  
  public static int tv_month_focus_time_statistics_date = 2131363434;
  
  public static int tv_month_list = 2131363435;
  
  public static int tv_month_tag = 2131363436;
  
  public static int tv_month_year = 2131363437;
  
  public static int tv_morning_sleep = 2131363438;
  
  public static int tv_most_morning = 2131363439;
  
  public static int tv_msg = 2131363440;
  
  public static int tv_my_qutation = 2131363441;
  
  public static int tv_n_minute = 2131363442;
  
  public static int tv_name = 2131363443;
  
  public static int tv_next_day = 2131363444;
  
  public static int tv_next_level = 2131363445;
  
  public static int tv_next_month = 2131363446;
  
  public static int tv_no_data = 2131363447;
  
  public static int tv_note_count = 2131363448;
  
  public static int tv_note_date = 2131363449;
  
  public static int tv_notify_enable = 2131363450;
  
  public static int tv_numbers = 2131363451;
  
  public static int tv_offset_10 = 2131363452;
  
  public static int tv_offset_15 = 2131363453;
  
  public static int tv_offset_30 = 2131363454;
  
  public static int tv_one_minute_value = 2131363455;
  
  public static int tv_one_month_open = 2131363456;
  
  public static int tv_one_month_tip = 2131363457;
  
  public static int tv_one_word = 2131363458;
  
  public static int tv_one_year_open = 2131363459;
  
  public static int tv_one_year_tip = 2131363460;
  
  public static int tv_open_battery = 2131363461;
  
  public static int tv_open_buy_code = 2131363462;
  
  public static int tv_open_vip = 2131363463;
  
  public static int tv_opera = 2131363464;
  
  public static int tv_overview = 2131363465;
  
  public static int tv_percent = 2131363466;
  
  public static int tv_permission_tip = 2131363467;
  
  public static int tv_phone_number = 2131363468;
  
  public static int tv_plan_date = 2131363469;
  
  public static int tv_plan_reminder_enable = 2131363470;
  
  public static int tv_plus = 2131363471;
  
  public static int tv_pre_day = 2131363472;
  
  public static int tv_pre_month = 2131363473;
  
  public static int tv_privacy = 2131363474;
  
  public static int tv_progress_fen = 2131363476;
  
  public static int tv_quick_setting = 2131363477;
  
  public static int tv_quotation = 2131363478;
  
  public static int tv_record_area = 2131363479;
  
  public static int tv_record_type = 2131363480;
  
  public static int tv_reminder = 2131363481;
  
  public static int tv_reward_name = 2131363482;
  
  public static int tv_rmb = 2131363483;
  
  public static int tv_rule_msg = 2131363484;
  
  public static int tv_rule_start_date = 2131363485;
  
  public static int tv_save = 2131363486;
  
  public static int tv_zenrinex_type = 2131363487;
  
  public static int tv_sec_rule_msg = 2131363488;
  
  public static int tv_seconds = 2131363489;
  
  public static int tv_service = 2131363491;
  
  public static int tv_session_duration = 2131363492;
  
  public static int tv_session_works = 2131363493;
  
  public static int tv_set_current = 2131363494;
  
  public static int tv_set_pre_end = 2131363495;
  
  public static int tv_seven_day_open = 2131363496;
  
  public static int tv_seven_day_tip = 2131363497;
  
  public static int tv_share = 2131363498;
  
  public static int tv_share_tip = 2131363499;
  
  public static int tv_shot_target_time = 2131363500;
  
  public static int tv_show_history_detail = 2131363501;
  
  public static int tv_show_second = 2131363502;
  
  public static int tv_six_month_open = 2131363503;
  
  public static int tv_six_month_tip = 2131363504;
  
  public static int tv_sleep_duration = 2131363505;
  
  public static int tv_sleep_morning_avg = 2131363506;
  
  public static int tv_slogan = 2131363507;
  
  public static int tv_small_break = 2131363508;
  
  public static int tv_small_skip = 2131363509;
  
  public static int tv_smart_add_time_area = 2131363510;
  
  public static int tv_smart_add_title = 2131363511;
  
  public static int tv_smart_timing_title = 2131363512;
  
  public static int tv_soup = 2131363513;
  
  public static int tv_start = 2131363514;
  
  public static int tv_start_backup = 2131363515;
  
  public static int tv_start_date = 2131363516;
  
  public static int tv_start_day = 2131363517;
  
  public static int tv_start_end = 2131363518;
  
  public static int tv_start_end_time = 2131363519;
  
  public static int tv_start_end_time_tip = 2131363520;
  
  public static int tv_start_time = 2131363521;
  
  public static int tv_statistictype = 2131363522;
  
  public static int tv_sub_title = 2131363523;
  
  public static int tv_sub_type_analysis = 2131363524;
  
  public static int tv_subtitle = 2131363525;
  
  public static int tv_summary_time = 2131363526;
  
  public static int tv_summary_type = 2131363527;
  
  public static int tv_switch_amount_type = 2131363528;
  
  public static int tv_tag_chip = 2131363529;
  
  public static int tv_tag_count = 2131363530;
  
  public static int tv_tag_name = 2131363531;
  
  public static int tv_tags = 2131363532;
  
  public static int tv_target = 2131363533;
  
  public static int tv_target_growth = 2131363534;
  
  public static int tv_target_growth_y = 2131363535;
  
  public static int tv_ten_year_open = 2131363536;
  
  public static int tv_ten_year_open1 = 2131363537;
  
  public static int tv_ten_year_tip = 2131363538;
  
  public static int tv_text = 2131363539;
  
  public static int tv_three_month_open = 2131363540;
  
  public static int tv_three_month_tip = 2131363541;
  
  public static int tv_time = 2131363542;
  
  public static int tv_time_daily = 2131363543;
  
  public static int tv_time_scope = 2131363544;
  
  public static int tv_time_total = 2131363545;
  
  public static int tv_time_type_sum = 2131363546;
  
  public static int tv_timeline = 2131363547;
  
  public static int tv_timer = 2131363548;
  
  public static int tv_timer_info = 2131363549;
  
  public static int tv_timing = 2131363550;
  
  public static int tv_timing_enable = 2131363551;
  
  public static int tv_timing_name = 2131363552;
  
  public static int tv_timing_time = 2131363553;
  
  public static int tv_timing_title = 2131363554;
  
  public static int tv_timing_type = 2131363555;
  
  public static int tv_tip = 2131363556;
  
  /**
   * tv_tip1 (2131363557) and tv_tip_1 (2131363558) are separate identifiers that differ only by an
   * underscore; tv_tip_2 follows at 2131363559.
   */
  public static int tv_tip1 = 2131363557;
  
  /**
   * One more than tv_tip1; the underscored and plain forms are not interchangeable.
   */
  public static int tv_tip_1 = 2131363558;
  
  public static int tv_tip_2 = 2131363559;
  
  public static int tv_title = 2131363560;
  
  public static int tv_title_accent = 2131363561;
  
  public static int tv_to_type_name = 2131363562;
  
  public static int tv_today = 2131363563;
  
  public static int tv_today_avg_time = 2131363564;
  
  public static int tv_today_best_time = 2131363565;
  
  public static int tv_today_focus = 2131363566;
  
  public static int tv_today_focus_date = 2131363567;
  
  public static int tv_today_focus_times = 2131363568;
  
  public static int tv_today_plan_real = 2131363569;
  
  public static int tv_today_plan_title = 2131363570;
  
  public static int tv_today_tip = 2131363571;
  
  public static int tv_today_tomato_success_rate = 2131363572;
  
  public static int tv_today_total_times = 2131363573;
  
  public static int tv_today_total_training_time = 2131363574;
  
  public static int tv_todo_name = 2131363575;
  
  public static int tv_todo_type_name = 2131363576;
  
  public static int tv_tomato_interval_minutes = 2131363577;
  
  public static int tv_tomato_interval_minutes_tip = 2131363578;
  
  public static int tv_tomato_success_rate = 2131363579;
  
  public static int tv_tomato_time_line = 2131363580;
  
  public static int tv_tomato_time_line_date = 2131363581;
  
  public static int tv_toolbar_title = 2131363582;
  
  public static int tv_top = 2131363583;
  
  public static int tv_total = 2131363584;
  
  public static int tv_total_avg_time = 2131363585;
  
  public static int tv_total_best_time = 2131363586;
  
  /**
   * tv_total_day (2131363587) and tv_total_days (2131363588) are separate identifiers, and the
   * step from tv_total_days to tv_total_focus (2131363590) is 2.
   */
  public static int tv_total_day = 2131363587;
  
  public static int tv_total_days = 2131363588;
  
  public static int tv_total_focus = 2131363590;
  
  public static int tv_total_focus_day = 2131363591;
  
  public static int tv_total_focus_time = 2131363592;
  
  public static int tv_total_focus_times = 2131363593;
  
  public static int tv_total_growth = 2131363594;
  
  public static int tv_total_growth_y = 2131363595;
  
  public static int tv_total_more = 2131363596;
  
  public static int tv_total_record = 2131363597;
  
  public static int tv_total_record_avg = 2131363598;
  
  public static int tv_total_record_days = 2131363599;
  
  public static int tv_total_record_days_tip = 2131363600;
  
  public static int tv_total_record_size = 2131363601;
  
  public static int tv_total_record_time = 2131363602;
  
  public static int tv_total_record_time_tip = 2131363603;
  
  public static int tv_total_record_times = 2131363604;
  
  public static int tv_total_time = 2131363605;
  
  public static int tv_total_times = 2131363606;
  
  public static int tv_totaltime = 2131363607;
  
  public static int tv_type_name = 2131363608;
  
  public static int tv_type_tag = 2131363609;
  
  public static int tv_unit = 2131363610;
  
  public static int tv_upload = 2131363611;
  
  public static int tv_usage_enable = 2131363612;
  
  public static int tv_usage_time = 2131363613;
  
  public static int tv_use = 2131363614;
  
  public static int tv_user_buy_tip = 2131363615;
  
  public static int tv_user_service = 2131363616;
  
  public static int tv_username = 2131363617;
  
  public static int tv_value = 2131363618;
  
  public static int tv_value_2 = 2131363619;
  
  public static int tv_version = 2131363620;
  
  public static int tv_vibrate_duration = 2131363621;
  
  public static int tv_vip_tip = 2131363622;
  
  public static int tv_vip_type = 2131363623;
  
  public static int tv_week_day = 2131363624;
  
  public static int tv_week_focus_time_statistics = 2131363625;
  
  public static int tv_week_focus_time_statistics_date = 2131363626;
  
  public static int tv_week_list = 2131363627;
  
  public static int tv_week_size = 2131363628;
  
  public static int tv_win_code = 2131363629;
  
  public static int tv_word = 2131363630;
  
  public static int tv_year = 2131363631;
  
  public static int tv_year_focus_time_statistics = 2131363632;
  
  public static int tv_year_focus_time_statistics_date = 2131363633;
  
  public static int tv_year_list = 2131363634;
  
  public static int tv_year_month = 2131363635;
  
  public static int tv_year_old = 2131363636;
  
  public static int v_baseline = 2131363646;
  
  public static int v_guideline = 2131363647;
  
  public static int vf_container = 2131363649;
  
  /**
   * viewPager (2131363652), view_pager (2131363668) and viewpager (2131363685) are three separate
   * identifiers spread far apart in value.
   */
  public static int viewPager = 2131363652;
  
  public static int view_axis_bottom = 2131363653;
  
  public static int view_axis_top = 2131363654;
  
  public static int view_bridge_line = 2131363655;
  
  public static int view_cancle = 2131363656;
  
  public static int view_center = 2131363657;
  
  public static int view_clean_type_color = 2131363658;
  
  public static int view_color = 2131363659;
  
  public static int view_done = 2131363661;
  
  public static int view_from_type_color = 2131363662;
  
  public static int view_gap_line = 2131363663;
  
  public static int view_icon = 2131363664;
  
  public static int view_line = 2131363665;
  
  /**
   * Sixteen more than viewPager (2131363652 + 16 = 2131363668); the two names are not aliases.
   */
  public static int view_pager = 2131363668;
  
  public static int view_progress = 2131363669;
  
  public static int view_progress_bg = 2131363670;
  
  public static int view_selected = 2131363671;
  
  public static int view_share_divider = 2131363672;
  
  public static int view_success = 2131363673;
  
  public static int view_timeline_column = 2131363674;
  
  public static int view_to_type_color = 2131363675;
  
  public static int view_type_color = 2131363680;
  
  public static int view_type_color_bottom = 2131363681;
  
  public static int view_type_color_center = 2131363682;
  
  public static int view_type_color_left = 2131363683;
  
  public static int view_type_color_right = 2131363684;
  
  /**
   * The third pager-named identifier, 17 more than view_pager; each of viewPager, view_pager and
   * viewpager must be matched by its own name.
   */
  public static int viewpager = 2131363685;
  
  public static int vipDescribeTl = 2131363686;
  
  public static int vipTypeTitleTv = 2131363687;
  
  public static int webview = 2131363692;
  
  public static int wechat = 2131363693;
  
  public static int wednesday = 2131363694;
  
  public static int week = 2131363695;
  
  public static int weekView = 2131363696;
  
  public static int week_focus_linechart = 2131363697;
  
  public static int word_count = 2131363706;
  
  public static int wp_day = 2131363707;
  
  public static int wp_end_date = 2131363708;
  
  public static int wp_hour = 2131363709;
  
  public static int wp_minute = 2131363710;
  
  public static int wp_month = 2131363711;
  
  public static int wp_start_date = 2131363712;
  
  public static int wp_time_hour = 2131363713;
  
  public static int wp_time_minute = 2131363714;
  
  public static int wp_week = 2131363715;
  
  public static int wp_year = 2131363716;
  
  public static int wv_end_hour = 2131363725;
  
  public static int wv_end_minute = 2131363726;
  
  public static int wv_start_hour = 2131363727;
  
  public static int wv_start_minute = 2131363728;
  
  /**
   * The last field declared; its initializer runs last during class initialization, after all the
   * fields above have their values.
   */
  public static int year_focus_linechart = 2131363731;
}
