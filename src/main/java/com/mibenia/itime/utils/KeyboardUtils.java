/*
 * Shows, hides and checks the soft keyboard. Every hide call ends in hideKeyboard(View, Context),
 * which closes the keyboard of the window the view belongs to, and a null view, context or
 * activity is ignored. showKeyboard focuses the view before asking for the keyboard. Visibility is
 * read from the root window's IME insets.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Shows and hides the soft keyboard.
 */
public abstract class KeyboardUtils {

    public static void hideKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is closed for the view's window token, so any view in the window will
            // do. Flags 0 means no conditions on hiding.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            hideKeyboard(view, view.getContext());
        }
    }

    /** Hides the keyboard of the activity's focused view, or of its window. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still gives the window's token, so the keyboard
            // is closed anyway.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view, activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The input method serves the focused view, so focus must come first for the keyboard to
        // attach to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** Whether the keyboard is on screen over the activity's window. */
    public static boolean isKeyboardVisible(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // A decor view that is not attached yet gives null insets, which counts as no keyboard.
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return isKeyboardVisible(activity);
    }
}
