/*
 * Shows a merged summary row. The item's count is written followed by a fixed suffix, and its
 * interval minutes are formatted by TimeFormatter.formatMinutesChinese into the interval text.
 */
package app.provider;

import android.view.View;

import app.growth.summary.SummaryMergeItem;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class SummaryMergeProvider extends BaseItemProvider {

    public interface SummaryMergeListener {


    }

    public SummaryMergeProvider() {
        super(R.layout.list_item_summary_merge);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
       bindMerge(helper, (SummaryMergeItem) item);
    }

    public void bindMerge(RecyclerViewHolder helper, SummaryMergeItem mergeItem) {
        // A count of 3, for example, becomes "3" followed by the suffix. The empty-string prefix
        // on the next line likewise turns the formatter's result into a String.
        helper.setText(R.id.tv_count, String.valueOf(mergeItem.count)+"次，");
        helper.setText(R.id.tv_interval,""+TimeFormatter.formatMinutesChinese(mergeItem.intervalMinutes));
        helper.itemView.setTag(mergeItem);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
