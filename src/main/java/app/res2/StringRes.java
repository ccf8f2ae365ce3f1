package app.res2;

/**
 * String resource identifiers for the app name, the keyboard button texts and the PIN code screen
 * messages. The fields are static but not final, and the abstract class is never instantiated.
 */
public abstract class StringRes{

    public static int app_name=0x7f120029;

    /**
     * Buttons 1 and 11 have only a large text; buttons 2 to 9 each have both a large and a small
     * text.
     */
    public static int button11_large_text=0x7f12002d;

    public static int button1_large_text=0x7f12002e;

    public static int button2_large_text=0x7f12002f;

    public static int button2_small_text=0x7f120030;

    public static int button3_large_text=0x7f120031;

    public static int button3_small_text=0x7f120032;

    public static int button4_large_text=0x7f120033;

    public static int button4_small_text=0x7f120034;

    public static int button5_large_text=0x7f120035;

    public static int button5_small_text=0x7f120036;

    public static int button6_large_text=0x7f120037;

    public static int button6_small_text=0x7f120038;

    public static int button7_large_text=0x7f120039;

    public static int button7_small_text=0x7f12003a;

    public static int button8_large_text=0x7f12003b;

    public static int button8_small_text=0x7f12003c;

    public static int button9_large_text=0x7f12003d;

    public static int button9_small_text=0x7f12003e;

    public static int pin_code_fingerprint_not_recognized=0x7f1200df;

    public static int pin_code_fingerprint_success=0x7f1200e0;

    public static int pin_code_fingerprint_text=0x7f1200e1;

    public static int pin_code_forgot_text=0x7f1200e2;

    /**
     * Step prompts cover changing, creating, disabling, confirming when enabling, and unlocking.
     */
    public static int pin_code_step_change=0x7f1200e3;

    public static int pin_code_step_create=0x7f1200e4;

    public static int pin_code_step_disable=0x7f1200e5;

    public static int pin_code_step_enable_confirm=0x7f1200e6;

    public static int pin_code_step_unlock=0x7f1200e7;
}
