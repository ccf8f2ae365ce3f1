/*
 * Binds a Record into a growth history row: time span, type name and color looked up by type id,
 * optional sub-type and comment, interval, computed growth value and multiplier. When the type
 * lookup fails, the row shows a placeholder name in EMPTY_TYPE_COLOR and hides the comment and
 * sub-type. A tap on the row passes the bound Record to the optional RecordClickListener.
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
import com.mibenia.itime.utils.GrowthCalculator;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import java.util.Locale;
import app.res.Layouts;
import app.res.ViewIds;

public class GrowthRecordProvider extends BaseItemProvider {

    private GrowthRecordProvider.RecordClickListener listener;

    public GrowthRecordProvider() {
        super(Layouts.list_item_growth_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (Record) item);
    }

    public void bindItem(final RecyclerViewHolder holder, final Record record) {
        holder.setText(ViewIds.tv_start, record.getStartTime() + "~" + record.getEndTime());
        TextView tvSubTitle = holder.findView(ViewIds.tag);
        TextView tvTypeName = holder.findView(ViewIds.tv_type_name);
        TextView tvInterval = holder.findView(ViewIds.tv_interval);
        TextView tvGrowth = holder.findView(ViewIds.tv_growth_value);
        TextView tvGrowthMultiple = holder.findView(ViewIds.tv_growth_multiple);
        View viewColor = holder.findView(ViewIds.view_type_color);
        // The type and sub-type are queried from their database managers on every bind, so each
        // bound row costs these lookups.
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
        RecordSubType recordSubType = null;
        if (recordType != null) {
            // The sub-type is only looked up when the type exists, and an empty or null id skips
            // the lookup. The id string must parse as a long, since Long.parseLong throws
            // NumberFormatException otherwise.
            if (!TextUtils.isEmpty(record.getSubTypeId())) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(Long.parseLong(record.getSubTypeId()));
            }
            tvTypeName.setText(recordType.getTypeName());
            // Text and stripe colors are set in both branches because a recycled holder may still
            // carry the colors of the other branch.
            tvTypeName.setTextColor(Color.BLACK);
            if (!TextUtils.isEmpty(record.getComment())) {
                holder.findView(ViewIds.tv_comment).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_comment, record.getComment());
            } else {
                holder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            }
            if (recordSubType != null) {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(String.format(Locale.getDefault(), "•%s", recordSubType.getTitle()));
            } else {
                tvSubTitle.setVisibility(View.GONE);
            }
            viewColor.setBackgroundColor(recordType.getTypeColor());
            tvInterval.setTextColor(0xff727272);
        } else {
            tvTypeName.setText("未记录");
            tvTypeName.setTextColor(ThemeColors.EMPTY_TYPE_COLOR);
            viewColor.setBackgroundColor(ThemeColors.EMPTY_TYPE_COLOR);
            tvInterval.setTextColor(ThemeColors.EMPTY_TYPE_COLOR);
            holder.findView(ViewIds.tv_comment).setVisibility(View.GONE);
            tvSubTitle.setVisibility(View.GONE);
        }

        // Interval, growth value and multiplier are written whether or not the type exists.
        holder.setText(ViewIds.tv_interval, "" + TimeFormatter.formatMinutesChinese(record.getIntervalMinites()));

        // The growth value comes from GrowthCalculator.calculateRecordGrowth and is shown in its
        // string form.
        tvGrowth.setText(String.format(Locale.getDefault(), "%s", GrowthCalculator.calculateRecordGrowth(record)));
        // The multiplier is stored in tenths, so 20 displays as "2.0x".
        tvGrowthMultiple.setText(String.format(Locale.getDefault(), "%.1fx", record.getGrowthMultiple() / 10f));

        // The click handler reads the record from the tag, so it reports whatever record was bound
        // last.
        holder.itemView.setTag(record);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRecordClick((Record) view.getTag());
                }
            }
        });
    }

    public void setListener(GrowthRecordProvider.RecordClickListener listener) {
        this.listener = listener;
    }

    public interface RecordClickListener {
        void onRecordClick(Record record);
    }
}
