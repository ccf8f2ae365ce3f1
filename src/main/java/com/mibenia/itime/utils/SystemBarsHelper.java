/*
 * Static helpers that switch an activity window to edge-to-edge drawing, set status and navigation
 * bar colours and icon tones, and push views clear of the system bars and keyboard. The colour
 * helpers first call setupDecorWindow so content draws behind the bars. They then style the bars
 * through a WindowInsetsControllerCompat taken from the decor view. The spacing helpers capture a
 * view's margins or padding once, when called, and install an insets listener. That listener
 * rebuilds from the captured values plus the current inset, so repeated dispatches never
 * accumulate. Each installed listener replaces any earlier one on the same view.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.window.WindowCutoutHelper;

/**
 * 系统栏工具类，统一管理状态栏和导航栏的样式设置
 */
public abstract class SystemBarsHelper {

    /**
     * 设置透明状态栏和导航栏（适用于 EdgeToEdge 场景）
     */
    public static void setupTransparentBars(AppCompatActivity activity) {
        Window window = activity.getWindow();
        setupDecorWindow(window);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Transparent bar colours only take effect while the window draws the bar backgrounds
        // itself and the translucent flags are cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        View decorView = window.getDecorView();
        // ORs the layout flags into the decor view's existing visibility flags instead of
        // replacing them, so earlier flags are kept.
        int flags = decorView.getSystemUiVisibility();
        flags |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decorView.setSystemUiVisibility(flags);

        WindowInsetsControllerCompat controller = getInsetsController(activity);
        if (controller != null) {
            // false requests light icons, which suit dark content showing through the transparent
            // bars.
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * 设置状态栏颜色和图标样式
     *
     * @param isLightStatusBar true=黑色图标，false=白色图标
     */
    public static void applyStatusBarColor(AppCompatActivity activity, boolean isLightStatusBar, int color) {
        Window window = activity.getWindow();
        setupDecorWindow(window);
        window.setStatusBarColor(color);
        setLightStatusBars(activity, isLightStatusBar);
    }

    /**
     * 应用状态栏颜色，并给状态栏占位视图加上状态栏高度的顶部内边距
     *
     * @param statusBarViewId 状态栏占位视图的资源 ID
     * @param statusBarColor 状态栏颜色
     */
    public static void applyStatusBarColorWithPadding(AppCompatActivity activity, int statusBarViewId, int statusBarColor) {
        Window window = activity.getWindow();
        setupDecorWindow(window);
        window.setStatusBarColor(statusBarColor);
        // Icons are forced light here whatever colour is passed. A view id that findViewById
        // cannot resolve gives null, which applyStatusBarPadding simply ignores.
        setLightStatusBars(activity, false);
        View statusBarView = activity.findViewById(statusBarViewId);
        applyStatusBarPadding(statusBarView);
    }

    /**
     * 显示状态栏
     */
    public static void showStatusBar(AppCompatActivity activity) {
        WindowInsetsControllerCompat controller = getInsetsController(activity);
        if (controller != null) {
            controller.show(WindowInsetsCompat.Type.statusBars());
        }
    }

    /**
     * 应用键盘适配（给视图设置底部外边距）
     */
    public static void applyImeBottomMargin(@Nullable View targetView) {
        // The cast expects layout params that extend MarginLayoutParams. The bottom margin
        // captured below is the base that every later update adds to.
        if (targetView == null) return;

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();

        if (layoutParams == null) return;

        int initialBottomMargin = layoutParams.bottomMargin;

        ViewCompat.setOnApplyWindowInsetsListener(targetView, (v, insets) -> {
            // Takes the taller of the navigation bar and the keyboard rather than their sum. For
            // example, a 48 px bar and an 800 px keyboard give 800, not 848.
            int bottomInset = getMaxBottomInset(insets);
            layoutParams.bottomMargin = initialBottomMargin + bottomInset;
            v.setLayoutParams(layoutParams);
            return insets;
        });

        // Deferred with post so the root insets can be read once the view sits in a window. A null
        // result is skipped, and requestApplyInsets still triggers the listener for the next
        // dispatch.
        targetView.post(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(targetView);

            if (insets != null) {
                int bottomInset = getMaxBottomInset(insets);
                layoutParams.bottomMargin = initialBottomMargin + bottomInset;
                targetView.setLayoutParams(layoutParams);
            }
            ViewCompat.requestApplyInsets(targetView);
        });

    }

    /**
     * 应用导航栏底部外边距
     */
    public static void applyNavBarBottomMargin(@Nullable View targetView) {
        if (targetView == null) return;

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();

        if (layoutParams == null) return;

        int initialBottomMargin = layoutParams.bottomMargin;

        // Unlike the keyboard variant, only the navigation bar inset counts. The margin changes
        // only when a dispatch reaches this listener.
        ViewCompat.setOnApplyWindowInsetsListener(targetView, (v, insets) -> {
            int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            layoutParams.bottomMargin = initialBottomMargin + bottomInset;
            v.setLayoutParams(layoutParams);
            return insets;
        });

        ViewCompat.requestApplyInsets(targetView);
    }

    /**
     * 设置导航栏颜色
     *
     * @param color 导航栏颜色
     */
    public static void setNavBarColor(AppCompatActivity activity, int color) {
        Window window = activity.getWindow();

        // 设置导航栏颜色
        window.setNavigationBarColor(color);

        // 在 Android 10+ 上禁用导航栏对比度调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turns off the system's contrast scrim so a transparent or light colour shows as
            // given.
            window.setNavigationBarContrastEnforced(false);
        }

        WindowInsetsControllerCompat controller = getInsetsController(activity);
        if (controller != null) {
            // Always requests dark navigation icons whatever colour is passed, including the
            // transparent one from resetNavBarColor.
            controller.setAppearanceLightNavigationBars(true);
        }
    }

    /**
     * 将导航栏颜色设为透明
     */
    public static void resetNavBarColor(AppCompatActivity activity) {
        setNavBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * 应用导航栏内边距
     */
    public static void applyNavBarPadding(@Nullable View targetView) {
        if (targetView == null) return;

        // All four paddings are captured so the listener restores left, top and right and adds the
        // inset to the bottom only.
        final int initialPaddingLeft = targetView.getPaddingLeft();
        final int initialPaddingTop = targetView.getPaddingTop();
        final int initialPaddingRight = targetView.getPaddingRight();
        final int initialPaddingBottom = targetView.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(targetView, (v, insets) -> {
            int bottomInset = getNavBarBottomInset(insets, v);
            v.setPadding(
                    initialPaddingLeft,
                    initialPaddingTop,
                    initialPaddingRight,
                    initialPaddingBottom + bottomInset
            );
            return insets;
        });

        ViewCompat.requestApplyInsets(targetView);
    }

    /**
     * 为底部容器及其多个子视图应用导航栏适配
     * 系统导航栏的高度会应用到：
     * 1. 底部容器：固定高度时加到 bottomMargin，WRAP_CONTENT / MATCH_PARENT 时加到 paddingBottom
     * 2. 各子视图的 bottomMargin
     *
     * @param bottomPanel 底部容器
     * @param childViews 需要应用间距的子视图数组
     */
    public static void applyNavBarMarginToViews(@Nullable View bottomPanel, View... childViews) {
        // A null panel, or a panel without layout params, leaves everything untouched. Individual
        // child views may be null.
        if (bottomPanel == null) {
            return;
        }

        ViewGroup.MarginLayoutParams panelParams =
                (ViewGroup.MarginLayoutParams) bottomPanel.getLayoutParams();

        if (panelParams == null) {
            return;
        }

        // 保存底部容器的初始 bottomMargin
        final int initialPanelBottomMargin = panelParams.bottomMargin;

        // 保存底部容器的初始 height
        final int initialPanelHeight = panelParams.height;

        // 保存底部容器的初始 paddingBottom
        final int initialPanelPaddingBottom = bottomPanel.getPaddingBottom();

        // 保存每个子视图的初始 bottomMargin
        final int[] initialChildMargins = new int[childViews.length];
        // initialChildMargins runs parallel to childViews. A null child, or one without layout
        // params, keeps 0 here and is skipped again when insets are applied.
        for (int i = 0; i < childViews.length; i++) {
            View childView = childViews[i];
            if (childView != null) {
                ViewGroup.MarginLayoutParams childParams =
                        (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                if (childParams != null) {
                    initialChildMargins[i] = childParams.bottomMargin;
                }
            }
        }

        // This listener and the posted first pass both call applyBottomMarginAndPadding with the
        // same captured values, so they always produce the same layout for the same inset.
        ViewCompat.setOnApplyWindowInsetsListener(bottomPanel, (v, insets) -> {
            int bottomInset = getNavBarBottomInset(insets, v);
            applyBottomMarginAndPadding(
                    bottomPanel, panelParams, initialPanelBottomMargin,
                    initialPanelHeight, initialPanelPaddingBottom,
                    bottomInset,
                    childViews, initialChildMargins
            );
            return insets;
        });

        // Applies the current root insets once the view is posted, then requests a fresh dispatch
        // so the listener runs too.
        bottomPanel.post(() -> {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(bottomPanel);
            if (insets != null) {
                int bottomInset = getNavBarBottomInset(insets, bottomPanel);
                applyBottomMarginAndPadding(
                        bottomPanel, panelParams, initialPanelBottomMargin,
                        initialPanelHeight, initialPanelPaddingBottom,
                        bottomInset,
                        childViews, initialChildMargins
                );
            }
            ViewCompat.requestApplyInsets(bottomPanel);
        });
    }

    private static void applyBottomMarginAndPadding(@NonNull View bottomPanel,
                                                    ViewGroup.MarginLayoutParams panelParams,
                                                    int initialPanelBottomMargin,
                                                    int initialPanelHeight,
                                                    int initialPanelPaddingBottom,
                                                    int bottomInset,
                                                    View[] childViews,
                                                    int[] initialChildMargins) {
        // A WRAP_CONTENT or MATCH_PARENT panel takes the inset as bottom padding. A fixed-height
        // panel is lifted by margin instead and keeps its height. For example, a 56 px fixed panel
        // with margin 8 and a 48 px inset ends with margin 56 and height 56. A wrap-content panel
        // with the same values keeps margin 8 and gains 48 px of bottom padding.
        if (initialPanelHeight == ViewGroup.LayoutParams.WRAP_CONTENT ||
                initialPanelHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            panelParams.bottomMargin = initialPanelBottomMargin;
            bottomPanel.setPadding(
                    bottomPanel.getPaddingLeft(),
                    bottomPanel.getPaddingTop(),
                    bottomPanel.getPaddingRight(),
                    initialPanelPaddingBottom + bottomInset
            );
        } else {
            panelParams.bottomMargin = initialPanelBottomMargin + bottomInset;
            // Height is set back to the captured value on each pass.
            panelParams.height = initialPanelHeight;
            bottomPanel.setPadding(
                    bottomPanel.getPaddingLeft(),
                    bottomPanel.getPaddingTop(),
                    bottomPanel.getPaddingRight(),
                    initialPanelPaddingBottom
            );
        }
        bottomPanel.setLayoutParams(panelParams);

        for (int i = 0; i < childViews.length; i++) {
            View childView = childViews[i];
            if (childView != null) {
                ViewGroup.MarginLayoutParams childParams =
                        (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                if (childParams != null) {
                    // Each child gets the inset added to its own captured margin in both panel
                    // cases, on top of the panel's own shift.
                    childParams.bottomMargin = initialChildMargins[i] + bottomInset;
                    childView.setLayoutParams(childParams);
                }
            }
        }
    }

    /**
     * 设置全屏覆盖窗口（用于 WindowManager）
     */
    public static void makeFullScreenOverlay(WindowManager.LayoutParams params) {
        // Replaces any flags already on params instead of adding to them. Together the flags keep
        // the overlay from taking key focus, let touches outside it reach windows behind, and let
        // it span the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lets the overlay draw into the display cutout on the short edges. This call is made
            // only from P upward.
            WindowCutoutHelper.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Zero types and sides keep the window from being shrunk to fit any inset.
            params.setFitInsetsTypes(0);
            params.setFitInsetsSides(0);
        }
    }

    private static void disableNavBarContrast(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * 设置 Window 的基础窗口配置
     */
    private static void setupDecorWindow(Window window) {
        // Turning off decor fitting lays content out behind the bars. This is why the padding and
        // margin helpers are needed afterwards.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        disableNavBarContrast(window);
    }

    /**
     * Null insets give 0, meaning no extra spacing.
     */
    private static int getNavBarBottomInset(WindowInsetsCompat insets, View view) {
        if (insets == null) {
            return 0;
        }
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }

    private static int getMaxBottomInset(WindowInsetsCompat insets) {
        if (insets == null) {
            return 0;
        }

        int navigationBarBottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int imeBottomInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        return Math.max(navigationBarBottomInset, imeBottomInset);
    }

    /**
     * Adds the status bar height to the view's top padding, so a placeholder at the top grows to
     * cover the bar. For example, top padding 0 and a 72 px bar give 72.
     */
    public static void applyStatusBarPadding(@Nullable View statusBarView) {
        if (statusBarView == null) {
            return;
        }

        // 保存初始 padding
        final int initialPaddingLeft = statusBarView.getPaddingLeft();
        final int initialPaddingTop = statusBarView.getPaddingTop();
        final int initialPaddingRight = statusBarView.getPaddingRight();
        final int initialPaddingBottom = statusBarView.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(statusBarView, (v, insets) -> {
            int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(
                    initialPaddingLeft,
                    initialPaddingTop + topInset,
                    initialPaddingRight,
                    initialPaddingBottom
            );
            return insets;
        });

        ViewCompat.requestApplyInsets(statusBarView);
    }

    public static void applyNavBarPaddingIfNeeded(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }

        // Below VANILLA_ICE_CREAM this returns without change. From there on, the activity's
        // content root gets navigation bar bottom padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        applyNavBarPadding(activity.findViewById(android.R.id.content));
    }

    /**
     * 让内容延伸到状态栏和导航栏下方，并使系统栏图标为浅色（适用于深色背景）。
     */
    public static void setLightSystemBars(View targetView) {
        // Sets the visibility flags on the target view outright, unlike setupTransparentBars,
        // which merges them into the decor view's flags. Passing false asks for light icons over
        // dark backgrounds.
        if (targetView == null) {
            return;
        }

        // 内容布局延伸到系统栏下方
        targetView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(targetView);
        if (controller != null) {
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * 隐藏系统栏（进入全屏模式）
     */
    public static void hideSystemBars(AppCompatActivity activity) {
        // Bars stay hidden until the user swipes from an edge, which shows them only for a while
        // before they hide again.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        WindowInsetsControllerCompat controller = getInsetsController(activity);
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            );
        }
    }

    /**
     * 仅设置状态栏颜色（不应用间距）
     */
    public static void setStatusBarColorOnly(AppCompatActivity activity, int statusBarColor) {
        // Leaves icon tone and view padding as they are.
        Window window = activity.getWindow();
        setupDecorWindow(window);
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * The controller is tied to the decor view, so the activity-level helpers affect the whole
     * window.
     */
    private static WindowInsetsControllerCompat getInsetsController(AppCompatActivity activity) {
        Window window = activity.getWindow();
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    private static void setLightStatusBars(AppCompatActivity activity, boolean lightStatusBars) {
        WindowInsetsControllerCompat controller = getInsetsController(activity);
        if (controller != null) {
            controller.setAppearanceLightStatusBars(lightStatusBars);
        }
    }
}
