/*
 * Declares a table of named int values as public static fields, read through the class name with
 * no instance. None of the fields is final, so Java does not copy these values into the classes
 * that read them. Each read fetches the field's current value, any code may assign a new one, and
 * none can serve as a switch case label, because case labels need constant expressions.
 */
package app.res;

/**
 * Being abstract, the class cannot be created with new and holds no instance state. Its
 * initializers run once, during class initialization, which the JVM completes before the first
 * read of any field here.
 */
public abstract class Dimens {
    /**
     * The 43 values are pairwise distinct and rise strictly in declaration order, but they are not
     * consecutive. For example, no field holds 2131165271, the value between
     * activity_horizontal_margin and activity_vertical_margin.
     */
    public static int activity_horizontal_margin=2131165270;
    public static int activity_vertical_margin=2131165272;
    public static int color_center_halo_radius=2131165278;
    public static int color_center_radius=2131165279;
    public static int color_pointer_halo_radius=2131165280;
    public static int color_pointer_radius=2131165281;
    public static int color_wheel_radius=2131165282;
    public static int color_wheel_thickness=2131165283;
    public static int common_line_min_height=2131165284;
    public static int common_line_padding_lr=2131165285;
    public static int common_line_padding_tb=2131165286;
    public static int common_line_space=2131165287;
    public static int common_line_text_margin_top=2131165288;
    public static int common_line_text_primary_size=2131165289;
    public static int common_line_text_secondary_size=2131165290;
    public static int common_line_top_margin=2131165291;
    public static int common_padding=2131165292;
    public static int cpb_width=2131165300;
    public static int bratanix_height=2131165309;
    public static int default_spacing_small=2131165311;
    public static int edit_padding_bottom=2131165360;
    public static int edit_padding_left=2131165361;
    public static int edit_padding_right=2131165362;
    public static int edit_padding_top=2131165363;
    public static int focus_main_text_size=2131165368;
    public static int focus_tip_text_size=2131165369;
    public static int focus_title_text_size=2131165370;
    public static int focus_top_text_size=2131165371;
    public static int fun_circle_width=2131165372;
    public static int grid_expected_size=2131165373;
    public static int min_widget_height=2131165494;
    public static int min_widget_width=2131165495;
    public static int nav_header_height=2131165641;
    public static int nav_header_vertical_spacing=2131165642;
    public static int spacing_small=2131165671;
    public static int status_bar_height=2131165672;
    public static int time_line_calibration=2131165674;
    public static int time_line_calibration_short=2131165675;
    public static int time_line_thickness=2131165676;
    public static int time_line_time_label=2131165677;
    public static int toolbar_padding_top=2131165678;
    public static int widget_height=2131165709;
    public static int widget_width=2131165710;
}
