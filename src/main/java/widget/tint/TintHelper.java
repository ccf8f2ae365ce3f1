/*
 * Applies an accent color to form widgets through ColorStateLists: checkboxes and radio buttons
 * get a four-state button tint, and edit texts get a background tint plus a recolored text cursor.
 * Idle colors come from the theme's colorControlNormal resolved against the widget's context, and
 * disabled button states use the hint color from MaterialDialogUtils. The cursor step reaches into
 * TextView internals by reflection and makes no change when those fields cannot be found.
 */
package widget.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import app.resource.AttrIds;
import dialog.MaterialDialogUtils;

import java.lang.reflect.Field;

public abstract class TintHelper {

    /**
     * Disabled and unfocused states use colorControlNormal, every other state uses the given color.
     */
    private static ColorStateList createTintList(Context context, @ColorInt int color) {
        // ColorStateList picks the first entry whose spec matches, so order matters: a disabled
        // view takes entry 0 even when focused, an enabled view neither pressed nor focused takes
        // entry 1, and only an enabled view that is pressed or focused reaches the accent.
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = new int[]{-android.R.attr.state_enabled};
        colors[0] = MaterialDialogUtils.resolveColor(context, AttrIds.colorControlNormal);
        states[1] = new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused};
        colors[1] = MaterialDialogUtils.resolveColor(context, AttrIds.colorControlNormal);
        // The empty spec matches every state, so it must stay last; placed earlier it would hide
        // the entries after it.
        states[2] = new int[]{};
        colors[2] = color;
        return new ColorStateList(states, colors);
    }

    // Tints the text cursor through reflection on TextView's hidden fields; failures are ignored.
    private static void tintCursorDrawable(EditText editText, @ColorInt int color) {
        try {
            // Two drawables are loaded from the same cursor resource and both get the same filter
            // before being stored as an array.
            Drawable[] drawables = new Drawable[2];

            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // The cursor resource id is read first; if that field is missing, the exception skips
            // everything and the cursor keeps its current look.
            int mCursorDrawableRes = f.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            // getDeclaredField only sees fields declared on the editor's own runtime class, not
            // its superclasses; a null editor or a missing field ends in the catch with nothing
            // changed.
            Field cursorField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorField.setAccessible(true);
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes);
            // SRC_IN keeps each drawable's shape and alpha but replaces its color with the given
            // one.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            // Nothing is written to the editor until both drawables are ready, so a failure at any
            // earlier step leaves the old cursor untouched.
            cursorField.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    public static void tintCheckBox(@NonNull CheckBox checkBox, @ColorInt int color) {
        // Both disabled states share the hint color, so a disabled box looks the same whether
        // checked or not.
        int disabled = MaterialDialogUtils.getHintColor(checkBox.getContext());

        // Each spec fixes both enabled and checked, so the four entries cover every combination
        // exactly once and their order does not affect which one matches.
        ColorStateList sl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},  // unchecked
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},  // checked

                        new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},  // disabled unchecked
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}  // disabled checked
                },
                new int[]{
                        MaterialDialogUtils.resolveColor(checkBox.getContext(), AttrIds.colorControlNormal),
                        color,
                        disabled,
                        disabled
                }
        );
        checkBox.setButtonTintList(sl);
    }

    public static void tintEditText(@NonNull EditText editText, @ColorInt int color) {
        // One state list serves both branches below: AppCompat edit texts take it through the
        // support setter, any other edit text through the framework setter.
        ColorStateList tint = createTintList(editText.getContext(), color);
        if (editText instanceof AppCompatEditText) {
            ((AppCompatEditText) editText).setSupportBackgroundTintList(tint);
        } else {
            editText.setBackgroundTintList(tint);
        }
        // The cursor is tinted with the plain color rather than the state list, so it keeps the
        // accent even when the field is unfocused or disabled.
        tintCursorDrawable(editText, color);
    }

    public static void tintRadioButton(@NonNull RadioButton radioButton, @ColorInt int color) {
        // Uses the same four enabled and checked combinations as tintCheckBox, with the accent
        // only for enabled and checked and the hint color for both disabled states.
        int disabled = MaterialDialogUtils.getHintColor(radioButton.getContext());

        ColorStateList sl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},  // unchecked
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},  // checked
                        new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},  // disabled unchecked
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}  // disabled checked
                },
                new int[]{
                        MaterialDialogUtils.resolveColor(radioButton.getContext(), AttrIds.colorControlNormal),
                        color,
                        disabled,
                        disabled
                });
        radioButton.setButtonTintList(sl);
    }
}
