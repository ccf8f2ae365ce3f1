/*
 * Base fragment that builds its view in steps. onCreate caches the host activity, the application
 * context and the preferences, then calls initData. onCreateView then stores the inflater and
 * container and calls initView, where subclasses set their content with setContentLayout or
 * setContentView. The stored content view is what onCreateView returns and what findView searches,
 * and the loading dialog is created once and reused.
 */
package com.mibenia.itime;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.ActivityNavigator;

public abstract class BaseFragment extends Fragment {

    /**
     * Only set in onCreateView, so setContentLayout called before then has no inflater.
     */
    protected LayoutInflater layoutInflater;
    private ViewGroup container;
    /**
     * Returned from onCreateView when set; it stays null until a subclass sets content.
     */
    private View contentView;
    private MaterialDialog progressDialog;
    public FragmentActivity activity;
    public Context appContext;
    public PreferenceManager preferenceManager;

    /**
     * Called from onCreate before any view exists, so implementations must not touch views.
     */
    public abstract void initData();
    /**隐藏对话框*/
    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * 查找视图
     * @param id
     * @return
     */
    public <T extends View> T findView(int id) {
        // Returns null instead of throwing until content is set. The generic cast is unchecked, so
        // a wrong type fails at the caller.
        return contentView != null ? contentView.<T>findViewById(id) : null;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 初始化视图
     * @param savedInstanceState
     */
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * 设置主内容视图
     *
     * @param layoutResID
     */
    public void setContentLayout(int layoutResID) {
        // Inflated against the stored container with attachToRoot false, so the container supplies
        // the layout parameters while the fragment manager still does the attaching.
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(layoutResID, container, false);
        setContentView(rootView);
    }

    /**
     * 设置主内容视图
     *
     * @param view
     */
    public void setContentView(View view) {
        this.contentView = view;
    }


    /**
     * 显示对话框
     *
     * @param text
     */
    protected void showLoading(String text, boolean cancelable) {

        // An existing dialog is updated and shown again instead of building a new one, so each
        // fragment has at most one loading dialog.
        if (progressDialog != null) {
            progressDialog.setContent(text);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        } else {
            progressDialog = new MaterialDialog.Builder(activity)
                    .content(text)
                    .progress(true, 0)
                    .show();
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * 重载启动Activity的方法
     *
     * @param cls
     */
    protected void startActivity(Class<?> cls) {
        startActivityWithBundle(cls, null);
    }

    /**
     * 携带数据，跳转到指定页面
     *
     * @param cls
     * @param bundle
     */
    protected void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        ActivityNavigator.start(activity, cls, bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        appContext = getActivity().getApplicationContext();
        preferenceManager = new PreferenceManager(activity);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        this.container = container;
        initView(savedInstanceState);
        // Falls back to Fragment's own onCreateView when initView set no content.
        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }
}
