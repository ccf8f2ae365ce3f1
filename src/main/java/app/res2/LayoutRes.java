/*
 * Layout resource identifiers for the PIN code activity, the keyboard and its button, and the
 * round indicator views.
 */
package app.res2;

public abstract class LayoutRes{

    public static int activity_pin_code=0x7f0d008e;

    public static int view_keyboard=0x7f0d027c;

    public static int view_keyboard_button=0x7f0d027d;

    public static int view_round=0x7f0d027f;

    public static int view_round_pin_code=0x7f0d0280;
}
