/*
 * Guide page for the home widget, with no transparency slider. Adding it pins HomeWidgetProvider,
 * and once the widget is created the system sends the callback that opens HomeWidgetConfigure.
 */
package com.mibenia.itime.fragment.appwidget;

import android.app.PendingIntent;
import android.content.Intent;

import com.mibenia.itime.widget.func.HomeWidgetConfigure;
import com.mibenia.itime.widget.func.HomeWidgetProvider;

import app.res.Layouts;

public class HomeAppWidgetGuideFragment extends BaseAppWidgetGuideFragment {

    public static HomeAppWidgetGuideFragment newInstance() {
        return new HomeAppWidgetGuideFragment();
    }

    @Override
    protected void onAddClick() {
        Intent configIntent = new Intent(activity, HomeWidgetConfigure.class);
        // Mutable so that the system can add the new widget's id to the intent.
        PendingIntent callback = PendingIntent.getActivity(activity, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        requestPinWidget(HomeWidgetProvider.class, callback);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.home_fragment_app_widget_guide;
    }

}
