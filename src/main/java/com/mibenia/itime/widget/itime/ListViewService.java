/*
 * Serves the list widget its rows by returning a ListRemoteViewsFactory bound to the application
 * context and the intent.
 */
package com.mibenia.itime.widget.itime;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.ListRemoteViewsFactory;

public class ListViewService extends RemoteViewsService {

    @Override
    public void onDestroy() {
        // Only delegates, so the service keeps no resources of its own to release.
        super.onDestroy();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListRemoteViewsFactory(this.getApplicationContext(), intent);
    }

}
