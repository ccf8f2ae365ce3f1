/*
 * Base activity that applies the saved theme, loads a shell layout and puts each subclass's
 * content inside the shell's root layout with navigation-bar padding. It also supplies a reusable
 * loading dialog, a restart that reopens the same intent, and a custom exit animation when back is
 * not consumed. Subclasses can turn off the padding through isInsetEnabled and choose full screen
 * through isFullScreen, which also changes the theme id passed to the status-bar helper.
 */
package com.mibenia.itime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

public abstract class BaseNoActionBarActivity extends AppCompatActivity {

    /**
     * Looked up from the shell layout on each setContentView call.
     */
    private LinearLayout rootLayout;
    private MaterialDialog loadingDialog;
    public AppCompatActivity activity;
    public PreferenceManager preferenceManager;

    /**
     * 应用窗口插入（适配底部虚拟按键）
     *
     * @param view
     */
    private void applyWindowInsets(View view) {
        if (isInsetEnabled()) {
            SystemBarsHelper.applyNavBarPadding(view);
        }
    }

    private void applyTheme() {
        ThemeUtils.apply(this, ThemeUtils.Theme.mapValueToTheme(preferenceManager.getAppTheme()));
    }

    protected void startActivityWithBundle(Class<?> clazz, Bundle bundle) {
        ActivityNavigator.start(this, clazz, bundle);
    }

    /**
     * 获取全屏模式的状态（提供给子类使用）
     */
    public boolean isFullScreen() {
        // Subclasses return true for full screen; getThemeResId then yields -1 instead of the
        // theme's id.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling lets an enabled callback, such as the fragment back stack's, take
        // the press. Only when none does is the activity finished here, explicitly, so the custom
        // exit animation applies.
        boolean handledByCallback = getOnBackPressedDispatcher().hasEnabledCallbacks();
        super.onBackPressed();
        if (!handledByCallback) {
            super.finish();
            overridePendingTransition(0, AnimRes.activity_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and the theme come before super.onCreate, because the theme must be set
        // before the window and its views are created.
        preferenceManager = new PreferenceManager(this);
        activity = this;
        applyTheme();
        super.onCreate(savedInstanceState);
        // Calls super directly, so the shell layout goes in as the window content instead of
        // through the overridden setContentView, which would try to nest it inside root_layout.
        super.setContentView(Layouts.activity_base_no_actionbar);
        SystemBarsHelper.applyStatusBarColor(this, isFullScreen(),getThemeResId());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected boolean isInsetEnabled() {
        return true;
    }

    protected void finishWithAnimation() {
        super.finish();
        overridePendingTransition(0, AnimRes.activity_exit);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated with no parent, then placed into root_layout by setContentView(View).
        setContentView(View.inflate(this, layoutResId, null));
    }

    /**
     * 隐藏对话框
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public int getThemeResId() {
        return isFullScreen() ? -1 : ThemeUtils.getThemeResId(this);
    }

    /**
     * Relaunches the activity with its own intent. When the flag is false, transitions are turned
     * off before and after finish and FLAG_ACTIVITY_NO_ANIMATION is added, so the restart shows no
     * animation. When it is true, the default animations play.
     */
    public void restart(boolean resetActivityFadeInAnimation) {
        Intent intent = getIntent();
        if (!resetActivityFadeInAnimation) {
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        finish();
        if (!resetActivityFadeInAnimation) {
            overridePendingTransition(0, 0);
        }
        startActivity(intent);
    }

    /**
     * 显示对话框
     *
     * @param text
     */
    protected void showLoading(String text, boolean cancelable) {

        // Reuses one dialog: later calls change its text and cancelable flag and show it again.
        if (loadingDialog != null) {
            loadingDialog.setContent(text);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        } else {
            loadingDialog = new MaterialDialog.Builder(this)
                    .content(text)
                    .progress(true, 0)
                    .show();
            loadingDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void setContentView(View v) {
        rootLayout = findViewById(ViewIds.root_layout);
        // Without root_layout, for example before the shell layout is in place, the view is
        // dropped and nothing is shown.
        if (rootLayout == null) return;
        rootLayout.addView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        applyWindowInsets(v);
    }
}
