/*
 * Binds a RecordAccumulate whose id is a sub-category id into an analysis row: the sub-category
 * title, the duration, its share of the total, and a bar scaled against the largest total and
 * coloured from the sub-category's colour string. An id with no matching sub-category is shown as
 * a grey unclassified entry. setTotalMinutes and setMaxMinutes should be called before binding,
 * since they supply the percentage denominator and the value that earns a full-width bar.
 */
package app.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.R;

public class RecordSubTypeAnalysisProvider extends BaseItemProvider {

    /**
     * Largest total in the list; the item with this total gets the full bar width, and 0 leaves
     * every bar at its minimum.
     */
    private int maxMinutes;
    /**
     * Denominator for percentText; 0 makes every percentage empty.
     */
    private int totalMinutes;

    public RecordSubTypeAnalysisProvider() {
        super(R.layout.item_record_analysis);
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
        // This truncates: 2 of 3 gives 666, shown as "66.6%". numerator * 1000 must stay within int
        // range.
        int m = numerator * 1000 / denominator;//先计算出3位数，再截取出2位数
        return "" + m / 10 + "." + m % 10 + "%";
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object data) {
        bindSubType(holder, (RecordAccumulate) data);
    }

    public void bindSubType(RecyclerViewHolder holder, RecordAccumulate accumulate) {
        RecordSubTypeDbManager dbManager = RecordSubTypeDbManager.getInstance();
        // Here getTypeId holds a sub-category id, which is looked up in RecordSubTypeDbManager
        // rather than in the category table.
        RecordSubType subType = dbManager.getRecordSubTypeById(accumulate.getTypeId());
        if(subType == null){
            //其他未归类
            subType = new RecordSubType(-1L,-1L,"#BEBEBE","未归类",0,0,"",0,0,0);
        }
        Context context = holder.getRootView().getContext();

        holder.setText(R.id.tv_title, subType.getTitle());
        holder.setText(R.id.tv_value, "" + TimeFormatter.formatMinutesChinese(accumulate.getTotalMinites()));
        holder.setText(R.id.tv_percent, "" + percentText(totalMinutes, accumulate.getTotalMinites()));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RoundCornerProgressBar rpb = ((RoundCornerProgressBar) holder.findView(R.id.rpb));
        int width = 0;
        if(maxMinutes != 0){
            // Uses the same scaling as the category rows. For example, a 1080 px screen at density
            // 3 leaves 984 px, and 30 of 90 minutes gives 984 * 30 / 90 = 328 px. The int product
            // must not overflow.
            width = (screenWidth - DensityUtils.dpToPx(context, 32f)) * accumulate.getTotalMinites() / maxMinutes;
        }
        //设置最小值
        if(width < DensityUtils.dpToPx(context, 12f)){
            // A 12dp minimum keeps a zero total visible as a stub.
            width = DensityUtils.dpToPx(context, 12f);
        }
        LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(width,
                DensityUtils.dpToPx(context,8f));
        linearParams.leftMargin = 0;
        linearParams.rightMargin = 0;
        linearParams.topMargin = 0;
        linearParams.bottomMargin = 0;
        rpb.setLayoutParams(linearParams);
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour such as "#RRGGBB".
        rpb.setProgressColor(Color.parseColor(subType.getColor()));
        rpb.setProgress(100f);

        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // no listener is attached, so the click is not forwarded
            }
        });
    }

    public void setMaxMinutes(int maxMinutes){
        this.maxMinutes = maxMinutes;
    }

    public void setTotalMinutes(int totalMinutes){
        this.totalMinutes = totalMinutes;
    }

    public interface RecordSubTypeAnalysisListener{

    }
}
