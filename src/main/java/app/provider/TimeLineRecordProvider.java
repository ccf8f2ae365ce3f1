/*
 * Binds a timeline record row: the time range, the formatted duration, the type name, an optional
 * comment and subtype tag, and a color strip. When the record has a preRecord, the row runs from
 * the preRecord's start to this record's end and shows the sum of both intervals. The type is
 * looked up in the database on each bind. A type the database does not return shows a fixed label
 * in the default color and hides the comment and the tag. Row clicks pass the tagged record and
 * the holder's absolute adapter position to an optional listener.
 */
package app.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import app.res.Layouts;
import app.res.ViewIds;

public class TimeLineRecordProvider extends BaseItemProvider {

    private OnRecordClickListener listener;

    public TimeLineRecordProvider() {
        super(Layouts.list_item_time_line_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindTimeLineRecord(holder, (Record) item);
    }

    public void bindTimeLineRecord(final RecyclerViewHolder holder, Record record) {
        if (record.preRecord != null) {
            // For example, a preRecord starting at 09:00 that lasts 30 minutes and this record
            // ending at 10:15 after 45 minutes show 09:00~10:15 and 75 formatted minutes.
            holder.setText(ViewIds.tv_start, record.preRecord.getStartTime() + "~" + record.getEndTime());
            holder.setText(ViewIds.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites() + record.preRecord.getIntervalMinites()));
        } else {
            holder.setText(ViewIds.tv_start, record.getStartTime() + "~" + record.getEndTime());
            holder.setText(ViewIds.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));
        }
        TextView tag = holder.findView(ViewIds.tag);
        TextView tv_type_name = holder.findView(ViewIds.tv_type_name);
        TextView tv_interval = holder.findView(ViewIds.tv_interval);

        View view_type_color = holder.findView(ViewIds.view_type_color);
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        if (recordType != null) {
            RecordSubType recordSubType = null;
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                // The subtype id is stored as a string, and parseLong throws NumberFormatException
                // if it is not a decimal long.
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }
            tv_type_name.setText(recordType.getTypeName());
            // Text color, visibility and comment are set in both branches, because a recycled row
            // may still carry the other branch's state.
            tv_type_name.setTextColor(Color.BLACK);
            if (!TextUtils.isEmpty(record.getComment())) {
                holder.findView(ViewIds.tv_comment).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_comment, record.getComment());
            } else {
                holder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            }
            if (recordSubType != null) {
                tag.setVisibility(View.VISIBLE);
                tag.setText("•" + recordSubType.getTitle());
            } else {
                tag.setVisibility(View.GONE);
            }
            view_type_color.setBackgroundColor(recordType.getTypeColor());
            // Restores the normal duration color, which the unrecorded branch overrides.
            tv_interval.setTextColor(0xff9BAAB2); //时间长度的颜色
        } else {
            tv_type_name.setText("未记录");
            tv_type_name.setTextColor(ThemeColors.defaultColor);

            view_type_color.setBackgroundColor(ThemeColors.defaultColor);
            tv_interval.setTextColor(ThemeColors.defaultColor);
            holder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            tag.setVisibility(View.GONE);
        }
        // The record is stored on the item view so the shared click handler reports the record
        // currently bound, not one captured at an earlier bind.
        holder.itemView.setTag(record);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the row is clicked, not captured at bind time.
                    listener.onRecordClick((Record) v.getTag(), holder.getAbsoluteAdapterPosition());
                }
            }
        });
    }


    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecordClickListener {
        void onRecordClick(Record record, int position);
    }
}
