/*
 * Holds integer view identifiers as public static fields on an abstract class with no methods, so
 * it cannot be instantiated directly and serves only as a namespace. Each name carries one int,
 * and nothing here interprets the values. The fields are not final, so they are not compile-time
 * constants. They cannot appear as switch case labels, and any code can reassign one, which every
 * later reader then sees.
 */
package app.ids;

public abstract class ViewIds {
	/**
	 * Names run in sorted order down the class and each value is strictly larger than the one
	 * above it, so no two fields share a value. The seven action_bar fields from action_bar to
	 * action_bar_title hold consecutive values.
	 */
	public static int action_bar = 2131361857;
	public static int action_bar_activity_content = 2131361858;
	public static int action_bar_container = 2131361859;
	public static int action_bar_root = 2131361860;
	public static int action_bar_spinner = 2131361861;
	public static int action_bar_subtitle = 2131361862;
	public static int action_bar_title = 2131361863;
	public static int action_context_bar = 2131361875;
	public static int action_divider = 2131361884;
	public static int action_menu_divider = 2131361900;
	public static int action_menu_presenter = 2131361901;
	public static int action_mode_bar = 2131361903;
	public static int action_mode_bar_stub = 2131361904;
	public static int action_mode_close_button = 2131361905;
	public static int activity_chooser_view_content = 2131361950;
	public static int add = 2131361951;
	public static int alertTitle = 2131361953;
	public static int always = 2131361958;
	public static int beginning = 2131361976;
	public static int bottom = 2131361985;
	public static int buttonPanel = 2131362018;
	public static int center = 2131362034;
	public static int checkbox = 2131362043;
	public static int chronometer = 2131362047;
	public static int circular = 2131362049;
	public static int collapseActionView = 2131362102;
	public static int contentPanel = 2131362114;
	public static int custom = 2131362136;
	public static int customPanel = 2131362137;
	public static int decor_content_parent = 2131362145;
	public static int default_activity_button = 2131362146;
	public static int disableHome = 2131362160;
	public static int edit_query = 2131362185;
	public static int end = 2131362188;
	public static int expand_activities_button = 2131362213;
	public static int expanded_menu = 2131362214;
	public static int home = 2131362287;
	public static int homeAsUp = 2131362288;
	public static int horizontal = 2131362290;
	public static int icon = 2131362299;
	public static int ifRoom = 2131362303;
	public static int image = 2131362306;
	public static int info = 2131362320;
	public static int item_touch_helper_previous_elevation = 2131362331;
	public static int line1 = 2131362492;
	public static int line3 = 2131362493;
	public static int listMode = 2131362497;
	public static int list_item = 2131362498;
	/**
	 * The sixteen md_ fields, from md_buttonDefaultNegative to md_titleFrame, hold consecutive
	 * values, one step apart.
	 */
	public static int md_buttonDefaultNegative = 2131362736;
	public static int md_buttonDefaultNeutral = 2131362737;
	public static int md_buttonDefaultPositive = 2131362738;
	public static int md_content = 2131362739;
	public static int md_contentListViewFrame = 2131362740;
	public static int md_contentRecyclerView = 2131362741;
	public static int md_contentScrollView = 2131362742;
	public static int md_control = 2131362743;
	public static int md_customViewFrame = 2131362744;
	public static int md_icon = 2131362745;
	public static int md_label = 2131362746;
	public static int md_minMax = 2131362747;
	public static int md_promptCheckbox = 2131362748;
	public static int md_root = 2131362749;
	public static int md_title = 2131362750;
	public static int md_titleFrame = 2131362751;
	public static int middle = 2131362794;
	public static int multiply = 2131362834;
	public static int never = 2131362846;
	public static int none = 2131362851;
	public static int normal = 2131362852;
	public static int parentPanel = 2131362870;
	public static int progress_circular = 2131362925;
	public static int progress_horizontal = 2131362926;
	public static int radio = 2131362943;
	public static int screen = 2131363035;
	public static int scrollIndicatorDown = 2131363037;
	public static int scrollIndicatorUp = 2131363038;
	public static int scrollView = 2131363039;
	/**
	 * The ten search_ fields, from search_badge to search_voice_btn, likewise hold consecutive
	 * values one step apart.
	 */
	public static int search_badge = 2131363042;
	public static int search_bar = 2131363043;
	public static int search_button = 2131363044;
	public static int search_close_btn = 2131363045;
	public static int search_edit_frame = 2131363046;
	public static int search_go_btn = 2131363047;
	public static int search_mag_icon = 2131363048;
	public static int search_plate = 2131363049;
	public static int search_src_text = 2131363050;
	public static int search_voice_btn = 2131363051;
	public static int select_dialog_listview = 2131363056;
	public static int shortcut = 2131363063;
	public static int showCustom = 2131363064;
	public static int showHome = 2131363065;
	public static int showTitle = 2131363066;
	public static int spacer = 2131363111;
	public static int split_action_bar = 2131363118;
	public static int src_atop = 2131363123;
	public static int src_in = 2131363124;
	public static int src_over = 2131363125;
	public static int start = 2131363132;
	public static int submenuarrow = 2131363143;
	public static int submit_area = 2131363144;
	public static int tabMode = 2131363170;
	public static int text = 2131363187;
	public static int text2 = 2131363188;
	public static int textSpacerNoButtons = 2131363190;
	public static int time = 2131363223;
	public static int title = 2131363230;
	public static int title_template = 2131363236;
	public static int top = 2131363241;
	public static int topPanel = 2131363242;
	public static int up = 2131363644;
	public static int useLogo = 2131363645;
	public static int withText = 2131363705;
	/**
	 * As the last name in sorted order, wrap_content holds the largest value in the class.
	 */
	public static int wrap_content = 2131363718;
}
