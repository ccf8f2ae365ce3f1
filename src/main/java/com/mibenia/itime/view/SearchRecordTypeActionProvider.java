/*
 * An action-bar item that shows a color swatch and a record type label, and reports taps on its
 * row to a listener. onCreateActionView creates the label and swatch. bind() changes them only
 * after that, so a bind() call made earlier does nothing. The listener is looked up when a tap
 * happens, so it may be set before or after the view exists.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ActionProvider;

import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;

import com.mibenia.itime.utils.AppContext;

import app.res.Layouts;
import app.res.ViewIds;

/**
 * 搜索记录类型
 */
public class SearchRecordTypeActionProvider extends ActionProvider {
    private TextView label;
    private View colorView;
    public SearchRecordTypeActionProvider(Context context) {
        super(context);
    }
    public interface OnTypeClickListener{
        void onTypeClick();
    }
    private SearchRecordTypeActionProvider.OnTypeClickListener listener;
    /**
     * typeOrSubType 1 shows "type•subtitle". Any other value shows only the type name, and
     * recordSubType is read only in the case of 1.
     */
    public void bind(RecordType type, RecordSubType recordSubType, int typeOrSubType){
        if(colorView != null && label != null){
            colorView.setBackgroundColor(type.getTypeColor());
            label.setText(type.getTypeName());
            if(typeOrSubType == 1){
                label.setText(type.getTypeName() +"•" + recordSubType.getTitle());
            }


        }
    }
    public void setListener(SearchRecordTypeActionProvider.OnTypeClickListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateActionView() {
        // Inflates with the application context from AppContext, not the provider's context, and
        // with no parent view.
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View view = inflater.inflate(Layouts.layout_search_record_type, null) ;
        View ll = view.findViewById(ViewIds.ll_from_type);

        label = (TextView)view.findViewById(ViewIds.tv_from_type_name);

        colorView = view.findViewById(ViewIds.view_from_type_color);
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.onTypeClick();
                }
            }
        });
        return view;
    }

}
