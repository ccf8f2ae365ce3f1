/*
 * Draws one accumulated-time row per RecordEntry: the type name, the entry's start value formatted
 * as Chinese minutes, and a bar whose width is scaled against the largest value passed to
 * setMaxMinutes. When the RecordType is missing, the row shows a deleted-type message with dashes
 * instead. If setMaxMinutes has not been called with a non-zero value, every bar falls back to the
 * minimum width.
 */
package app.provider;

import android.content.Context;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

import app.model.RecordEntry;
import app.res.Layouts;
import app.res.ViewIds;

/**
 * 累计
 */
public class PlanAccumulateAdapter extends BaseItemProvider {
    /**
     * Largest value among the rows. Zero means it is unset and turns off proportional widths.
     */
    private int maxMinutes;//最大分钟数

    public PlanAccumulateAdapter() {
        super(Layouts.item_plan_accumulate);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        RecordEntry recordEntry = (RecordEntry) data;
        bindPlanAccumulate(holder, recordEntry);
    }

    public void bindPlanAccumulate(RecyclerViewHolder holder, RecordEntry entry) {
        RecordType recordType = entry.type;
        if (recordType == null) {

            holder.setText(ViewIds.tv_title, "该类型已被删除");
            holder.setText(ViewIds.tv_value, "--");
            holder.setText(ViewIds.tv_percent, "--");
        } else {
            Context context = holder.getRootView().getContext();
            holder.setText(ViewIds.tv_title, recordType.getTypeName());
            holder.setText(ViewIds.tv_value, "" + TimeFormatter.formatMinutesChinese(entry.start));
            int percent = 0;
            int maxWidth = (ScreenUtils.getScreenWidth(context)) / 2;
            RoundCornerProgressBar progressBar = holder.findView(ViewIds.rpb);
            // Bars span at most half the screen minus 32 dp. Example: a 1080 px screen at density
            // 3 gives 540 − 96 = 444 px, so an entry of 30 against a max of 120 gets 444 × 30 /
            // 120 = 111 px. Multiplying before dividing keeps small ratios from truncating to
            // zero. Despite its name, percent holds a pixel width.
            if (maxMinutes != 0) {
                int margen = 32;//避免顶满屏幕
                maxWidth = maxWidth - DensityUtils.dp2px(context, margen);
                percent = maxWidth * entry.start / maxMinutes;
            }
            // Clamps the width to at least 12 dp, so a zero or tiny value still shows a visible
            // bar.
            if (percent < DensityUtils.dp2px(context, 12))
                percent = DensityUtils.dp2px(context, 12);

            // The width comes from the calculation above, the height is fixed at 8 dp, and all
            // margins are set to zero.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(percent, DensityUtils.dp2px(context, 8));
            int margin = 0;
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = margin;
            params.bottomMargin = margin;
            progressBar.setLayoutParams(params);
            int color = recordType.getTypeColor();

            progressBar.setProgressColor(color);
            // Progress is fixed at 100 so the bar is fully filled and only its length shows the
            // value.
            progressBar.setProgress(100);
        }


    }


    public void setMaxMinutes(int minutes) {
        maxMinutes = minutes;
    }
}
