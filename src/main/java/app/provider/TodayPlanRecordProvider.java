/*
 * Binds one recorded time block shown among the day's plans: its type and optional sub-type name,
 * type colors, start~end time with its duration, and its comment. Records whose type cannot be
 * found are shown as unrecorded, with neutral colors and without the merge arrows. Taps on the row
 * and on the up and down merge arrows are passed with the row's current adapter position to one
 * TodayPlanRecordListener.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

public class TodayPlanRecordProvider extends BaseItemProvider {


    /**
     * Optional; each handler checks it for null when the tap happens.
     */
    private TodayPlanRecordListener listener;


    public TodayPlanRecordProvider() {
        super(Layouts.list_item_today_plan_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        Record record = (Record) data;
        bindRecord(holder, record);
    }

    public void bindRecord(RecyclerViewHolder holder, Record record) {
        TextView tv_comment = (TextView) holder.itemView.findViewById(ViewIds.tv_comment);
        TextView tv_start_end_time = (TextView) holder.itemView.findViewById(ViewIds.tv_start_end_time);
        TextView tv_interval = (TextView) holder.itemView.findViewById(ViewIds.tv_interval);


        View view_type_color_left = holder.itemView.findViewById(ViewIds.view_type_color_left);
        View view_type_color_right = holder.itemView.findViewById(ViewIds.view_type_color_right);
        View view_type_color_center = holder.itemView.findViewById(ViewIds.view_type_color_center);

        TextView tv_type_name = (TextView) holder.itemView.findViewById(ViewIds.tv_type_name);
        ImageView iv_merge_up = (ImageView) holder.itemView.findViewById(ViewIds.iv_merge_up);
        ImageView iv_merge_down = (ImageView) holder.itemView.findViewById(ViewIds.iv_merge_down);


        //颜色取主类别的颜色，没有主类别则使用默认颜色
        final RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        if (recordType != null) {
            //判断子类别是否存在
            RecordSubType recordSubType = null;
            // The sub-type id is stored as text. An empty value skips the lookup, while a
            // non-empty value that is not a number makes Long.parseLong throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }
            if (recordSubType == null) {
                tv_type_name.setText(recordType.getTypeName());
            } else {
                // The type and sub-type titles are joined with a middle dot; a missing sub-type
                // falls back to the type name alone.
                tv_type_name.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
            }

            view_type_color_left.setBackgroundColor(recordType.getTypeColor());
            view_type_color_right.setBackgroundColor(recordType.getTypeColor());
            view_type_color_center.setBackgroundColor(recordType.getTypeColor());
            // The merge arrows are offered only for rows with a known type.
            iv_merge_up.setVisibility(View.VISIBLE);
            iv_merge_down.setVisibility(View.VISIBLE);

        } else {
            // Unknown and absent types share this one label; there is no separate case for an id
            // of -1.
            holder.setText(ViewIds.tv_type_name, "未记录");
            iv_merge_up.setVisibility(View.GONE);
            iv_merge_down.setVisibility(View.GONE);
            view_type_color_left.setBackgroundColor(ThemeColors.emptyColor);
            view_type_color_right.setBackgroundColor(ThemeColors.emptyColor);
            view_type_color_center.setBackgroundColor(ThemeColors.emptyColor);
        }

        //打上时间区间
        tv_start_end_time.setText(record.getStartTime() + "~" + record.getEndTime());
        // The time and duration are always shown, whether or not the type is known. The duration
        // is the minutes getMinutesBetween computes from the two time strings, formatted by
        // formatMinutesChinese and wrapped in brackets.
        int timeInterval = TimeFormatter.getMinutesBetween(record.getStartTime(), record.getEndTime());
        String intervalTimeStr = TimeFormatter.formatMinutesChinese(timeInterval);
        tv_interval.setText("(" + intervalTimeStr + ")");

        //根据备注是否存在来选择是否显示。

        if (!TextUtils.isEmpty(record.getComment())) {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(record.getComment());
        } else {
            tv_comment.setVisibility(View.GONE);
        }


        if (recordType != null) {
            // The arrows are tinted only for a known type; for an unknown type they are already
            // hidden.
            iv_merge_up.setColorFilter(recordType.getTypeColor());
            iv_merge_down.setColorFilter(recordType.getTypeColor());
        }


        //添加点击事件
        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read from the holder at click time, so it reflects any moves
                    // since the row was bound.
                    listener.onRecordClick(holder.getAdapterPosition());
                }
            }
        });

        iv_merge_up.setTag(holder.getAdapterPosition());
        iv_merge_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Up and down merge requests carry only the position; the host decides which
                    // neighbouring record to merge with.
                    listener.onMergeUpClick(holder.getAdapterPosition());
                }
            }
        });

        iv_merge_down.setTag(holder.getAdapterPosition());
        iv_merge_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMergeDownClick(holder.getAdapterPosition());
                }
            }
        });
    }


    public void setListener(TodayPlanRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to act on row and merge taps; each callback receives only the
     * adapter position.
     */
    public interface TodayPlanRecordListener {
        void onRecordClick(int pos);


        void onMergeUpClick(int pos);

        void onMergeDownClick(int pos);

    }
}
