/*
 * Renders one category row of a time summary from a RecordAccumulate. It shows the sub-type title,
 * the formatted duration, the share of the total, an occurrence count, and a bar whose width
 * scales against the largest category. totalMinutes and maxMinutes are provider fields shared by
 * every row, so the caller sets both before binding. Row taps report only the adapter position.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import app.res.Layouts;
import app.res.ViewIds;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

public class RecordSummaryProvider extends BaseItemProvider {
    private RecordSummaryListener listener;
    /**
     * Minutes of the largest category. A category with this total fills the full bar width; 0
     * leaves every bar at the minimum width.
     */
    private int maxMinutes;
    /**
     * Denominator for the percent text; 0 makes that text empty.
     */
    private int totalMinutes;

    public RecordSummaryProvider() {
        super(Layouts.item_record_summary);
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindRecordSummary(holder, (RecordAccumulate) item);
    }

    public void bindRecordSummary(final RecyclerViewHolder holder, RecordAccumulate bean) {

        // typeId is looked up as a sub-type id. A miss gives a fixed fallback title and a light
        // gray bar.
        RecordSubType subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(bean.getTypeId());
        Context context = holder.getRootView().getContext();
        if (subType != null) {
            holder.setText(ViewIds.tv_title, subType.getTitle());
        } else {
            holder.setText(ViewIds.tv_title, "其他");
        }
        holder.setText(ViewIds.tv_value, "" + TimeFormatter.formatMinutesChinese(bean.getTotalMinites()));
        holder.setText(ViewIds.tv_percent, "" + formatPercent(totalMinutes, bean.getTotalMinites()));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RoundCornerProgressBar rpb = holder.findView(ViewIds.rpb);

        int width = 0;
        if (maxMinutes != 0) {
            // Full width is the screen width minus 32dp. E.g. with 1000 px available, a 30-minute
            // category and a 120-minute max: 1000*30/120 = 250 px.
            width = (screenWidth - DensityUtils.dp2px(context, 32f)) * bean.getTotalMinites() / maxMinutes;
        }
        // 最小宽度
        if (width < DensityUtils.dp2px(context, 12f)) {
            width = DensityUtils.dp2px(context, 12f);
        }


        // Fresh params with a fixed 8dp height and zero margins replace whatever the layout file
        // gave the bar.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, 8f));
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        rpb.setLayoutParams(lp);

        if (subType != null) {
            // Color.parseColor throws IllegalArgumentException for a malformed string, so the
            // stored color must be a valid color string such as "#rrggbb".
            rpb.setProgressColor(Color.parseColor(subType.getColor()));
        } else {
            rpb.setProgressColor(Color.parseColor("#e5e5e5"));
        }

        // Progress is fixed; how long the bar is comes from its width, not from its progress.
        rpb.setProgress(100);

        // The count label is hidden when the count is 0.
        if (bean.getCount() != 0) {
            holder.findView(ViewIds.tv_count).setVisibility(View.VISIBLE);
            holder.setText(ViewIds.tv_count, "" + bean.getCount() + "次");
        } else {
            holder.findView(ViewIds.tv_count).setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

    }


    public void setMaxMinutes(int maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    /**
     * Works in integer tenths of a percent and truncates. E.g. value 37, total 120 gives
     * 37*1000/120 = 308, shown as "30.8%". A zero total returns "".
     */
    public static String formatPercent(int total, int value) {
        if (total != 0) {
            int percent = value * 1000 / total;
            return (percent / 10) + "." + (percent % 10) + "%";
        } else {
            return "";
        }

    }

    public interface RecordSummaryListener {
        void onItemClick(int position);
    }

    public void setListener(RecordSummaryListener listener) {
        this.listener = listener;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }
}
