/*
 * Supplies an action-bar view with a SwitchMultiButton and passes each tab switch, by its
 * position, to the listener set through setListener. No tab is selected from saved state here, so
 * the view opens on whatever tab the layout selects.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ActionProvider;

import com.mibenia.itime.utils.AppContext;
import app.res.Layouts;
import app.res.ViewIds;

public class AppUsageTypeActionProvider extends ActionProvider {
    private AppUsageTypeListener listener;

    public interface AppUsageTypeListener {
        void onTypeChanged(int type);
    }

    public AppUsageTypeActionProvider(Context context) {
        super(context);
    }

    public void setListener(AppUsageTypeListener l) {
        this.listener = l;
    }

    @Override
    public View onCreateActionView() {
        View view = LayoutInflater.from(AppContext.getContext()).inflate(Layouts.layout_app_usage_type, null);
        SwitchMultiButton focusShowTypeSwitch = view.findViewById(ViewIds.smb_focus_show_type);
        focusShowTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The listener is read when the switch happens, so switches made before one is set
                // are lost.
                if (AppUsageTypeActionProvider.this.listener != null) {
                    AppUsageTypeActionProvider.this.listener.onTypeChanged(position);
                }
            }
        });
        return view;
    }

}
