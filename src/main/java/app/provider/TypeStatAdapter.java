/*
 * Fills one per-type statistics row from a TimeEntry: a colour swatch, the type name, the total
 * minutes in Chinese format and a percentage of percentBase. The caller chooses the layout through
 * the constructor, so that layout must contain all four view ids.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import app.res.ViewIds;

import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class TypeStatAdapter extends BaseItemProvider {
    /**
     * Total minutes that percentages are computed against. Zero means it is not set.
     */
    private int percentBase = 0;

    public TypeStatAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        TimeEntry entry = (TimeEntry) data;
        bindTypeStat(holder, entry);
    }

    public void bindTypeStat(RecyclerViewHolder holder, TimeEntry entry) {
        View colorview = holder.findView(ViewIds.view_type_color);
        // getRecordType must not be null here, because there is no fallback for a deleted type.
        colorview.setBackgroundColor(entry.getRecordType().getTypeColor());
        TextView tv_name = holder.findView(ViewIds.tv_type_name);
        tv_name.setText(entry.getRecordType().getTypeName());
        TextView tv_duration = holder.findView(ViewIds.tv_totaltime);
        tv_duration.setText(TimeFormatter.formatMinutesChinese(entry.getTotalMinute()));
        TextView tv_percent = holder.findView(ViewIds.tv_percent);
        // With no base set, the percent text is left as it was, so a recycled holder keeps the
        // previous row's percentage.
        if (percentBase != 0)
            tv_percent.setText(TimeFormatter.formatPercent(percentBase, entry.getTotalMinute()));
    }

    public void setPercentBase(int percentBase) {
        this.percentBase = percentBase;
    }
}
