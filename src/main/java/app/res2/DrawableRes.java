package app.res2;

/**
 * Drawable resource identifiers kept as static int fields. They are not final, so they can be
 * reassigned, and the class is abstract so it is never instantiated.
 */
public abstract class DrawableRes{

    public static int ic_backspace_grey600_24dp=0x7f0801b6;

    public static int ic_fingerprint_error=0x7f0801df;

    public static int ic_fingerprint_success=0x7f0801e0;

    public static int ic_fp_40px=0x7f0801e2;

    public static int pin_code_round_empty=0x7f0802e0;

    public static int pin_code_round_full=0x7f0802e1;

    public static int pincode_ic_close=0x7f0802e2;

    public static int tile=0x7f08034f;
}
