/*
 * Guide page for the habit widget: the slider alpha goes to the habit preference,
 * HabitWidgetUpdater refreshes the widgets on pause, and pinning passes no callback, so nothing
 * opens after the widget is added.
 */
package com.mibenia.itime.fragment.appwidget;

import app.res.Layouts;

import com.mibenia.itime.widget.habit.HabitAppWidgetProvider;

import habit.HabitWidgetUpdater;

public class HabitAppWidgetGuideFragment extends BaseAlphaAppWidgetGuideFragment {

    public static HabitAppWidgetGuideFragment newInstance() {
        return new HabitAppWidgetGuideFragment();
    }

    @Override
    protected void onAddClick() {
        requestPinWidget(HabitAppWidgetProvider.class, null);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.habit_fragment_app_widget_guide;
    }

    @Override
    protected int getAlpha() {
        return preferenceManager.getHabitWidgetAlpha();
    }

    @Override
    protected void commitAlpha() {
        HabitWidgetUpdater.update(activity);
    }

    @Override
    protected void applyAlpha(int alpha8) {
        // Called on every slider change, not only on release.
        preferenceManager.setHabitWidgetAlpha(alpha8);
    }
}
