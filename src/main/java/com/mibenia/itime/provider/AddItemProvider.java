/*
 * Binds a StringValue row as an "add" entry. Its text goes in the title, and the icon becomes a
 * white plus tinted with the theme colour. A tap on the row container calls the registered
 * AddItemListener with no arguments.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.utils.ThemeUtils;

import app.provider.BaseItemProvider;
import app.growth.model.StringValue;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

public class AddItemProvider extends BaseItemProvider {

    private AddItemListener clickListener;

    private Context context;

    public AddItemProvider(Context context){
        super(Layouts.item_add);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        // Throws ClassCastException if the adapter hands in anything other than a StringValue.
        bindItem(holder,(StringValue)item);
    }

    public void bindItem(RecyclerViewHolder holder, StringValue addItem) {
        TextView title = holder.findView(ViewIds.title);
        title.setText(addItem.text);
        TextView tv_numbers = holder.findView(ViewIds.tv_numbers);
        ImageView iv_dot = holder.findView(ViewIds.iv_dot);
        iv_dot.setImageResource(DrawableIds.common_ic_white_add);
        title.setTextColor(ThemeUtils.getThemeColor(context));
        iv_dot.setColorFilter(ThemeUtils.getThemeColor(context));
        // The count view is hidden because an add row has no number to show.
        tv_numbers.setVisibility(View.GONE);
        holder.findView(ViewIds.ll_main_container).setTag(addItem);
        holder.findView(ViewIds.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setClickListener, or after it is set to null, do nothing.
                if (clickListener != null) {
                    clickListener.onAddClick();
                }
            }
        });
    }

    public void setClickListener(AddItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AddItemListener {
        void onAddClick();
    }

}
