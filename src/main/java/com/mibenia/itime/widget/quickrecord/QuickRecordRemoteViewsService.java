/*
 * Hands the widget host a QuickRecordViewsFactory built from the application context and the
 * requesting intent, for the widget's collection views.
 */
package com.mibenia.itime.widget.quickrecord;

import android.content.Intent;
import android.widget.RemoteViewsService;

import recordwidget.QuickRecordViewsFactory;

public class QuickRecordRemoteViewsService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new QuickRecordViewsFactory(getApplicationContext(), intent);
    }
}
