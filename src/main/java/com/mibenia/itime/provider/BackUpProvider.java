/*
 * Binds a UserBackUp row: the creation time is shown as text, and a tap on the backup view reports
 * the adapter position and the tagged backup to a BackUpListener.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.view.View;

import com.mibenia.itime.data.bean.UserBackUp;

import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

public class BackUpProvider extends BaseItemProvider {
    private BackUpListener clickListener;

    private Context context;

    public BackUpProvider(Context context){
        super(Layouts.item_backup_provider);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindItem(holder,(UserBackUp)data);
    }

    public void bindItem(RecyclerViewHolder holder,UserBackUp userBackUp) {
        // Appending "" turns whatever getCreateTime returns into text without any date formatting.
        holder.setText(ViewIds.tv_date,userBackUp.getCreateTime()+"");
        holder.findView(ViewIds.tv_backup).setTag(userBackUp);
        holder.findView(ViewIds.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // Position is read at tap time, so it follows moves made since binding. The
                    // backup comes from the view tag set just above.
                    clickListener.onItemClick(holder.getAbsoluteAdapterPosition(),(UserBackUp) v.getTag());
                }
            }
        });
    }

    public void setClickListener(BackUpListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface BackUpListener{
        void onItemClick(int position,UserBackUp userBackUp);
    }
}
