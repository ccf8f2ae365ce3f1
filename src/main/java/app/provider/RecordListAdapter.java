/*
 * Binds one Record row with its time range, duration, type name and color strip, plus an optional
 * subtype and comment. The type and subtype are looked up through the database managers on every
 * bind. A record whose type id finds no type is shown as unrecorded in the theme's unrecorded
 * color, with its comment and subtype hidden. Taps pass the record to the listener.
 */
package app.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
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

/**
 * 记录列表条目 Provider
 */
public class RecordListAdapter extends BaseItemProvider {

    private int mode = 0;
    private RecordItemClickListener listener;

    public RecordListAdapter() {
        super(Layouts.list_item_time_line_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindRecord(viewHolder, (Record) o);
    }

    public void bindRecord(RecyclerViewHolder viewHolder, Record record) {

        // The start and end strings are joined with "~" exactly as stored.
        viewHolder.setText(ViewIds.tv_start, record.getStartTime() + "~" + record.getEndTime());
        TextView subTypeView = viewHolder.findView(ViewIds.tag);
        final TextView backgroudTv = viewHolder.findView(ViewIds.tv_type_name);
        TextView tvInterval = viewHolder.findView(ViewIds.tv_interval);
        View tvColorV = viewHolder.findView(ViewIds.view_type_color);

        // The lookup runs on every bind. A null result picks the unrecorded branch below.
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        if (recordType != null) {
            RecordSubType recordSubType = null;
            // An empty or null subtype id skips the lookup. A non-empty id that is not a number
            // makes Long.parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }

            backgroudTv.setText(recordType.getTypeName());
            // The name color is set on each bind because the unrecorded branch recolors the same
            // view, and a recycled row would keep that color.
            backgroudTv.setTextColor(Color.BLACK);

            // The comment view is shown or hidden on every bind, so a recycled row never keeps an
            // old comment visible.
            if (!TextUtils.isEmpty(record.getComment())) {
                viewHolder.findView(ViewIds.tv_comment).setVisibility(View.VISIBLE);
                viewHolder.setText(ViewIds.tv_comment, record.getComment());
            } else {
                viewHolder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            }

            if (recordSubType != null) {
                subTypeView.setVisibility(View.VISIBLE);
                // The subtype title is shown with a bullet prefix.
                subTypeView.setText("•" + recordSubType.getTitle());
            } else {
                subTypeView.setVisibility(View.GONE);
            }

            tvColorV.setBackgroundColor(recordType.getTypeColor());
            // The interval color is reset here for the same reason the name color is.
            tvInterval.setTextColor(0xff9baab2);

        } else {
            // A record with no matching type shows the unrecorded label. Its comment and subtype
            // stay hidden even if they are set.
            backgroudTv.setText("未记录");
            backgroudTv.setTextColor(ThemeColors.UNRECORDED_COLOR);
            tvColorV.setBackgroundColor(ThemeColors.UNRECORDED_COLOR);
            tvInterval.setTextColor(ThemeColors.UNRECORDED_COLOR);
            viewHolder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            subTypeView.setVisibility(View.GONE);
        }

        // The duration text is written in both branches, after the type-dependent styling.
        viewHolder.setText(ViewIds.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));


        // The record is kept as the tag so the handler reads it back from the clicked view.
        viewHolder.itemView.setTag(record);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A null listener makes taps do nothing.
                    listener.onRecordClick((Record) v.getTag());
                }
            }
        });
    }

    public interface RecordItemClickListener {

        void onRecordClick(Record record);
    }

    public void setListener(RecordItemClickListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
