/*
 * Binds one RecordAccumulate row of a per-type summary. It looks up the record type, shows its
 * name, total time, share of the overall total and count, and sizes a colored bar in proportion to
 * the row's minutes against the largest row. The maxMinutes and totalMinutes fields are shared by
 * all rows and must be set through their setters before binding. Left at 0, the share text is
 * empty and every bar gets the minimum width. A deleted type shows placeholder text and hides the
 * bar.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.res.ViewIds;
import app.res.Layouts;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

public class RecordAnalysisProvider extends BaseItemProvider {
    private int maxMinutes;
    private int totalMinutes;

    public RecordAnalysisProvider() {
        super(Layouts.item_record_analysis);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        RecordAccumulate accumulate = (RecordAccumulate) item;
        bindRecordAnalysis(holder,accumulate);
    }

    public void bindRecordAnalysis(RecyclerViewHolder holder, RecordAccumulate accumulate) {
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
        if (recordType!=null){
            Context context = holder.getRootView().getContext();
            holder.setText(ViewIds.tv_title,recordType.getTypeName());
            holder.setText(ViewIds.tv_value,""+TimeFormatter.formatMinutesChinese(accumulate.getTotalMinites()));
            holder.setText(ViewIds.tv_percent,""+formatPercent(totalMinutes,accumulate.getTotalMinites()));
            int screenWidth = ScreenUtils.getScreenWidth(context);
            RoundCornerProgressBar rpb = holder.findView(ViewIds.rpb);
            int proWidth=0;
            if (maxMinutes!=0) {
                // The width available is the screen width minus 32dp, and multiplying before
                // dividing keeps integer precision. For example, with 984px available, 60 of a
                // 120-minute maximum gives 984*60/120 = 492px.
                proWidth = (screenWidth - DensityUtils.dpToPx(context, 32.0f))* accumulate.getTotalMinites() / maxMinutes;
            }
            // Bars are never narrower than 12dp, so rows with very few minutes or a zero maximum
            // still show a visible stub.
            if (proWidth<DensityUtils.dpToPx(context,12.0f)){
                proWidth= DensityUtils.dpToPx(context,12.0f);
            }
            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(proWidth,DensityUtils.dpToPx(context,8.0f));
            layoutParams.leftMargin=0;
            layoutParams.rightMargin=0;
            layoutParams.topMargin=0;
            layoutParams.bottomMargin=0;
            rpb.setLayoutParams(layoutParams);
            rpb.setProgressColor(recordType.getTypeColor());
            // Progress is always full, so the bar's width, not its progress value, carries the
            // amount.
            rpb.setProgress(100.0F);
            rpb.setVisibility(View.VISIBLE);

            // A count of 0 removes the count view from the layout instead of showing a zero.
            if (accumulate.getCount()!=0){
                holder.findView(ViewIds.tv_count).setVisibility(View.VISIBLE);
                holder.setText(ViewIds.tv_count,accumulate.getCount()+"次");
            }else{
                holder.findView(ViewIds.tv_count).setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no listener is bound, the click is consumed without action
                }
            });
        }else{
            holder.setText(ViewIds.tv_title,"该类型已被删除");
            holder.setText(ViewIds.tv_value,"--");
            holder.setText(ViewIds.tv_percent,"--");
            // INVISIBLE rather than GONE keeps the bar's space, so the row height matches rows
            // that have a type.
            holder.findView(ViewIds.rpb).setVisibility(View.INVISIBLE);
            holder.findView(ViewIds.tv_count).setVisibility(View.GONE);
        }
    }


    /**
     * Returns the share as a percentage with one truncated decimal, worked out in permille with
     * int arithmetic. For example, 45 of 300 gives 45000/300 = 150, shown as "15.0%", and 1 of 3
     * gives 333, shown as "33.3%". A total of 0 returns an empty string, and part must stay below
     * about 2,147,483 for part*1000 not to overflow.
     */
    public static String formatPercent(int total, int part) {
        if (total == 0) {
            return "";
        }
        int permille = ((part * 1000) / total);
        return (permille / 10) + "." + (permille % 10) + "%";
    }

    public void setMaxMinutes(int maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }


    public interface  RecordAnalysisClickListener{

    }
}
