/*
 * Maps each animation name to a fixed int value through public static fields read by class name.
 * The fields are not final, so any code can reassign one and every later reader sees the new
 * number.
 */
package app.res;

public abstract class AnimRes {
    public static int accelerate_interpolator      = 2130771980;
    public static int activity_enter               = 2130771981;
    public static int activity_exit                = 2130771982;
    public static int activity_keep_state          = 2130771983;
    /**
     * Values are not consecutive: 2130771983 on the line above jumps to 2130771996 here.
     */
    public static int common_push_bottom_in        = 2130771996;
    public static int common_push_bottom_out       = 2130771997;
    public static int decelerate_interpolator      = 2130772000;
    public static int fade_in                      = 2130772005;
    public static int fade_out                     = 2130772006;
    public static int item_animation_from_bottom   = 2130772008;
    public static int layout_animation_from_bottom = 2130772009;
    public static int playerdetail_no_anim         = 2130772014;
    public static int playerdetail_push_bottom_in  = 2130772015;
    public static int playerdetail_push_bottom_out = 2130772016;
}
