/*
 * Binds one Record row with its time range, duration, type name, and optional subtype and comment,
 * looking the type up on each bind. It also adds one TimeLinePice to the row's
 * SingleCircleTimeLine, carrying the record's times as text and parsed minutes, plus a color and
 * name. A record whose type is not found is labeled and colored as unrecorded. Taps pass the
 * record to the listener.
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
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.SingleCircleTimeLine;

/**
 * 记录时间轴条目 Provider
 */
public class RecordTimeLineAdapter extends BaseItemProvider {

    private int mode;
    private RecordClickListener listener;

    public RecordTimeLineAdapter() {
        super(Layouts.item_time_line_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindRecord(viewHolder, (Record) o);
    }

    public void bindRecord(RecyclerViewHolder viewHolder, Record record) {

        // The start and end strings are joined with "~" as stored.
        viewHolder.setText(ViewIds.tv_start, record.getStartTime() + "~" + record.getEndTime());
        TextView subTypeView = viewHolder.findView(ViewIds.tag);
        TextView backgroudTv = viewHolder.findView(ViewIds.tv_type_name);
        TextView tvInterval = viewHolder.findView(ViewIds.tv_interval);

        // A null result here sends both the row text and the timeline piece to the unrecorded
        // look.
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        if (recordType != null) {
            RecordSubType recordSubType = null;
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                // An empty or null subtype id skips the lookup. A non-numeric id makes
                // Long.parseLong throw NumberFormatException.
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }

            backgroudTv.setText(recordType.getTypeName());
            // Black is set again because the unrecorded branch uses another color on the same
            // recycled view.
            backgroudTv.setTextColor(Color.BLACK);

            // The comment view is shown or hidden on every bind, so old text never lingers on a
            // recycled row.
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

            // The interval color is reset here for recycled rows.
            tvInterval.setTextColor(0xff9baab2);

        } else {
            // With no matching type, the comment and subtype are hidden whatever the record holds.
            backgroudTv.setText("未记录");
            backgroudTv.setTextColor(ThemeColors.UNRECORDED_COLOR);
            tvInterval.setTextColor(ThemeColors.UNRECORDED_COLOR);
            viewHolder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            subTypeView.setVisibility(View.GONE);
        }

        // The duration text is set in both branches.
        viewHolder.setText(ViewIds.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));

        SingleCircleTimeLine timeLine = viewHolder.findView(ViewIds.timeline);
        TimeLinePice pice1 = new TimeLinePice();
        pice1.setStartTime(record.getStartTime());
        pice1.setEndTime(record.getEndTime());
        // Minutes are parsed from the same start and end strings shown in the row text.
        pice1.setStartMinite(TimeFormatter.parseMinutes(record.getStartTime()));
        pice1.setEndMinite(TimeFormatter.parseMinutes(record.getEndTime()));
        // There are three cases. A type id other than -1 with a found type uses that type's color
        // and name. A type id other than -1 with no type found is unrecorded. A type id of -1 is
        // also unrecorded. So the piece takes type colors only when a type was actually found.
        if (record.getTypeId() != -1)
            if (recordType != null) {
                pice1.setPiceColor(recordType.getTypeColor());
                pice1.setTypeName(recordType.getTypeName());
            } else {
                pice1.setPiceColor(ThemeColors.UNRECORDED_COLOR);
                pice1.setTypeName("未记录");
            }
        else {
            pice1.setPiceColor(ThemeColors.UNRECORDED_COLOR);
            pice1.setTypeName("未记录");
        }
        // A new piece is added on every bind, then invalidate redraws the view.
        timeLine.addPice(pice1);
        timeLine.invalidate();

        viewHolder.itemView.setTag(record);
        // The record is read back from the tag when the row is tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecordClick((Record) v.getTag());
                }
            }
        });
    }

    public interface RecordClickListener {

        void onRecordClick(Record record);
    }

    /**
     * The listener can be changed at any time, because the handler checks it when tapped.
     */
    public void setListener(RecordClickListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
