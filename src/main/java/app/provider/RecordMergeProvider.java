/*
 * Renders a Record in the same way as the comment-list row (time range, date, duration, and
 * comment or placeholder) and adds a merge button. Tapping the button hands the record to an
 * optional RecordMergeListener. The listener is read when the button is pressed, so it can be set
 * after rows are bound.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;

import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.R;
import com.mibenia.itime.utils.DateUtils;

public class RecordMergeProvider extends BaseItemProvider {
    private RecordMergeListener listener;
    private int count = 0;

    public RecordMergeProvider(){
        super(R.layout.list_item_record_comment);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object type) {
        bindMergeRecord(holder, (Record) type);
    }

    public void bindMergeRecord(RecyclerViewHolder holder, Record record) {
        holder.setText(R.id.tv_start_end, record.getStartTime() + "~" + record.getEndTime());
        holder.setText(R.id.tv_date, DateUtils.formatDate(record.getYear(), record.getMonth(), record.getDay()));
        holder.setText(R.id.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));

        if (!TextUtils.isEmpty(record.getComment())) {
            holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_comment, record.getComment());
        } else {
            holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
            // An empty or null comment keeps the view visible and shows the placeholder instead.
            holder.setText(R.id.tv_comment, "无备注");
        }
        // The record rides on the button's tag and is read back in onClick, so a recycled row
        // passes the record it currently shows.
        holder.findView(R.id.tv_merge).setTag(record);
        holder.findView(R.id.tv_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // A tap does nothing until setMergeListener supplies a listener.
                    listener.onMerge((Record) v.getTag());
                }
            }
        });
    }

    public interface RecordMergeListener{
        void onMerge(Record record);
    }

    public void setMergeListener(RecordMergeListener listener) {
        this.listener = listener;
    }
}
