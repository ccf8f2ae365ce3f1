/*
 * Maps layout names to int identifiers through public static fields that callers read directly.
 * The fields are declared in name order and their values rise strictly with that order, so no two
 * names share a value. They are not final, so any code can reassign them at run time, every reader
 * sees the current value, and they cannot serve as switch case labels.
 */
package app.resources;

/**
 * Being abstract, the class cannot be instantiated directly; it only groups the static fields.
 */
public abstract class LayoutIds {
	/**
	 * Contiguous run: the 28 abc_ entries take every value from 2131558400 through 2131558427 with
	 * no gap.
	 */
	public static int abc_action_bar_title_item = 2131558400;
	public static int abc_action_bar_up_container = 2131558401;
	public static int abc_action_menu_item_layout = 2131558402;
	public static int abc_action_menu_layout = 2131558403;
	public static int abc_action_mode_bar = 2131558404;
	public static int abc_action_mode_close_item_material = 2131558405;
	public static int abc_activity_chooser_view = 2131558406;
	public static int abc_activity_chooser_view_list_item = 2131558407;
	public static int abc_alert_dialog_button_bar_material = 2131558408;
	public static int abc_alert_dialog_material = 2131558409;
	public static int abc_alert_dialog_title_material = 2131558410;
	public static int abc_cascading_menu_item_layout = 2131558411;
	public static int abc_dialog_title_material = 2131558412;
	public static int abc_expanded_menu_layout = 2131558413;
	public static int abc_list_menu_item_checkbox = 2131558414;
	public static int abc_list_menu_item_icon = 2131558415;
	public static int abc_list_menu_item_layout = 2131558416;
	public static int abc_list_menu_item_radio = 2131558417;
	public static int abc_popup_menu_header_item_layout = 2131558418;
	public static int abc_popup_menu_item_layout = 2131558419;
	public static int abc_screen_content_include = 2131558420;
	public static int abc_screen_simple = 2131558421;
	public static int abc_screen_simple_overlay_action_mode = 2131558422;
	public static int abc_screen_toolbar = 2131558423;
	public static int abc_search_dropdown_item_icons_2line = 2131558424;
	public static int abc_search_view = 2131558425;
	public static int abc_select_dialog_material = 2131558426;
	public static int abc_tooltip = 2131558427;
	/**
	 * The cpv_ run jumps to 2131558611 and then climbs by one through 2131558618 for its eight
	 * entries.
	 */
	public static int cpv_color_item_circle = 2131558611;
	public static int cpv_color_item_square = 2131558612;
	public static int cpv_dialog_color_picker = 2131558613;
	public static int cpv_dialog_presets = 2131558614;
	public static int cpv_preference_circle = 2131558615;
	public static int cpv_preference_circle_large = 2131558616;
	public static int cpv_preference_square = 2131558617;
	public static int cpv_preference_square_large = 2131558618;
	/**
	 * A lone entry sitting between runs, with gaps on both sides.
	 */
	public static int expand_button = 2131558656;
	/**
	 * The six notification_ entries run from 2131558921 to 2131558926.
	 */
	public static int notification_action = 2131558921;
	public static int notification_action_tombstone = 2131558922;
	public static int notification_template_custom_big = 2131558923;
	public static int notification_template_icon_group = 2131558924;
	public static int notification_template_part_chronometer = 2131558925;
	public static int notification_template_part_time = 2131558926;
	/**
	 * The sixteen preference entries, from the bare name through the switch variants, fill
	 * 2131558933 to 2131558948 without a gap.
	 */
	public static int preference = 2131558933;
	public static int preference_category = 2131558934;
	public static int preference_category_material = 2131558935;
	public static int preference_dialog_edittext = 2131558936;
	public static int preference_dropdown = 2131558937;
	public static int preference_dropdown_material = 2131558938;
	public static int preference_information = 2131558939;
	public static int preference_information_material = 2131558940;
	public static int preference_list_fragment = 2131558941;
	public static int preference_material = 2131558942;
	public static int preference_recyclerview = 2131558943;
	public static int preference_widget_checkbox = 2131558944;
	public static int preference_widget_seekbar = 2131558945;
	public static int preference_widget_seekbar_material = 2131558946;
	public static int preference_widget_switch = 2131558947;
	public static int preference_widget_switch_compat = 2131558948;
	/**
	 * Three consecutive values, 2131559000 to 2131559002; the last entry below stands apart at
	 * 2131559009.
	 */
	public static int select_dialog_item_material = 2131559000;
	public static int select_dialog_multichoice_material = 2131559001;
	public static int select_dialog_singlechoice_material = 2131559002;
	public static int support_simple_spinner_dropdown_item = 2131559009;
}
