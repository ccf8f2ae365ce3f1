package app.lock;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;

/**
 * Receives each PIN keyboard button press and the keyboard closing.
 */
public interface PinKeyboardCallback {
    void onButtonPressed(KeyboardButtonEnum buttonEnum);

    void onKeyboardClosed();
}
