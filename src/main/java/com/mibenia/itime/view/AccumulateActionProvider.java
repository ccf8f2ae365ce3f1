/*
 * Supplies an action-bar view holding a SwitchMultiButton whose first selected tab is the stored
 * accumulate type. Each tab switch is passed on by its position to the listener set through
 * setListener. The provider does not store the new position itself.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ActionProvider;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.manager.PreferenceManager;
import app.res.Layouts;
import app.res.ViewIds;

public class AccumulateActionProvider extends ActionProvider {
    private AccumulateTypeListener listener;
    private SwitchMultiButton switchButton;

    public interface AccumulateTypeListener {
        void onTypeChanged(int accumulateType);
    }

    public AccumulateActionProvider(Context context) {
        super(context);
    }

    public void setListener(AccumulateTypeListener l) {
        this.listener = l;
    }

    @Override
    public View onCreateActionView() {
        // Inflated with a null parent and the app context rather than the provider's own context,
        // so layout params of the XML root are not applied.
        View view = LayoutInflater.from(AppContext.getContext()).inflate(Layouts.layout_accumulate_type, null);
        switchButton = view.findViewById(ViewIds.smb_accumulate_type);
        PreferenceManager preferenceManager = new PreferenceManager(AppContext.getAppContext());
        // The stored type is used directly as a tab index, so type values and tab positions must
        // share the same numbering.
        switchButton.setSelectedTab(preferenceManager.getAccumulateType());
        switchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The listener is read at switch time, so one set after the view was created still
                // gets events; with none set, switches are dropped.
                if (AccumulateActionProvider.this.listener != null) {
                    AccumulateActionProvider.this.listener.onTypeChanged(position);
                }
            }
        });
        return view;
    }

}
