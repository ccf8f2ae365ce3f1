/*
 * Binds a SummaryMemo row. The memo's type picks a label and a date text built from its target
 * year, month and day. The display mode fixed at construction caps how many lines of content show.
 * The memo is stored as the row's tag and read back in the click handler, so the listener receives
 * the memo from that view's latest bind.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.provider.RecyclerViewHolder;

public class SummaryMemoProvider2 extends BaseItemProvider{
    public interface SummaryMemoClickListener {
        void onMemoClick(SummaryMemo memo);
    }

    private SummaryMemoClickListener listener;
    private int displayMode;

    public SummaryMemoProvider2(int displayMode) {
        super(R.layout.summary_memo_provider);
        this.displayMode = displayMode;
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindMemo(helper, (SummaryMemo) item);
    }


    public void bindMemo(RecyclerViewHolder helper, final SummaryMemo summaryMemo) {
        final TextView tvType = helper.findView(R.id.tv_summary_type);
        final TextView tvTime = helper.findView(R.id.tv_summary_time);
        // Types 0, 1 and 2 show the year alone, the year and month, or the full year, month and
        // day. Any other type sets neither the label nor the date view.
        switch (summaryMemo.getType()){
            case 0:
                tvType.setText("年终总结");
                tvTime.setText(summaryMemo.targetYear + "年");

                break;
            case 1:
                tvType.setText("月度小结");
                tvTime.setText(summaryMemo.targetYear + "年" + summaryMemo.targetMonth + "月");
                break;
            case 2:
                tvType.setText("睡前复盘");
                tvTime.setText(summaryMemo.targetYear + "年" + summaryMemo.targetMonth + "月" + summaryMemo.targetDay + "日");
                break;
        }

        TextView tvComment = helper.findView(R.id.tv_comment);
        // Mode 1 allows up to 20 lines of content; every other value, including 0, falls back to 3
        // lines.
        if(displayMode == 1){
            //全文展示
            tvComment.setMaxLines(20);
        }else {
            //概要展示
            tvComment.setMaxLines(3);
        }
        tvComment.setText(summaryMemo.getContent());
        // The tag is read at tap time rather than captured, which ties the callback to whatever
        // memo the view was last bound with.
        helper.itemView.setTag(summaryMemo);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemoClick((SummaryMemo) v.getTag());
                }
            }
        });
    }

    public void setListener(SummaryMemoClickListener listener) {
        this.listener = listener;
    }
}
