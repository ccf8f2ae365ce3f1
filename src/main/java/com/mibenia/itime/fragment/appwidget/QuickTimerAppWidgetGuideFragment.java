/*
 * Guide page for the quick timer widget: the slider alpha is stored in its own preference,
 * QuickTimerWidgetUpdater refreshes the widgets on pause, and pinning passes no callback.
 */
package com.mibenia.itime.fragment.appwidget;

import com.mibenia.itime.widget.quicktimer.QuickTimerAppWidgetProvider;

import app.res.Layouts;

import sync.QuickTimerWidgetUpdater;

public class QuickTimerAppWidgetGuideFragment extends BaseAlphaAppWidgetGuideFragment {

    public static QuickTimerAppWidgetGuideFragment newInstance() {
        return new QuickTimerAppWidgetGuideFragment();
    }

    @Override
    protected void onAddClick() {
        requestPinWidget(QuickTimerAppWidgetProvider.class, null);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.quick_timer_fragment_app_widget_guide;
    }

    @Override
    protected int getAlpha() {
        return preferenceManager.getQuickTimerWidgetAlpha();
    }

    @Override
    protected void commitAlpha() {
        // Runs from onPause, so a whole session of drags causes one refresh.
        QuickTimerWidgetUpdater.update(activity);
    }

    @Override
    protected void applyAlpha(int alpha8) {
        preferenceManager.setQuickTimerWidgetAlpha(alpha8);
    }
}
