/*
 * Applies status and navigation bar colors to an activity's window. It first clears the
 * translucent bar flags, passes the light-bar choice to LightStatusBarUtils and enables system bar
 * background drawing, then sets both colors. The two force flags pick the branch, and setBarColors
 * uses the branch where both are false.
 */
package ui.window;

import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.immersive.LightStatusBarUtils;

public abstract class StatusBarHelper {

    public static void setBarColors(AppCompatActivity activity, int statusBarColor, int navigationBarColor, boolean dark) {
        applyBarColors(activity, false, false, statusBarColor, navigationBarColor, dark);
    }

    public static void applyBarColors(AppCompatActivity activity, boolean forceTranslucentStatus, boolean forceTranslucentNav, int statusBarColor, int navigationBarColor, boolean dark) {
        // Window.requestFeature throws if called after the window content is set; the catch then
        // skips every later step, including both colors.
        try {
            Window window = activity.getWindow();
            // Both flags true: unlike the other branches that go on, this one requests no title
            // feature.
            if (forceTranslucentStatus && forceTranslucentNav) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                LightStatusBarUtils.setLightStatusBar(activity, true, true, statusBarColor == 0, dark);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else if (!forceTranslucentStatus && !forceTranslucentNav) {
                // 取消设置Window半透明的Flag
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                
                LightStatusBarUtils.setLightStatusBar(activity, false , false, statusBarColor == 0, dark);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // Only the translucent-status flag set: the method returns before any change, so
                // neither color is applied.
                if (forceTranslucentStatus) {
                    // 此组合不做处理
                    return;
                } else {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                    // Same as the both-false branch except that the third argument to
                    // setLightStatusBar is true.
                    LightStatusBarUtils.setLightStatusBar(activity, false , true, statusBarColor == 0, dark);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }
            // A status color of 0 has already been passed to setLightStatusBar as a boolean, before
            // the color itself is applied here.
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        } catch (Exception e) {
        }
    }
}
