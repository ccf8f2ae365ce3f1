/*
 * Draws one row of a per-type accumulated time chart: type name, formatted total, and a bar whose
 * width grows with the entry's start value relative to maxValue. setMaxValue must be called before
 * rows are bound, because every bind scales by it.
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

public class PlanAccumulateProvider extends BaseItemProvider {

    private int maxValue;

    public PlanAccumulateProvider() {
        super(Layouts.item_plan_accumulate);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindAccumulate(holder, (RecordEntry) item);
    }

    public void bindAccumulate(RecyclerViewHolder holder, RecordEntry recordEntry) {
        RecordType recordType = recordEntry.type;
        // A null type shows a placeholder title and dashes and leaves the bar untouched.
        if (recordType == null) {
            holder.setText(ViewIds.tv_title,"该类型已被删除");
            holder.setText(ViewIds.tv_value, "--");
            holder.setText(ViewIds.tv_percent, "--");
        } else {
            Context context = holder.getRootView().getContext();
            holder.setText(ViewIds.tv_title,recordType.getTypeName());
            holder.setText(ViewIds.tv_value,"" + TimeFormatter.formatMinutesChinese(recordEntry.start));
            int screenWidth = ScreenUtils.getScreenWidth(context);
            RoundCornerProgressBar bar = holder.findView(ViewIds.rpb);

            int width = 0;
            // With maxValue 0 the width stays 0 and is raised to the minimum below.
            if (maxValue != 0) {
                // 进度条可用宽度为屏幕宽度减去左侧标签宽度
                width = (screenWidth - DensityUtils.dip2px(context, 80)) * recordEntry.start / maxValue;
            }
            // Example at 3 px per dp: a 1080 px screen minus 240 px leaves 840 px, so start 30 out
            // of a max of 120 gives 210 px. Anything under 12 dp (36 px here) is raised to 12 dp
            // so small values stay visible.
            width = width < DensityUtils.dip2px(context, 12) ? DensityUtils.dip2px(context, 12) : width;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, DensityUtils.dip2px(context, 8));
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            bar.setLayoutParams(lp);
            bar.setProgressColor(recordType.getTypeColor());
            // Progress is always full, so the bar's width, not its progress, shows the value.
            bar.setProgress(100);
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
}
