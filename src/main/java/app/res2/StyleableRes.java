package app.res2;

/**
 * Styleable attribute arrays plus index fields that name positions in them. The seven
 * KeyboardButtonView indices, 0 to 6, match that array's seven entries, and the two PinCodeView
 * indices, 0 and 1, match its two.
 */
public abstract class StyleableRes{

    public static int KeyboardButtonView_lp_keyboard_button_image=0x00000000;

    public static int KeyboardButtonView_lp_keyboard_button_ripple_enabled=0x00000001;

    public static int KeyboardButtonView_lp_keyboard_button_text=0x00000002;

    public static int KeyboardButtonView_lp_pin_forgot_dialog_content=0x00000003;

    public static int KeyboardButtonView_lp_pin_forgot_dialog_negative=0x00000004;

    public static int KeyboardButtonView_lp_pin_forgot_dialog_positive=0x00000005;

    public static int KeyboardButtonView_lp_pin_forgot_dialog_title=0x00000006;

    public static int PinCodeView_lp_empty_pin_dot=0x00000000;

    public static int PinCodeView_lp_full_pin_dot=0x00000001;

    /**
     * KeyboardButtonView_lp_keyboard_button_text, with index 2, selects the third entry here.
     */
    public static int[]KeyboardButtonView={0x7f0402a9,0x7f0402aa,0x7f0402ab,0x7f0402ac,0x7f0402ad,0x7f0402ae,0x7f0402af};

    public static int[]PinCodeView={0x7f0402a7,0x7f0402a8};
}
