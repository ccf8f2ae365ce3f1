/*
 * Static helpers for dialogs and theming: they resolve theme attributes into colors, booleans,
 * dimensions, drawables, gravity and strings, derive alpha-adjusted and enabled/disabled colors,
 * and show or hide the soft keyboard for a dialog's input field. Each attribute resolver opens a
 * one-entry styled-attribute array and recycles it in a finally block, so the array is given back
 * even if reading throws. The color helpers chain together: resolveColorStateList may call
 * getThemeColorStateList, which calls resolveColor and adjustAlpha.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public abstract class MaterialDialogUtils {

  /**
   * Scales only the alpha channel and keeps RGB unchanged; e.g. opaque 0xFF336699 with factor 0.4
   * gives alpha round(255 × 0.4) = 102, so 0x66336699.
   */
  public static int adjustAlpha(int color, float factor) {
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }


  /**
   * Builds a two-entry list in which the disabled state gets the base color at 40% alpha and every
   * other state gets the base color itself. A base of 0 is treated as unset and replaced by the
   * theme's primary text color.
   */
  public static ColorStateList getThemeColorStateList(Context context, int baseColor) {
    int textColor = resolveColor(context, android.R.attr.textColorPrimary);
    if (baseColor == 0) {
      //noinspection ResourceType
      baseColor = textColor;
    }
    // Order matters: the empty state set matches any state, so it must come after the disabled
    // entry, or the disabled entry would never be chosen.
    int[][] states = {{-android.R.attr.state_enabled}, new int[0]};
    int[] colors =
        new int[] {
            adjustAlpha(baseColor, 0.4f),
            baseColor
        };
    return new ColorStateList(states, colors);
  }
 /**
  * Takes a color resource id rather than a theme attribute, and resolves it through the given
  * context.
  */
 public static int getThemeColor(Context context,
                                   int themeColor){
     return ContextCompat.getColor(context,themeColor);
 }

  /** @return The EditText hint color, based on the passed or current theme */
  public static int getHintColor(Context context) {
    int textColor = resolveColor(context, android.R.attr.textColorPrimary);
    // Picks black when the primary text color is dark and white otherwise, at 30% alpha (round(255
    // × 0.3) = 77).
    return adjustAlpha(MaterialDialogUtils.isColorDark(textColor) ? Color.BLACK : Color.WHITE, 0.3f);
  }




  /**
   * Encodes gravity as 0, 1 or 2, the same codes that resolveGravity decodes, so a default passed
   * there comes back unchanged.
   */
  private static int gravityToInt(GravityEnum e) {
    switch (e) {
      default:
      case START:
        return 0;
      case CENTER:
        return 1;
      case END:
        return 2;
    }
  }

  /**
   * Does nothing for dialogs without an input field; the dialog must be a MaterialDialog, because
   * it is cast directly.
   */
  public static void hideKeyboard(DialogInterface dialog, MaterialDialog.Builder builder) {
    MaterialDialog materialDialog = (MaterialDialog) dialog;
    if (materialDialog.getInputEditText() == null) {
      return;
    }
    InputMethodManager imm =
        (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      final View focusedView = materialDialog.getCurrentFocus();
      // Prefers the focused view's window token and falls back to the dialog root view's token;
      // without a token the keyboard cannot be addressed, so the call is skipped.
      final IBinder windowToken =
          focusedView != null ? focusedView.getWindowToken() : materialDialog.getView().getWindowToken();
      if (windowToken != null) {
        imm.hideSoftInputFromWindow(windowToken, 0);
      }
    }
  }


    public static boolean isColorDark(int color) {
        // Uses weighted luminance 0.299 R + 0.587 G + 0.114 B, scaled to 0–1; e.g. pure red gives
        // 1 − 0.299 = 0.701 and counts as dark, while white gives 0 and counts as light. Alpha is
        // ignored.
        double darkness =
                1 -
                        (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) /
                                255;
        return darkness >= 0.5;
    }

    /**
     * Linear search that calls each element's equals with the needle; a null or empty array gives
     * false.
     */
    public static boolean containsEquals(Object needle, Object[] objectArray) {
        if (objectArray == null || objectArray.length == 0) return false;
        for (Object s : objectArray) {
            if (s.equals(needle)) return true;
        }
        return false;
    }

    public static ColorStateList resolveColorStateList(Context context, int attr,
                                                       ColorStateList fallback) {
        // A plain color value is expanded into the enabled/disabled pair; anything else is read as
        // a state list resource, and the fallback is used when the attribute is absent or yields
        // no list.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            TypedValue value = a.peekValue(0);
            if (value == null) return fallback;
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                    value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return getThemeColorStateList(context, value.data);
            }
            final ColorStateList result = a.getColorStateList(0);
            return result != null ? result : fallback;
        } finally {
            a.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, int attr) {
        return resolveBooleanOrDefault(context, attr, false);
    }

    public static boolean resolveBooleanOrDefault(Context context, int attr, boolean defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static int resolveColor(Context context, int attr) {
        return resolveColorOrDefault(context, attr, 0);
    }

    public static int resolveColorOrDefault(Context context, int attr, int defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns -1 when the attribute is missing, so callers can tell that apart from a real size.
     */
    public static int resolveDimensionPixelSize(Context context, int attr) {
        return resolveDimensionPixelSizeOrDefault(context, attr, -1);
    }

    private static int resolveDimensionPixelSizeOrDefault(Context context, int attr, int defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        return resolveDrawableOrDefault(context, attr, null);
    }

    private static Drawable resolveDrawableOrDefault(Context context, int attr, Drawable defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable result = a.getDrawable(0);
            // Amounts to returning the fallback only when no drawable was found; with a null
            // fallback, the null result passes through.
            return result != null || defValue == null ? result : defValue;
        } finally {
            a.recycle();
        }
    }

    public static GravityEnum resolveGravity(Context context, int attr, GravityEnum defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            // Theme values outside 0–2 fall into the default branch and become START.
            switch (a.getInt(0, gravityToInt(defValue))) {
                default:
                case 0:
                    return GravityEnum.START;
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
            }
        } finally {
            a.recycle();
        }
    }

    public static String resolveString(Context context, int attr) {
        TypedValue tv = new TypedValue();
        // Resolves references, so an attribute that points at a string resource yields its text;
        // the cast expects the value to be a plain String.
        context.getTheme().resolveAttribute(attr, tv, true);
        return (String) tv.string;
    }


    public static void setBackgroundCompat(View v, Drawable d) {
        v.setBackground(d);
    }

    public static void showKeyboard(DialogInterface dialog, MaterialDialog.Builder builder) {
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        if (materialDialog.getInputEditText() == null) {
            return;
        }
        // Posting defers the focus request and the keyboard call to a later pass of the field's
        // message queue, after current work such as showing the dialog has run.
        materialDialog
                .getInputEditText()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                materialDialog.getInputEditText().requestFocus();
                                InputMethodManager imm =
                                        (InputMethodManager)
                                                builder
                                                        .getContext()
                                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    // SHOW_IMPLICIT asks the input method to show without forcing
                                    // it.
                                    imm.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        });
    }
}
