/*
 * Binds a Record into a timeline row: a title built from its type and sub-type, a duration worked
 * out from its "hour:minute" start and end strings, and a TimeLinePice handed to the
 * SingleTimeLine view. A missing type, or a type id of -1, shows "未记录" in the default colour.
 * Clicks report the holder's current adapter position to an OnPositionClickListener.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;

import com.mibenia.itime.R;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.TimeLinePice;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.timeline.SingleTimeLine;

public class TimeLineAdapter extends BaseItemProvider {
    private OnPositionClickListener listener;

    public TimeLineAdapter() {
        super(R.layout.item_time_plan_item);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        Record item1 = (Record) item;
        bindTimeLine(holder,item1);
    }

    public void bindTimeLine(final RecyclerViewHolder holder, Record item) {
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTypeId());
        if(recordType!=null){
            RecordSubType recordSubType = null;
            // The sub-type id is stored as a string. A non-empty value is parsed as a long, and
            // non-numeric text throws NumberFormatException.
            if(!TextUtils.isEmpty(item.getSubTypeId())){
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(item.getSubTypeId()));
            }
            if(recordSubType==null){
                holder.setText(R.id.tv_title, recordType.getTypeName());
            }else{
                holder.setText(R.id.tv_title, recordType.getTypeName()+"•"+recordSubType.getTitle());
            }

        }else{
            holder.setText(R.id.tv_title, "未记录");
        }


        // Each time has to split on ":" into at least two integer parts, or parsing throws.
        String[] split1 = item.getStartTime().split(":");
        String[] split2 = item.getEndTime().split(":");
        int startHour = Integer.parseInt(split1[0]);
        int startMinite = Integer.parseInt(split1[1]);
        int endHour = Integer.parseInt(split2[0]);
        int endMinite = Integer.parseInt(split2[1]);
        // From "09:15" to "10:45" gives 645 − 555 = 90 minutes. An end earlier than the start
        // gives a negative value.
        int totalMinites = endHour*60+endMinite-startHour*60-startMinite;
        holder.setText(R.id.tv_value, "" + TimeFormatter.formatMinutesChinese(totalMinites));
        SingleTimeLine timeline = holder.findView(R.id.timeline);

        TimeLinePice pice = new TimeLinePice();
        pice.setStartTime(item.getStartTime());
        pice.setEndTime(item.getEndTime());
        // The piece carries both the raw strings and the minutes parsed by TimeFormatter.
        pice.setStartMinite(TimeFormatter.parseMinutes(item.getStartTime()));
        pice.setEndMinite(TimeFormatter.parseMinutes(item.getEndTime()));
        // Both -1 and an id with no stored type end up with the same default colour and name.
        if(item.getTypeId() != -1){
            if(recordType!=null){
                pice.setPiceColor(recordType.getTypeColor());
                pice.setTypeName(recordType.getTypeName());
            }else{
                pice.setPiceColor(ThemeColors.DEFAULT_TYPE_COLOR);
                pice.setTypeName("未记录");
            }

        }else{
            pice.setPiceColor(ThemeColors.DEFAULT_TYPE_COLOR);
            pice.setTypeName("未记录");

        }


        timeline.setPice(pice);
        // Forces a redraw because the view was just handed a new piece.
        timeline.invalidate();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time, so it follows later inserts and moves.
                    int position = holder.getAdapterPosition();
                    listener.onItemClick(position);
                }
            }
        });
    }


    public void setListener(OnPositionClickListener listener) {
        this.listener = listener;
    }


    public interface OnPositionClickListener{
        public void onItemClick(int clickTimeType);
    }
}
