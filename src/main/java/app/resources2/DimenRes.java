package app.resources2;

/**
 * Resource ids kept as public static ints that are not final, so any code can reassign them and
 * readers see the latest value. The numbers are opaque; nothing here checks them against their
 * names, so a value may change only when its source id changes, copied exactly.
 */
public abstract class DimenRes {
    public static int compat_button_inset_horizontal_material = 2131165293;
    public static int compat_button_inset_vertical_material   = 2131165294;
    public static int compat_button_padding_horizontal_material = 2131165295;
    public static int compat_button_padding_vertical_material = 2131165296;
    public static int compat_control_corner_material = 2131165297;
    public static int compat_notification_large_icon_max_height = 2131165298;
    public static int compat_notification_large_icon_max_width = 2131165299;
    public static int material_bottom_navigation_active_item_max_width = 2131165390;
    public static int material_bottom_navigation_active_text_size = 2131165391;
    public static int material_bottom_navigation_elevation = 2131165392;
    public static int material_bottom_navigation_height = 2131165393;
    public static int material_bottom_navigation_item_max_width = 2131165394;
    public static int material_bottom_navigation_item_min_width = 2131165395;
    public static int material_bottom_navigation_margin        = 2131165396;
    public static int material_bottom_navigation_shadow_height = 2131165397;
    public static int material_bottom_navigation_text_size    = 2131165398;
    public static int notification_action_icon_size           = 2131165643;
    public static int notification_action_text_size           = 2131165644;
    public static int notification_big_circle_margin          = 2131165645;
    public static int notification_content_margin_start       = 2131165646;
    public static int notification_large_icon_height          = 2131165647;
    public static int notification_large_icon_width           = 2131165648;
    public static int notification_main_column_padding_top    = 2131165649;
    public static int notification_media_narrow_margin        = 2131165650;
    public static int notification_right_icon_size            = 2131165651;
    public static int notification_right_side_padding_top     = 2131165652;
    public static int notification_small_icon_background_padding = 2131165653;
    public static int notification_small_icon_size_as_large   = 2131165654;
    public static int notification_subtext_size               = 2131165655;
    public static int notification_top_pad                    = 2131165656;
    public static int notification_top_pad_large_text         = 2131165657;
}
