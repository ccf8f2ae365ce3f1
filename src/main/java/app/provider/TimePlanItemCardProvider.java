/*
 * Binds a time-plan card whose height grows with the planned duration and whose background takes
 * the plan's type color. The title is the type name, with the subtype title added when subTimeId
 * is not -1 and the subtype exists, or a fixed label when the type is absent. The start and end
 * strings fill two text views and are also parsed as hour:minute pairs to get the duration in
 * minutes. Clicks report only the adapter position at click time to an optional listener.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.ThemeColors;
import app.res.Layouts;
import app.res.ViewIds;

public class TimePlanItemCardProvider extends BaseItemProvider {

    private OnPositionClickListener clickListener;

    public TimePlanItemCardProvider() {
        super(Layouts.item_time_plan_item2);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindTimePlanCard(holder, (TimePlanItem) item);
    }

    public void bindTimePlanCard(final RecyclerViewHolder holder, TimePlanItem timePlanItem) {
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(timePlanItem.getTimeId());
        if (recordType != null) {
            RecordSubType recordSubType = null;
            // A subTimeId of -1 marks a plan without a subtype, so no lookup is made.
            if (timePlanItem.subTimeId != -1) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(timePlanItem.subTimeId);
            }
            if (recordSubType == null) {
                holder.setText(ViewIds.tv_title, recordType.getTypeName());
            } else {
                holder.setText(ViewIds.tv_title, recordType.getTypeName() + "•" + recordSubType.getTitle());
            }
        } else {
            holder.setText(ViewIds.tv_title, "未计划");
        }
        TextView tv_start_end = (TextView) holder.itemView.findViewById(ViewIds.tv_start_end);
        tv_start_end.setText(timePlanItem.getStartTime());
        holder.setText(ViewIds.tv_value, timePlanItem.getEndTime());
        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPositionClick(holder.getAdapterPosition());
                }
            }
        });
        // Both times must be colon-separated with numeric hour and minute parts, or the indexing
        // or parseInt throws.
        String[] starts = timePlanItem.getStartTime().split(":");
        String[] ends = timePlanItem.getEndTime().split(":");
        int startHour = Integer.parseInt(starts[0]);
        int startMinute = Integer.parseInt(starts[1]);
        int endHour = Integer.parseInt(ends[0]);
        int endMinute = Integer.parseInt(ends[1]);
        // Counts minutes from start to end within one day. For example, 08:30 to 11:20 gives 680 -
        // 510 = 170.
        int pieceminiutes = endHour * 60 + endMinute - startHour * 60 - startMinute;

        ConstraintLayout constraintLayout = holder.findView(ViewIds.root_layout);

        Context context = holder.getRootView().getContext();
        // The card width is half the screen less 45dp, whatever the duration.
        int width = ScreenUtils.getScreenWidth(context) / 2 - DensityUtils.dpToPx(context, 45);
        int maxHeight = DensityUtils.dpToPx(context, 200);
        int minHeight = DensityUtils.dpToPx(context, 40);
        int Hight;
        // The height is 40dp for 40 minutes or less, 200dp for 300 or more, and linear in between.
        // For example, 170 minutes at one pixel per dp gives 40 + 130*160/260 = 120.
        if(pieceminiutes <= 40) {
            Hight = minHeight;
        }
        else if(pieceminiutes >= 300){
            Hight = maxHeight;
        }
        else{
            Hight = minHeight + (pieceminiutes - 40) * (maxHeight - minHeight) / (300 - 40);
        }
        // New params replace the card's size on every bind, so a recycled card does not keep its
        // previous height.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, Hight);
        constraintLayout.setLayoutParams(layoutParams);
        // With no type, the default theme color is used, matching the fixed title set above.
        if(recordType != null)
            constraintLayout.setBackgroundColor(recordType.getTypeColor());
        else
            constraintLayout.setBackgroundColor(ThemeColors.defaultColor);


    }

    public void setOnItemClickListener(OnPositionClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPositionClickListener {
        void onPositionClick(int position);
    }
}
