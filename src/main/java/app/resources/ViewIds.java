/*
 * Maps view names to int identifiers through public static, non-final fields. Entries are declared
 * in character-code order of their names, where uppercase letters and digits sort before the
 * underscore, and values rise strictly with that order, so each value is unique. Runs of
 * consecutive values alternate with gaps, so a neighbouring name says nothing about the size of
 * the step. As the fields are mutable, readers get whatever value is current when they run.
 */
package app.resources;

/**
 * Abstract so it is not instantiated directly; all access goes through the static fields.
 */
public abstract class ViewIds {
	/**
	 * The first seven action_bar entries are consecutive, 2131361857 to 2131361863; the action_
	 * entries after them skip values.
	 */
	public static int action_bar = 2131361857;
	public static int action_bar_activity_content = 2131361858;
	public static int action_bar_container = 2131361859;
	public static int action_bar_root = 2131361860;
	public static int action_bar_spinner = 2131361861;
	public static int action_bar_subtitle = 2131361862;
	public static int action_bar_title = 2131361863;
	public static int action_container = 2131361874;
	public static int action_context_bar = 2131361875;
	public static int action_divider = 2131361884;
	public static int action_image = 2131361898;
	public static int action_menu_divider = 2131361900;
	public static int action_menu_presenter = 2131361901;
	public static int action_mode_bar = 2131361903;
	public static int action_mode_bar_stub = 2131361904;
	public static int action_mode_close_button = 2131361905;
	public static int action_text = 2131361936;
	/**
	 * actions follows action_text because the underscore sorts before the lowercase s.
	 */
	public static int actions = 2131361949;
	public static int activity_chooser_view_content = 2131361950;
	public static int add = 2131361951;
	public static int alertTitle = 2131361953;
	public static int async = 2131361965;
	public static int blocking = 2131361983;
	public static int bottom = 2131361985;
	public static int buttonPanel = 2131362018;
	public static int checkbox = 2131362043;
	public static int chronometer = 2131362047;
	public static int circle = 2131362048;
	public static int content = 2131362113;
	public static int contentPanel = 2131362114;
	/**
	 * The eight cpv_ entries form one unbroken run, 2131362125 through 2131362132.
	 */
	public static int cpv_arrow_right = 2131362125;
	public static int cpv_color_image_view = 2131362126;
	public static int cpv_color_panel_new = 2131362127;
	public static int cpv_color_panel_old = 2131362128;
	public static int cpv_color_panel_view = 2131362129;
	public static int cpv_color_picker_view = 2131362130;
	public static int cpv_hex = 2131362131;
	public static int cpv_preference_preview_color_panel = 2131362132;
	public static int custom = 2131362136;
	public static int customPanel = 2131362137;
	public static int decor_content_parent = 2131362145;
	public static int default_activity_button = 2131362146;
	/**
	 * edit_query and end are three apart, 2131362185 and 2131362188, so gaps occur even between
	 * names sharing a first letter.
	 */
	public static int edit_query = 2131362185;
	public static int end = 2131362188;
	public static int expand_activities_button = 2131362213;
	public static int expanded_menu = 2131362214;
	public static int forever = 2131362247;
	public static int gridView = 2131362264;
	public static int group_divider = 2131362266;
	public static int home = 2131362287;
	public static int icon = 2131362299;
	public static int icon_frame = 2131362301;
	public static int icon_group = 2131362302;
	public static int image = 2131362306;
	public static int info = 2131362320;
	public static int italic = 2131362322;
	public static int item_touch_helper_previous_elevation = 2131362331;
	public static int large = 2131362471;
	public static int left = 2131362486;
	public static int line1 = 2131362492;
	public static int line3 = 2131362493;
	/**
	 * listMode precedes list_item because uppercase M sorts before the underscore; their values,
	 * 2131362497 and 2131362498, follow the same order.
	 */
	public static int listMode = 2131362497;
	public static int list_item = 2131362498;
	public static int message = 2131362788;
	public static int multiply = 2131362834;
	/**
	 * none and normal are adjacent, 2131362851 and 2131362852, while notification_background at
	 * 2131362854 is two further on.
	 */
	public static int none = 2131362851;
	public static int normal = 2131362852;
	/**
	 * Three notification_ entries in a row, 2131362854 to 2131362856.
	 */
	public static int notification_background = 2131362854;
	public static int notification_main_column = 2131362855;
	public static int notification_main_column_container = 2131362856;
	public static int parentPanel = 2131362870;
	public static int preset = 2131362921;
	public static int progress_circular = 2131362925;
	public static int progress_horizontal = 2131362926;
	public static int radio = 2131362943;
	public static int recycler_view = 2131362965;
	public static int regular = 2131362968;
	public static int right = 2131362971;
	public static int right_icon = 2131362972;
	public static int right_side = 2131362973;
	/**
	 * screen at 2131363035 is followed by scrollIndicatorDown at 2131363037, a step of two.
	 */
	public static int screen = 2131363035;
	public static int scrollIndicatorDown = 2131363037;
	public static int scrollIndicatorUp = 2131363038;
	public static int scrollView = 2131363039;
	/**
	 * From search_badge through seekbar_value the values run unbroken, 2131363042 to 2131363053,
	 * across twelve names.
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
	public static int seekbar = 2131363052;
	public static int seekbar_value = 2131363053;
	public static int select_dialog_listview = 2131363056;
	public static int shades_divider = 2131363058;
	public static int shades_layout = 2131363059;
	public static int shortcut = 2131363063;
	public static int spacer = 2131363111;
	public static int spinner = 2131363113;
	public static int split_action_bar = 2131363118;
	public static int square = 2131363122;
	/**
	 * The three src_ entries are consecutive, 2131363123 to 2131363125.
	 */
	public static int src_atop = 2131363123;
	public static int src_in = 2131363124;
	public static int src_over = 2131363125;
	public static int start = 2131363132;
	public static int submenuarrow = 2131363143;
	public static int submit_area = 2131363144;
	public static int switchWidget = 2131363153;
	public static int tabMode = 2131363170;
	/**
	 * Three tag_ entries, 2131363181 to 2131363183.
	 */
	public static int tag_transition_group = 2131363181;
	public static int tag_unhandled_key_event_manager = 2131363182;
	public static int tag_unhandled_key_listeners = 2131363183;
	public static int text = 2131363187;
	/**
	 * text2 sits between text and textSpacerNoButtons because the digit 2 sorts before uppercase
	 * S.
	 */
	public static int text2 = 2131363188;
	public static int textSpacerNoButtons = 2131363190;
	public static int textSpacerNoTitle = 2131363191;
	public static int time = 2131363223;
	public static int title = 2131363230;
	/**
	 * titleDividerNoCustom precedes title_template since uppercase D sorts before the underscore.
	 */
	public static int titleDividerNoCustom = 2131363232;
	public static int title_template = 2131363236;
	public static int top = 2131363241;
	public static int topPanel = 2131363242;
	/**
	 * Four transparency_ entries run unbroken from 2131363256 to 2131363259.
	 */
	public static int transparency_layout = 2131363256;
	public static int transparency_seekbar = 2131363257;
	public static int transparency_text = 2131363258;
	public static int transparency_title = 2131363259;
	/**
	 * The last three entries jump well past the previous run: 2131363642, 2131363644 and
	 * 2131363718.
	 */
	public static int uniform = 2131363642;
	public static int up = 2131363644;
	public static int wrap_content = 2131363718;
}
