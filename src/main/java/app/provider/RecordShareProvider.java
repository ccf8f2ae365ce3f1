/*
 * Binds a Record as a time-line row for sharing. It shows the time range and duration, then the
 * record type's name, color and optional subtype tag, found by id through the type and subtype
 * managers. A record with a preRecord is shown as one merged span. When the type is not found, the
 * row shows a fixed unrecorded label in ThemeColors.unrecordedColor and hides the comment and tag
 * views, and row clicks do nothing.
 */
package app.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;
import app.res.Layouts;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

public class RecordShareProvider extends BaseItemProvider {

    public RecordShareProvider() {
        super(Layouts.list_item_time_line_record_share);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        Record record = (Record) item;
        bindRecord(holder,record);
    }

    public void bindRecord(RecyclerViewHolder holder, Record record) {


        // With a preRecord, the range runs from the preRecord's start to this record's end and the
        // two durations are added, so 30 and 15 minutes show as 45.
        if (record.preRecord!=null) {
            holder.setText(ViewIds.tv_start,(record.preRecord.getStartTime() + "~" + record.getEndTime()));
            holder.setText(ViewIds.tv_interval,""+TimeFormatter.formatMinutesChinese(record.preRecord.getIntervalMinites()+record.getIntervalMinites()));
        } else {
            holder.setText(ViewIds.tv_start,(record.getStartTime() + "~" + record.getEndTime()));
            holder.setText(ViewIds.tv_interval,""+TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));
        }

        TextView tag = holder.findView(ViewIds.tag);
        TextView tv_type_name = holder.findView(ViewIds.tv_type_name);
        View view_type_color = holder.findView(ViewIds.view_type_color);
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        if (recordType!=null) {
            RecordSubType recordSubType = null;
            // TextUtils.isEmpty catches both a null and an empty id. A non-empty id must be
            // numeric, since Long.parseLong throws NumberFormatException otherwise.
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }
            tv_type_name.setText(recordType.getTypeName());
            // Comment visibility, name color and tag visibility are set in both branches because a
            // recycled row may come from the other case.
            holder.findView(ViewIds.tv_comment).setVisibility(View.VISIBLE);
            tv_type_name.setTextColor(Color.WHITE);
            if (recordSubType!=null){
                tag.setVisibility(View.VISIBLE);
                tag.setText(" • "+recordSubType.getTitle());
            }else{
                tag.setVisibility(View.GONE);
            }
            // The color strip takes the type's color, while the branch for a missing type uses the
            // same unrecorded color as the name.
            view_type_color.setBackgroundColor(recordType.getTypeColor());
        }else{
            tv_type_name.setText("未记录");
            tv_type_name.setTextColor(ThemeColors.unrecordedColor);
            view_type_color.setBackgroundColor(ThemeColors.unrecordedColor);
            holder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            tag.setVisibility(View.GONE);
        }

        holder.itemView.setTag(record);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no listener is bound, the click is consumed without action
            }
        });
    }

    public interface  RecordClickListener{

    }

}
