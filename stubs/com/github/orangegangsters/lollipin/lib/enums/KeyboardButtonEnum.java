// Stand-in for Lollipin's KeyboardButtonEnum (library not served here): the keys of the PIN pad.
package com.github.orangegangsters.lollipin.lib.enums;

public enum KeyboardButtonEnum {
    BUTTON_1(1), BUTTON_2(2), BUTTON_3(3), BUTTON_4(4), BUTTON_5(5), BUTTON_6(6), BUTTON_7(7), BUTTON_8(8), BUTTON_9(9),
    BUTTON_CLEAR(-1), BUTTON_0(0);

    private final int buttonValue;

    KeyboardButtonEnum(int value) {
        buttonValue = value;
    }

    public int getButtonValue() { return buttonValue; }
}
