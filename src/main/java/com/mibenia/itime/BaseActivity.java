/*
 * Base for the app's activities: it applies the saved theme, installs a shared base layout, and
 * hosts each subclass layout inside it. onCreate must run first: it sets activity and preferences,
 * applies the theme before super.onCreate, then sets activity_base. A view a subclass later passes
 * to setContentView is added under root_layout, padded for the navigation bar, and given its
 * toolbar as action bar. The class also keeps one reusable progress dialog, crossfades the action
 * bar color, and closes with an exit animation.
 */
package com.mibenia.itime;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Set to this in onCreate, and getThemeResId reads it, so it is null until onCreate runs.
     */
    public AppCompatActivity activity;
    /**
     * Created in onCreate before applyTheme, which reads the saved theme from it.
     */
    public PreferenceManager preferences;

    /**
     * The one progress dialog that showMessageDialog reuses and hideDialog dismisses.
     */
    private MaterialDialog dialog;
    /**
     * The last drawable setBarColor gave the action bar. It stays null until the first call, which
     * sets the color without a transition.
     */
    private Drawable background = null;
    private LinearLayout rootLayout;

    /**
     * Maps the stored theme value to a ThemeUtils.Theme and applies it.
     */
    private void applyTheme() {
        int theme = preferences.getAppTheme();
        ThemeUtils.Theme themeEnum = ThemeUtils.Theme.mapValueToTheme(theme);
        ThemeUtils.apply(this, themeEnum);
    }

    /**
     * Without a toolbar view, the action bar is left as it is. This runs after the base layout is
     * set and again after each subclass view is added.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }


    }

    private void setupViewIfEnabled(View root) {
        if (useNavigationPadding()) {
            SystemBarsHelper.applyNavBarPadding(root);
        }
    }

    public int getThemeResId() {
        return ThemeUtils.getThemeRes(activity);
    }

    /**
     * Later calls update the existing dialog's text and cancelable flag and show it again. The
     * first call builds an indeterminate progress dialog.
     */
    public void showMessageDialog(String msg, boolean cancelable) {
        if (dialog != null) {
            dialog.setContent(msg);
            dialog.setCancelable(cancelable);
            dialog.show();
        } else {
            dialog = new MaterialDialog.Builder(BaseActivity.this)
                    .content(msg)
                    .progress(true, 0)
                    .show();
            dialog.setCancelable(cancelable);
        }
    }

    protected void launchActivity(Class activity) {
        launchActivityWithExtras(activity, null);
    }

    protected void launchActivityWithExtras(Class activity, Bundle extras) {
        ActivityNavigator.launch(this, activity, extras);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // An enabled callback, such as the fragment back stack's, takes the press in default back
        // handling; only when none does is the activity finished here.
        boolean handledByCallback = getOnBackPressedDispatcher().hasEnabledCallbacks();
        super.onBackPressed();
        if (!handledByCallback) {
            // overridePendingTransition follows finish so the exit animation applies to this
            // activity closing.
            super.finish();
            overridePendingTransition(0,AnimRes.activity_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        preferences = new PreferenceManager(this);
        // The theme is set before super.onCreate so the first inflated views already use it.
        applyTheme();

        super.onCreate(savedInstanceState);
        // super.setContentView skips this class's override, so activity_base becomes the real
        // content view and supplies root_layout for subclass views.
        super.setContentView(Layouts.activity_base);

        SystemBarsHelper.applyStatusBarColorWithPadding(this, ViewIds.toolbar, getThemeResId());
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before destruction keeps its window from leaking.
        hideDialog();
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

    /**
     * Subclasses return false to stop setContentView(View) from adding navigation bar padding to
     * their view.
     */
    protected boolean useNavigationPadding() { return true; }

    @Override
    public void setContentView(int layoutID) {
        // Inflated without a parent, so the layout's own root params are dropped;
        // setContentView(View) then gives it match_parent in both directions.
        View v = View.inflate(this, layoutID, null);
        setContentView(v);
    }

    /**
     * Does not call super: the title goes only to the support action bar, which also gets its up
     * arrow turned on. Without an action bar the call does nothing.
     */
    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    private final Handler handler = new Handler();

    private Drawable.Callback callback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    /**
     * Needs a support action bar, because getSupportActionBar is used without a null check. The
     * color lies under a fully transparent second layer. After the first call, each new color
     * crossfades from the previous drawable over 50 ms; for example, a red call followed by a blue
     * call fades red into blue.
     */
    public void setBarColor(int color) {
        Drawable colorDrawable = new ColorDrawable(color);
        Drawable bottomDrawable = new ColorDrawable(0x00FFFFFF);
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

        if (background == null) {
            getSupportActionBar().setBackgroundDrawable(ld);
        }
        else {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] { background, ld });
            getSupportActionBar().setBackgroundDrawable(td);
            td.startTransition(50);
        }

        // Kept so the next call can start its transition from this drawable.
        background = ld;
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The status bar takes the same color at once, with no transition.
        setStatusBarColor(color);

    }

    public void setStatusBarColor(int color){
        SystemBarsHelper.setStatusBarColorOnly(this, color);
    }

    /**
     * Same close and exit animation as an unhandled back press, but without checking back
     * callbacks.
     */
    protected void finishWithTransition() {
        super.finish();
        overridePendingTransition(0,AnimRes.activity_exit);
    }

    /**
     * Does nothing when no dialog was ever built or it is already hidden.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void setContentView(View view) {
        // root_layout comes from activity_base, which onCreate sets. Before onCreate, or if that
        // layout lacks root_layout, the view is silently not added.
        rootLayout = findViewById(ViewIds.root_layout);

        if (rootLayout == null) return;

        rootLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupViewIfEnabled(view);
        // Repeated here so a toolbar inside the subclass layout can become the action bar.
        initToolbar();
    }


}
