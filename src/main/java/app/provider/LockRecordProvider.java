/*
 * Binds a lock-phone record row: the start time, a fixed type label in black, the current theme
 * color as the color strip and the interval formatted from minutes, with the comment view hidden.
 * Because the caller supplies the layout, that layout must contain every view id looked up here.
 * Row clicks pass the record stored in the item view's tag to an optional listener.
 */
package app.provider;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import app.res.ViewIds;

public class LockRecordProvider extends BaseItemProvider {

    private OnLockRecordClickListener listener;

    /**
     * Any layout passed in must provide tv_start, tv_type_name, view_type_color, tv_comment and
     * tv_interval, or the lookups below fail.
     */
    public LockRecordProvider(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindLockRecord(holder, (LockPhoneRecord) item);
    }

    public void bindLockRecord(final RecyclerViewHolder holder, LockPhoneRecord record) {

        holder.setText(ViewIds.tv_start, record.getStartTime());

        TextView tv_type_name = holder.findView(ViewIds.tv_type_name);

        View view_type_color = holder.findView(ViewIds.view_type_color);

        tv_type_name.setText("锁机");
        tv_type_name.setTextColor(Color.BLACK);

        // The strip color is read from the row's context on every bind, so it follows the theme in
        // effect at bind time.
        view_type_color.setBackgroundColor(ThemeUtils.getThemeColor(holder.getRootView().getContext()));

        // Hidden on every bind, so this row never shows a comment.
        holder.findView(ViewIds.tv_comment).setVisibility(View.GONE);

        holder.setText(ViewIds.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));

        holder.itemView.setTag(record);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLockRecordClick((LockPhoneRecord) v.getTag());
                }
            }
        });
    }

    public void setOnLockRecordClickListener(OnLockRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnLockRecordClickListener {
        void onLockRecordClick(LockPhoneRecord record);
    }
}
