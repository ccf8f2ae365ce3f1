/*
 * Shows the header for records left unmerged, with the same count and interval text as the merged
 * row, and forwards taps on its merge button to the listener. The item is stored as the button's
 * tag and read back in the click handler, so the listener gets the item from that button's latest
 * bind.
 */
package app.provider;

import android.view.View;

import app.growth.summary.OtherRecordsHeaderItem;
import com.mibenia.itime.R;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class SummaryUnmergeProvider extends BaseItemProvider {

    public interface SummaryUnmergeListener {
        void onUnmergeClick(OtherRecordsHeaderItem item);
    }

    private SummaryUnmergeListener listener;

    public SummaryUnmergeProvider() {
        super(R.layout.list_item_summary_unmerge);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
         bindUnmerge(helper, (OtherRecordsHeaderItem) item);
    }

    public void bindUnmerge(RecyclerViewHolder helper, OtherRecordsHeaderItem item) {
        // The formatting matches SummaryMergeProvider: the count plus a fixed suffix, then the
        // interval minutes passed through TimeFormatter.formatMinutesChinese.
        helper.setText(R.id.tv_count, String.valueOf(item.count)+"次，");
        helper.setText(R.id.tv_interval,""+TimeFormatter.formatMinutesChinese(item.intervalMinutes));
        helper.findView(R.id.tv_merge).setTag(item);
        helper.findView(R.id.tv_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnmergeClick((OtherRecordsHeaderItem) v.getTag());
                }
            }
        });
    }

    public void setListener(SummaryUnmergeListener listener) {
        this.listener = listener;
    }
}
