/*
 * Returns the status bar height in pixels from the first source that answers: an Activity's
 * attached root window insets, then the current window metrics on API 30 and above, then the
 * framework dimen status_bar_height, else 0.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 状态栏工具类
 */

public abstract class StatusBarUtils {
    private static int getDimenByName(Context context, String name) {
        Resources res = context.getResources();
        int resId = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for an unknown name, so a missing resource yields 0 instead of
        // throwing.
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /** 获取状态栏高度，已细化不同版本 */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            // Insets are null until the decor view is attached, so early calls fall through to the
            // other sources.
            if (insets != null) {
                return insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            if (windowManager != null) {
                return windowManager.getCurrentWindowMetrics().getWindowInsets()
                        .getInsetsIgnoringVisibility(WindowInsets.Type.statusBars()).top;
            }
        }
        // 兜底，从系统资源读取
        return getDimenByName(context, "status_bar_height");
    }
}
