/*
 * Hands the widget host a QuickTimerViewsFactory built from the application context and the
 * requesting intent, for the widget's collection views.
 */
package com.mibenia.itime.widget.quicktimer;

import android.content.Intent;
import android.widget.RemoteViewsService;

import timerwidget.QuickTimerViewsFactory;

public class QuickTimerRemoteViewsService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new QuickTimerViewsFactory(getApplicationContext(), intent);
    }
}
