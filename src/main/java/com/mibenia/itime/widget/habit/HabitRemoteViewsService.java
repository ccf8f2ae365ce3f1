/*
 * Hands the habit list widget a HabitRemoteViewsFactory built from the application context and the
 * binding intent.
 */
package com.mibenia.itime.widget.habit;

import android.content.Intent;
import android.widget.RemoteViewsService;

import habitwidget.HabitRemoteViewsFactory;

public class HabitRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new HabitRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
