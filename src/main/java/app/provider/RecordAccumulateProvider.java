/*
 * Binds one bar of a per-type time summary: the type name, its total minutes, its share of a grand
 * total and a horizontal bar sized against the largest total. Type ids -1 and -2 get synthetic
 * types with fixed labels and theme colors, and other ids are looked up in the record type
 * database. The caller must set totalMinutes and maxMinutes before binding, because the percent
 * text and the bar width read them. Clicks hand the bound RecordAccumulate to an optional
 * listener.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import app.res.Layouts;
import app.res.ViewIds;

public class RecordAccumulateProvider extends BaseItemProvider {

    private OnAccumulateClickListener listener;
    /**
     * Denominator of the percent text, shared by every row this provider binds.
     */
    private int totalMinutes;
    /**
     * Largest per-row total, so a row equal to it gets the full available width; at zero every bar
     * falls back to the minimum width.
     */
    private int maxMinutes;

    public RecordAccumulateProvider() {
        super(Layouts.item_record);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindAccumulate(holder, (RecordAccumulate) item);
    }

    public void bindAccumulate(final RecyclerViewHolder holder, final RecordAccumulate recordAccumulate) {
        RecordType recordType;
        if (recordAccumulate.getTypeId() == -1) {
            recordType = new RecordType();
            recordType.setTypeName("未记录");
            recordType.setTypeColor(ThemeColors.defaultColor);
        } else if (recordAccumulate.getTypeId() == -2) {
            recordType = new RecordType();
            recordType.setTypeName("今日剩余");
            recordType.setTypeColor(ThemeColors.remainingColor);
        } else {
            // The null check below handles any id for which the database returns no type.
            recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordAccumulate.getTypeId());
        }
        // An unknown type shows placeholder texts, clears the row's tag and click listener and
        // returns before the bar is set.
        if (recordType == null) {
            holder.setText(ViewIds.tv_title, "该类型已被删除");
            holder.setText(ViewIds.tv_value, "--");
            holder.setText(ViewIds.tv_percent, "--");
            holder.itemView.setTag(null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        Context context = holder.getRootView().getContext();
        holder.setText(ViewIds.tv_title, recordType.getTypeName());
        holder.setText(ViewIds.tv_value, "" + TimeFormatter.formatMinutesChinese(recordAccumulate.getTotalMinites()));
        holder.setText(ViewIds.tv_percent, "" + TimeFormatter.formatPercent(totalMinutes, recordAccumulate.getTotalMinites()));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RoundCornerProgressBar progress = holder.findView(ViewIds.rpb);
        int width = 0;
        if (maxMinutes != 0) { //可能出现除0异常
            // Scales the bar by the row's share of maxMinutes across the screen width less 24dp.
            // For example, on a 1080px screen with 24dp as 72px, 30 of 120 minutes gives
            // 1008*30/120 = 252px. Multiplying before dividing keeps integer precision.
            width = (screenWidth - DensityUtils.dpToPx(context, 24)) * recordAccumulate.getTotalMinites() / maxMinutes;
        }
        // A 12dp floor keeps short or zero totals visible as a stub.
        if (width < DensityUtils.dpToPx(context, 12)) {
            width = DensityUtils.dpToPx(context, 12);
        }
        // New params with all margins at zero replace whatever the layout or an earlier bind set,
        // with a fixed height of 8dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, DensityUtils.dpToPx(context, 8));
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        progress.setLayoutParams(layoutParams);
        progress.setProgressColor(recordType.getTypeColor());
        // The bar's length carries the proportion, so its fill is always full and only the color
        // tells the type apart.
        progress.setProgress(100);

        holder.itemView.setTag(recordAccumulate);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccumulateClick((RecordAccumulate) v.getTag());
                }
            }
        });
    }

    public void setMaxMinutes(int max) {
        this.maxMinutes = max;
    }

    public void setOnItemClickListener(OnAccumulateClickListener listener) {
        this.listener = listener;
    }

    public void setTotalMinutes(int minutes) {
        totalMinutes = minutes;
    }

    public interface OnAccumulateClickListener {
        void onAccumulateClick(RecordAccumulate recordAccumulate);
    }
}
