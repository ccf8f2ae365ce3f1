/*
 * Binds a RecordAccumulate into a summary row with the type name, total time, share of
 * totalMinutes, a coloured bar scaled against maxMinutes, and a count. setTotalMinutes and
 * setMaxMinutes have to be called before the rows are bound, because bindSummary reads them at
 * bind time. Both default to 0, which gives an empty percent and the minimum bar width. A missing
 * type turns the row into dashes. Clicks report the holder's current adapter position.
 */
package app.provider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mibenia.itime.R;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.TimeFormatter;

public class SummaryAdapter extends BaseItemProvider {
    /**
     * The denominator for each row's percentage, usually the sum across all rows.
     */
    private int totalMinutes;
    /**
     * The total that gets the full bar width. 0 makes every bar fall back to the minimum.
     */
    private int maxMinutes;
    private OnSummaryItemClickListener listener;

    public SummaryAdapter() {
        super(R.layout.item_record_summary);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        RecordAccumulate item1 = (RecordAccumulate) item;
        bindSummary(holder,item1);
    }

    public void bindSummary(final RecyclerViewHolder holder, RecordAccumulate item) {
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(item.getTypeId());

        if(recordType!=null){
            Context context = holder.getRootView().getContext();
            holder.setText(R.id.tv_title, recordType.getTypeName());
            holder.setText(R.id.tv_value, "" + TimeFormatter.formatMinutesChinese(item.getTotalMinites()));
            holder.setText(R.id.tv_percent, formatPercent(totalMinutes,item.getTotalMinites()));
            int screenWidth = ScreenUtils.getScreenWidth(context);
            final RoundCornerProgressBar rpb = holder.findView(R.id.rpb);
            rpb.setVisibility(View.VISIBLE);

            // Bar width is (screen width − 32dp) × row minutes / maxMinutes. For a 1080px screen
            // at density 3, 32dp is 96px, so 30 of 60 minutes gives 984 × 30 / 60 = 492px.
            int width = maxMinutes==0?0:(screenWidth-DensityUtils.dpToPx(context,32))*item.getTotalMinites()/maxMinutes;
            // Clamped to at least 12dp so that tiny or zero totals still show a visible stub.
            if(width<DensityUtils.dpToPx(context,12))width = DensityUtils.dpToPx(context,12);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,DensityUtils.dpToPx(context,8));
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            rpb.setLayoutParams(lp);
            rpb.setProgressColor(recordType.getTypeColor());
            // Progress is always full. The bar's length comes only from the layout width set
            // above.
            rpb.setProgress(100f);
            // A count of 0 hides the count view, which otherwise shows, for example, "5次".
            if(item.getCount()!=0){
                holder.findView(R.id.tv_count).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_count, item.getCount()+"次");
            }else{
                holder.findView(R.id.tv_count).setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read when the tap happens, so rows that moved since
                        // binding still report their current index.
                        int position = holder.getAdapterPosition();
                        listener.onItemClick(position);
                    }
                }
            });
        }else{
            // A deleted type shows dashes, and any click listener from a previous binding is cleared.
            holder.itemView.setOnClickListener(null);
            holder.findView(R.id.tv_count).setVisibility(View.GONE);
            holder.findView(R.id.rpb).setVisibility(View.GONE);
            holder.setText(R.id.tv_title, "该类型已被删除");
            holder.setText(R.id.tv_value, "--");
            holder.setText(R.id.tv_percent, "--");
        }
    }

    /**
     * Works in whole per-mille and truncates. Total 3 and part 1 give 1000 / 3 = 333, shown as
     * "33.3%". Total 0 returns "" and avoids dividing by zero.
     */
    public static String formatPercent(int total,int part){
        String percent = "";
        if(total!=0){
            int f = part*1000/total;
            int i = f/10;
            int j = f%10;
            percent = i+"."+j+"%";
        }

        return percent;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setMaxMinutes(int maxMinutes) {
        this.maxMinutes = maxMinutes;
    }

    public void setListener(OnSummaryItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSummaryItemClickListener{
        public void onItemClick(int clickTimeType);
    }
}
