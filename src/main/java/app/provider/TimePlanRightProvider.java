/*
 * Binds one recorded time block to a row sized by its duration. The title comes from the type and
 * optional sub-type, fetched from their database managers by the record's ids, with a fallback
 * text when the type is missing. Start and end strings in hour:minute form are converted to
 * minutes of the day. Their difference sets the container height, from 40dp to 200dp across
 * durations of 40 to 300 minutes, at half the screen width minus 45dp. The background takes the
 * type colour or the theme default.
 */
package app.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.ThemeColors;
import app.res.Layouts;
import app.res.ViewIds;

public class TimePlanRightProvider extends BaseItemProvider {

    private TimePlanClickListener clickListener;

    public TimePlanRightProvider(){
        super(Layouts.item_time_plan_item_right);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder,Object item) {
        Record record = (Record)item;
        bindRecord(holder,record);
    }

    public void bindRecord(RecyclerViewHolder holder,Record record) {
        // The type is looked up on every bind by the record's type id; null leads to the
        // unrecorded title and the default colour below.
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());

        if (recordType != null) {
            RecordSubType recordSubType = null;
            // The sub-type id is a string; it is parsed as a long only when non-empty, and an
            // empty value leaves just the type name.
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }
            if(recordSubType == null) {
                holder.setText(ViewIds.tv_title, recordType.getTypeName());
            } else {
                holder.setText(ViewIds.tv_title, recordType.getTypeName() + "•" + recordSubType.getTitle());
            }
        } else {
            holder.setText(ViewIds.tv_title, "未记录");
        }
        TextView tvStartEnd = holder.itemView.findViewById(ViewIds.tv_start_end);
        // The start time goes into the first text and the end time into the value field, both as
        // stored.
        tvStartEnd.setText(record.getStartTime());
        holder.setText(ViewIds.tv_value, record.getEndTime());

        String[] startTime = record.getStartTime().split(":");
        String[] endTime = record.getEndTime().split(":");
        // "08:30" becomes 8 * 60 + 30 = 510 minutes; with an end of "11:20" (680) the duration is
        // 170. Each time needs a colon with numbers on both sides.
        int start = Integer.parseInt(startTime[0])*60 + Integer.parseInt(startTime[1]);
        int end = Integer.parseInt(endTime[0])*60 + Integer.parseInt(endTime[1]);
        // An end earlier than the start gives a negative duration, which falls into the
        // minimum-height branch.
        int duration = end - start;

        //设置高度
        ConstraintLayout container = holder.findView(ViewIds.root_layout);
        Context context = holder.getRootView().getContext();
        int space = DensityUtils.dpToPx(context,45);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Half the screen width less 45dp.
        int width =screenWidth/2 - space;
        int maxHeight = DensityUtils.dpToPx(context,200);
        int minHeight = DensityUtils.dpToPx(context,40);
        int layoutHeight;
        // At one pixel per dp, 170 minutes gives 40 + 130 * 160 / 260 = 120 px; 40 minutes or less
        // stays at 40 and 300 or more at 200.
        if (duration <= 40){
            layoutHeight = minHeight;
        }else if (duration < 300) {
            layoutHeight = minHeight + (duration - 40) * (maxHeight - minHeight) / (300 - 40);
        } else {
            layoutHeight = maxHeight;
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, layoutHeight);
        container.setLayoutParams(params);

        if (recordType != null){
            container.setBackgroundColor(recordType.getTypeColor());
        }else {
            container.setBackgroundColor(ThemeColors.DEFAULT_COLOR);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setClickListener(TimePlanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TimePlanClickListener{
        void onItemClick(int position);
    }
}
