/*
 * Hands the widget host a QuickDotViewsFactory built from the application context and the
 * requesting intent, for the widget's collection views.
 */
package com.mibenia.itime.widget.quickdot;

import android.content.Intent;
import android.widget.RemoteViewsService;

import dotwidget.QuickDotViewsFactory;

public class QuickDotRemoteViewsService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new QuickDotViewsFactory(getApplicationContext(), intent);
    }
}
