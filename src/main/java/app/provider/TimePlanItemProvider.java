/*
 * Binds a time-plan row: a title from the plan's type and subtype, the duration text, and a single
 * timeline view drawn from a TimeLinePice built on each bind. The start and end strings are parsed
 * twice: once here into hour and minute parts for the duration, and once through
 * TimeFormatter.parseMinutes for the piece's minute bounds. A plan whose time id is -1 or whose
 * type is absent gets the default color and a fixed label. Clicks report the adapter position at
 * click time.
 */
package app.provider;

import android.view.View;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.SingleTimeLine;
import app.res.Layouts;
import app.res.ViewIds;

public class TimePlanItemProvider extends BaseItemProvider {

    private OnPositionClickListener clickListener;

    public TimePlanItemProvider() {
        super(Layouts.item_time_plan_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindTimePlanItem(holder, (TimePlanItem) item);
    }

    public void bindTimePlanItem(final RecyclerViewHolder holder, TimePlanItem timePlanItem) {
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(timePlanItem.getTimeId());
        if (recordType != null) {
            RecordSubType recordSubType = null;
            // A subTimeId of -1 means no subtype, so the title stays the bare type name.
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
        String[] starts = timePlanItem.getStartTime().split(":");
        String[] ends = timePlanItem.getEndTime().split(":");
        int startHour = Integer.parseInt(starts[0]);
        int startMinute = Integer.parseInt(starts[1]);
        int endHour = Integer.parseInt(ends[0]);
        int endMinute = Integer.parseInt(ends[1]);
        // For example, 08:30 to 10:15 gives 615 - 510 = 105 minutes; both strings must be
        // colon-separated numbers, or parsing throws.
        int pieceminiutes = endHour * 60 + endMinute - startHour * 60 - startMinute;
        holder.setText(ViewIds.tv_value, "" + TimeFormatter.formatMinutesChinese(pieceminiutes));

        SingleTimeLine singleTimeLine = holder.findView(ViewIds.timeline);
        TimeLinePice timeLinePice = new TimeLinePice();
        timeLinePice.setStartTime(timePlanItem.getStartTime());
        timeLinePice.setEndTime(timePlanItem.getEndTime());
        timeLinePice.setStartMinite(TimeFormatter.parseMinutes(timePlanItem.getStartTime()));
        timeLinePice.setEndMinite(TimeFormatter.parseMinutes(timePlanItem.getEndTime()));

        // Checking the id as well as the lookup result means a time id of -1 always gets the
        // unplanned label and default color, whatever the database returns for it.
        if (timePlanItem.getTimeId() == -1 || recordType == null) {
            timeLinePice.setPiceColor(ThemeColors.defaultColor);
            timeLinePice.setTypeName("未计划");
        } else {
            timeLinePice.setPiceColor(recordType.getTypeColor());
            timeLinePice.setTypeName(recordType.getTypeName());
        }
        singleTimeLine.setPice(timeLinePice);
        // invalidate requests a redraw so the view paints the piece just set.
        singleTimeLine.invalidate();
        // No tag is set on this row, and the listener receives only the position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnPositionClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPositionClickListener {
        void onItemClick(int position);
    }
}
