/*
 * Binds a StringValue add row that shows no bound text: only ll_content is tagged with the item
 * and wired so a tap calls AddItem2Listener.onAddClick.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;

import app.provider.BaseItemProvider;
import app.growth.model.StringValue;
import app.res.Layouts;
import app.res.ViewIds;

public class AddItemProvider2 extends BaseItemProvider {

    private AddItem2Listener clickListener;

    public AddItemProvider2(Context context){
        // The context argument is accepted but not kept.
        super(Layouts.item_add2);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder,(StringValue)item);
    }

    public void bindItem(RecyclerViewHolder holder, StringValue addItem) {
        // The tag holds the item even though onAddClick passes nothing on.
        holder.findView(ViewIds.ll_content).setTag(addItem);
        holder.findView(ViewIds.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap is ignored.
                if (clickListener != null) {
                    clickListener.onAddClick();
                }
            }
        });
    }

    public void setClickListener(AddItem2Listener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AddItem2Listener {
        void onAddClick();
    }

}
