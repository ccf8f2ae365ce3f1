/*
 * Copies the given cutout mode into the layout params' layoutInDisplayCutoutMode field.
 */
package app.window;

import android.view.WindowManager;

public abstract class WindowCutoutHelper {

    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int cutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }
}
