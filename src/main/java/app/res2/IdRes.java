package app.res2;

/**
 * View identifiers for a PIN code screen: the digit and clear buttons and the rows holding them,
 * the keyboard and its button parts, the fingerprint icon and text, the forgot and step texts, the
 * logo, the round indicator views and a close icon. The fields are static but not final, and the
 * abstract class is never instantiated.
 */
public abstract class IdRes{

    public static int iv_close=0x7f0a0238;

    public static int keyboard_button_imageview=0x7f0a02a3;

    public static int keyboard_button_textview=0x7f0a02a4;

    public static int pin_code_button_0=0x7f0a0442;

    public static int pin_code_button_1=0x7f0a0443;

    /**
     * The fields are in name order, so button 10 comes between 1 and 2, and the identifiers rise
     * in that same order.
     */
    public static int pin_code_button_10=0x7f0a0444;

    public static int pin_code_button_2=0x7f0a0445;

    public static int pin_code_button_3=0x7f0a0446;

    public static int pin_code_button_4=0x7f0a0447;

    public static int pin_code_button_5=0x7f0a0448;

    public static int pin_code_button_6=0x7f0a0449;

    public static int pin_code_button_7=0x7f0a044a;

    public static int pin_code_button_8=0x7f0a044b;

    public static int pin_code_button_9=0x7f0a044c;

    public static int pin_code_button_clear=0x7f0a044d;

    public static int pin_code_fingerprint_imageview=0x7f0a044e;

    public static int pin_code_fingerprint_textview=0x7f0a044f;

    public static int pin_code_first_row=0x7f0a0450;

    public static int pin_code_forgot_textview=0x7f0a0451;

    public static int pin_code_fourth_row=0x7f0a0452;

    public static int pin_code_gray_bar=0x7f0a0453;

    public static int pin_code_keyboard_button_ripple=0x7f0a0454;

    public static int pin_code_keyboard_view=0x7f0a0455;

    public static int pin_code_logo_imageview=0x7f0a0456;

    public static int pin_code_round=0x7f0a0457;

    public static int pin_code_round_view=0x7f0a0458;

    public static int pin_code_second_row=0x7f0a0459;

    public static int pin_code_step_textview=0x7f0a045a;

    public static int pin_code_third_row=0x7f0a045b;

    public static int round_container=0x7f0a04b8;
}
