/*
 * An action-bar item holding a SwitchMultiButton. It reports the selected tab position to a
 * listener each time the switch changes.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ActionProvider;

import com.mibenia.itime.utils.AppContext;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * 搜索类型
 */
public class SearchTypeActionProvider extends ActionProvider {
    public SearchTypeActionProvider(Context context) {
        super(context);
    }
    public interface OnTypeSelectedListener{
        void onSelected(int position);
    }
    private OnTypeSelectedListener listener;
    public void setListener(OnTypeSelectedListener listener){
        this.listener = listener;
    }
    @Override
    public View onCreateActionView() {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View view = inflater.inflate(Layouts.layout_search_type, null) ;
        SwitchMultiButton smb = (SwitchMultiButton) view.findViewById(ViewIds.smb_focus_show_type);
        // The tab text is ignored. The listener is checked on each switch, so it can be null or be
        // set after the view is created.
        smb.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                if(listener != null){
                    listener.onSelected(position);
                }
            }
        });
        return view;
    }
}
