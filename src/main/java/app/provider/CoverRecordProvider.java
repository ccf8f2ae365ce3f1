/*
 * Binds one Record into a cover-record list row: time range, duration, category name and colour,
 * an optional sub-category tag and comment, and a coloured label chosen by the record's coverType.
 * The category is looked up by typeId in RecordTypeDbManager, and the sub-category by subTypeId in
 * RecordSubTypeDbManager. When no category is found, the row switches to an unrecorded style
 * painted with ThemeColors.UNRECORDED_COLOR. Both branches set the visibility and colour of every
 * view they touch, so a recycled row carries nothing over from the record it showed before.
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

import com.mibenia.itime.R;

public class CoverRecordProvider extends BaseItemProvider {

    public CoverRecordProvider() {
        super(R.layout.list_item_cover_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        // The adapter must pass only Record objects here; any other type fails the cast with
        // ClassCastException.
        bindCoverRecord(holder, (Record) data);
    }

    public void bindCoverRecord(RecyclerViewHolder holder, Record record) {
        holder.setText(R.id.tv_start, record.getStartTime() + "~" + record.getEndTime());
        TextView tagView = holder.findView(R.id.tag);
        TextView tv_type_name = holder.findView(R.id.tv_type_name);
        TextView tv_interval = holder.findView(R.id.tv_interval);
        View view_type_color = holder.findView(R.id.view_type_color);


        // A null result means no category exists for this typeId, and the else branch then draws
        // the row as unrecorded.
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        if (recordType != null) {
            RecordSubType subType = null;
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                // subTypeId is stored as a string and must be a decimal number when non-empty, or
                // parseLong throws NumberFormatException. An empty or null id skips the lookup and
                // leaves the tag hidden.
                subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }

            String typeName = recordType.getTypeName();

            tv_type_name.setText(typeName);
            // The name colour is reset on every bind because the unrecorded branch repaints this
            // view grey, and a recycled row would otherwise keep that colour.
            tv_type_name.setTextColor(Color.BLACK);
            if (!TextUtils.isEmpty(record.getComment())) {
                holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_comment, record.getComment());
            } else {
                holder.findView(R.id.tv_comment).setVisibility(View.GONE);
            }
            if (subType != null) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("•" + subType.getTitle());
            } else {
                tagView.setVisibility(View.GONE);
            }
            view_type_color.setBackgroundColor(recordType.getTypeColor());
            tv_interval.setTextColor(0xff9baab2);
        } else {
            tv_type_name.setText("未记录");
            tv_type_name.setTextColor(ThemeColors.UNRECORDED_COLOR);
            view_type_color.setBackgroundColor(ThemeColors.UNRECORDED_COLOR);
            tv_interval.setTextColor(ThemeColors.UNRECORDED_COLOR);
            holder.findView(R.id.tv_comment).setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);
        }
        // The duration is set after both branches, so it shows whether or not the category was
        // found.
        holder.setText(R.id.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));
        TextView tv_cover_reason = holder.findView(R.id.tv_cover_reason);
        // coverType picks the label and its colour: 0, 1 and 2 each have their own. Any other
        // value empties the label but leaves the previous text colour in place.
        if (record.coverType == 0) {
            tv_cover_reason.setText("被截断");
            tv_cover_reason.setTextColor(0xff56b784);
        } else if (record.coverType == 1) {
            tv_cover_reason.setText("被删除");
            tv_cover_reason.setTextColor(0xffed6e6e);
        } else if (record.coverType == 2) {
            tv_cover_reason.setText("被分拆");
            tv_cover_reason.setTextColor(0xfff3ad70);
        } else {
            tv_cover_reason.setText("");
        }

        // The record is stored as the row's tag so code that holds only the row view can recover
        // it.
        holder.itemView.setTag(record);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no callback is attached, so the click is not forwarded
            }
        });
    }


    public interface CoverRecordCallback {
    }
}
