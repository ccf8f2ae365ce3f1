package app.resources2;

/**
 * Mutable static layout ids; copy values exactly, as nothing checks them against their names.
 */
public abstract class LayoutRes {
    public static int item_material = 2131558743;
    public static int item_material_only_icon = 2131558744;
    public static int item_normal = 2131558746;
    public static int notification_action = 2131558921;
    public static int notification_action_tombstone = 2131558922;
    public static int notification_template_custom_big = 2131558923;
    public static int notification_template_icon_group = 2131558924;
    public static int notification_template_part_chronometer = 2131558925;
    public static int notification_template_part_time  = 2131558926;
    public static int round_message_view = 2131558999;
}
