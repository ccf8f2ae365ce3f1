/*
 * Guide page for the time widget, whose provider is MulAppWidgetProvider. Its alpha is kept in the
 * time-widget preference, and pinning passes no callback.
 */
package com.mibenia.itime.fragment.appwidget;

import app.widget.alarm.WidgetAlarms;

import com.mibenia.itime.widget.itime.MulAppWidgetProvider;

import app.res.Layouts;

public class TimeAppWidgetGuideFragment extends BaseAlphaAppWidgetGuideFragment {

    public static TimeAppWidgetGuideFragment newInstance() {
        return new TimeAppWidgetGuideFragment();
    }

    @Override
    protected void onAddClick() {
        requestPinWidget(MulAppWidgetProvider.class, null);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.time_fragment_app_widget_guide;
    }

    @Override
    protected int getAlpha() {
        return preferenceManager.getTimeWidgetAlpha();
    }

    @Override
    protected void commitAlpha() {
        // The refresh after an alpha change goes through WidgetAlarms rather than through a
        // per-widget updater.
        WidgetAlarms.update(activity);
    }

    @Override
    protected void applyAlpha(int alpha8) {
        preferenceManager.setTimeWidgetAlpha(alpha8);
    }
}
