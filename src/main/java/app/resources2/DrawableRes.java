package app.resources2;

/**
 * Same pattern as DimenRes: mutable static ints. The values are not in name order, so the order of
 * fields carries no meaning.
 */
public abstract class DrawableRes {
    public static int material_item_background = 2131231393;
    public static int round                    = 2131231536;
    public static int notification_action_background = 2131231440;
    public static int notification_bg = 2131231441;
    public static int notification_bg_low = 2131231442;
    public static int notification_bg_low_normal = 2131231443;
    public static int notification_bg_low_pressed = 2131231444;
    public static int notification_bg_normal = 2131231445;
    public static int notification_bg_normal_pressed = 2131231446;
    public static int notification_icon_background = 2131231447;
    public static int notification_template_icon_bg = 2131231448;
    public static int notification_template_icon_low_bg = 2131231449;
    public static int notification_tile_bg = 2131231450;
    public static int notify_panel_notification_icon_bg = 2131231451;

}
