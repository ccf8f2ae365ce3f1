/*
 * Animation resource identifiers kept as static int fields.
 */
package app.res2;

public abstract class AnimRes{

    public static int cycle5=0x7f01001e;

    public static int nothing=0x7f01002d;

    public static int shake=0x7f010043;

    public static int slide_down=0x7f010044;
}
