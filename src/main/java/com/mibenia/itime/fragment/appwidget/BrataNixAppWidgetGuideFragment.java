/*
 * Guide page for the BrataNix widget: its alpha is stored in preferences, its widgets are
 * refreshed on pause, and a newly pinned widget opens the configure activity.
 */
package com.mibenia.itime.fragment.appwidget;

import android.app.PendingIntent;
import android.content.Intent;

import app.res.Layouts;

import com.mibenia.itime.widget.bratanix.BrataNixAppWidgetConfigure;
import com.mibenia.itime.widget.bratanix.BrataNixAppWidgetProvider;

import bratanix.widget.BrataNixWidgetProvider;

public class BrataNixAppWidgetGuideFragment extends BaseAlphaAppWidgetGuideFragment {

    public static BrataNixAppWidgetGuideFragment newInstance() {
        return new BrataNixAppWidgetGuideFragment();
    }

    @Override
    protected void onAddClick() {
        Intent configIntent = new Intent(activity, BrataNixAppWidgetConfigure.class);
        // FLAG_MUTABLE lets the system fill extras, such as the new widget's id, into the intent
        // when it sends the callback. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent across taps.
        PendingIntent callback = PendingIntent.getActivity(activity, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        requestPinWidget(BrataNixAppWidgetProvider.class, callback);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.bratanix_fragment_app_widget_guide;
    }

    @Override
    protected int getAlpha() {
        return preferenceManager.getBratanixWidgetAlpha();
    }

    @Override
    protected void commitAlpha() {
        BrataNixWidgetProvider.updateWidgets(activity, -1L);
    }

    @Override
    protected void applyAlpha(int alpha8) {
        preferenceManager.setBratanixWidgetAlpha(alpha8);
    }
}
