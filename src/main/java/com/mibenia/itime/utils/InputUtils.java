package com.mibenia.itime.utils;

import android.content.Context;
import android.view.View;

/**
 * Hides the soft keyboard of an input field (see KeyboardUtils).
 */
public abstract class InputUtils {

    public static void hideKeyboard(View view, Context context) {
        KeyboardUtils.hideKeyboard(view, context);
    }

    public static void hideSoftInput(View view, Context context) {
        KeyboardUtils.hideKeyboard(view, context);
    }
}
