/*
 * Base for guide pages that add a home-screen widget. initView sets the subclass layout, wires the
 * add button, the content area and the failure tip, and then calls the initViews hook, so hooks
 * can find their views. Adding goes through requestPinWidget, which asks the launcher to pin the
 * subclass's provider. When pinning is unsupported, the add button is hidden and the content area
 * ignores taps.
 */
package com.mibenia.itime.fragment.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import com.mibenia.itime.BaseFragment;
import com.mibenia.itime.ui.WebViewActivity;

import com.mibenia.itime.utils.ToastUtils;

public abstract class BaseAppWidgetGuideFragment extends BaseFragment {

    protected abstract void onAddClick();

    protected abstract int getLayoutId();

    private void bindClickListeners() {
        TextView mAddButton = findView(ViewIds.tv_add_to_screen);
        View mFailView = findView(ViewIds.tv_add_fail_tip);
        View rcl_content = findView(ViewIds.rcl_content);
        if (mAddButton != null) {
            if (!isPinSupported()) {
                mAddButton.setVisibility(View.GONE);
            }
            mAddButton.setOnClickListener(v -> onAddClick());
        }
        if (mFailView != null) {
            mFailView.setOnClickListener(v -> openTutorial());
        }
        if (rcl_content != null) {
            rcl_content.setOnClickListener(v -> {
                if (isPinSupported()) {
                    onAddClick();
                }
            });
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must run before bindClickListeners and initViews, which look up views in this layout.
        setContentLayout(getLayoutId());
        bindClickListeners();
        initViews();
    }

    /**
     * 是否支持通过代码请求把小组件添加到桌面
     */
    protected boolean isPinSupported() {
        AppWidgetManager widgetManager = activity.getSystemService(AppWidgetManager.class);
        // A missing manager counts as unsupported, the same as a launcher that cannot pin widgets.
        return widgetManager != null && widgetManager.isRequestPinAppWidgetSupported();
    }

    protected void initViews() {
    }

    protected void openTutorial() {
        WebViewActivity.start(activity, "爱时间教程之桌面小组件", "https://help.example/widget-tutorial");
    }

    protected void requestPinWidget(Class<?> provider, PendingIntent callback) {
        AppWidgetManager manager = activity.getSystemService(AppWidgetManager.class);
        if (manager == null) {
            return;
        }
        ComponentName name = new ComponentName(activity, provider);
        // No extras are passed. The toast shows only when the request reached the launcher. If
        // callback is not null, the system sends it once the user confirms and the widget is
        // created.
        if (manager.requestPinAppWidget(name, null, callback)) {
            ToastUtils.show(activity, "请在弹窗中确认添加");
        }
    }
}
