/*
 * Binds a RecordAccumulate, the total minutes spent in one category, into a row showing the
 * category name, the duration, its share of the overall total, and a horizontal bar scaled against
 * the largest total. The owner should call setTotalMinutes and setMaxMinutes before rows are
 * bound. While the total is zero the percentage is empty, and while the maximum is zero every bar
 * stays at its minimum width. A typeId of -1 stands for unrecorded time and is drawn with
 * ThemeColors.UNRECORDED_COLOR without a database lookup.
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
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.R;

public class RecordAccumulateProvider2 extends BaseItemProvider {

    /**
     * Largest total among the listed items; the item with this total gets a bar spanning the full
     * usable width.
     */
    private int maxMinutes;
    private RecordAccumulateClickListener listener;
    /**
     * Sum of all totals, used as the denominator of the percentage.
     */
    private int totalMinutes;

    public RecordAccumulateProvider2(){
        super(R.layout.item_record);
    }

    /**
     * 提供分数求百分点形式，保留1位小数
     *
     * @param denominator 除数（分母）
     * @param numerator   被除数（分子）
     */
    public static String percentText(int denominator, int numerator) {
        if (denominator == 0) {//避免出现分数分母为0的问题
            return "";
        }
        // This truncates rather than rounds: 1 of 3 gives 333, shown as "33.3%". numerator * 1000
        // must fit an int, so numerator can be at most 2147483.
        int m = numerator * 1000 / denominator;//先计算出3位数，再截取出2位数
        return "" + m / 10 + "." + m % 10 + "%";
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindAccumulate(holder, (RecordAccumulate) data);
    }

    public void bindAccumulate(RecyclerViewHolder holder, RecordAccumulate accumulate) {

        RecordType recordType = null;
        // The -1 id builds a throwaway RecordType in memory, so the rest of the method treats
        // unrecorded time like any other category.
        if (accumulate.getTypeId() == -1) {
            recordType = new RecordType();
            recordType.setTypeName("未记录");
            recordType.setTypeColor(ThemeColors.UNRECORDED_COLOR);
        } else {
            recordType = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
        }
        if (recordType == null) {//可能类型被删除了
            holder.setText(R.id.tv_title, "该类型已被删除");
            holder.setText(R.id.tv_value, "--");
            holder.setText(R.id.tv_percent, "--");
            // Clearing the click listener and hiding the bar stop a recycled row from keeping the
            // previous item's action and bar.
            holder.itemView.setOnClickListener(null);
            holder.findView(R.id.rpb).setVisibility(View.GONE);
            return;
        }

        Context context = holder.getRootView().getContext();

        holder.setText(R.id.tv_title, recordType.getTypeName());
        holder.setText(R.id.tv_value, "" + TimeFormatter.formatMinutesChinese(accumulate.getTotalMinites()));
        holder.setText(R.id.tv_percent, "" + percentText(totalMinutes, accumulate.getTotalMinites()));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RoundCornerProgressBar rpb = ((RoundCornerProgressBar) holder.findView(R.id.rpb));
        // Made visible again because the deleted-category branch hides the bar on recycled rows.
        rpb.setVisibility(View.VISIBLE);
        int width = 0;
        if (maxMinutes != 0) {
            // The usable width is the screen minus 32dp of margins, scaled by this total over the
            // maximum. For example, a 1080 px screen at density 3 leaves 1080 - 96 = 984 px, and
            // 60 of 120 minutes gives 984 * 60 / 120 = 492 px. The product is an int and must stay
            // within int range.
            width = (screenWidth - DensityUtils.dpToPx(context, 32f)) * accumulate.getTotalMinites() / maxMinutes;
        }
        //设置最小值
        if (width < DensityUtils.dpToPx(context, 12f)) {
            // A 12dp floor keeps small and zero totals visible as a short bar.
            width = DensityUtils.dpToPx(context, 12f);
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width,
                DensityUtils.dpToPx(context, 8f));
        linearParams.leftMargin = 0;
        linearParams.rightMargin = 0;
        linearParams.topMargin = 0;
        linearParams.bottomMargin = 0;
        rpb.setLayoutParams(linearParams);
        rpb.setProgressColor(recordType.getTypeColor());
        // Progress is always full: the bar's length, not its fill, shows the proportion.
        rpb.setProgress(100f);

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

    public interface RecordAccumulateClickListener {
        void onItemClick(int position);
    }

    public void setClickListener(RecordAccumulateClickListener listener) {
        this.listener = listener;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }
}
