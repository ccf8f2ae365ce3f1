/*
 * Binds a Record into a comment-list row showing its time range, formatted date, duration and
 * comment. The comment view is made visible in both branches, and an empty or null comment is
 * replaced by a fixed placeholder text.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;

import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.R;
import com.mibenia.itime.utils.DateUtils;

public class RecordCommentListProvider extends BaseItemProvider {

    public RecordCommentListProvider() {
        super(R.layout.list_item_record_comment_list);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object type) {
        // Callers must pass a Record; any other object fails the cast.
        bindComment(holder, (Record) type);
    }

    public void bindComment(RecyclerViewHolder holder, Record record) {
        holder.setText(R.id.tv_start_end, record.getStartTime() + "~" + record.getEndTime());
        // The record stores year, month and day separately, and DateUtils.formatDate joins them
        // into one date string.
        holder.setText(R.id.tv_date, DateUtils.formatDate(record.getYear(), record.getMonth(), record.getDay()));
        holder.setText(R.id.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));

        if (!TextUtils.isEmpty(record.getComment())) {
            holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_comment, record.getComment());
        } else {
            holder.findView(R.id.tv_comment).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_comment, "无备注");
        }
    }
}
