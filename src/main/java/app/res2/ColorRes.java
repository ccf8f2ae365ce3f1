/*
 * Color resource identifiers kept as static int fields. They are not final, so they can be
 * reassigned at run time, and the class is abstract so it is never instantiated.
 */
package app.res2;

public abstract class ColorRes{

    public static int blue_gray=0x7f06002d;

    public static int dark_gray=0x7f06004c;

    public static int dark_grey_color=0x7f06004f;

    public static int hint_color=0x7f060098;

    public static int light_blue_500=0x7f060099;

    public static int light_gray=0x7f06009b;

    public static int light_gray_bar=0x7f06009c;

    public static int success_color=0x7f060174;

    public static int warning_color=0x7f0601b4;
}
