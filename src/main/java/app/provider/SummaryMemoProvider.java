/*
 * Binds a SummaryMemo into a memo row with a fixed title and the memo's content, and forwards taps
 * on the row to the optional SummaryMemoClickListener. A null memo is accepted and shown with
 * placeholder content.
 */
package app.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.provider.RecyclerViewHolder;
import app.res.Layouts;
import app.res.ViewIds;

public class SummaryMemoProvider extends BaseItemProvider {

    private SummaryMemoClickListener listener;

    public SummaryMemoProvider() {
        super(Layouts.list_item_plan_summary_memo);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object item) {
        bindItem(holder, (SummaryMemo) item);
    }

    public void bindItem(final RecyclerViewHolder holder, final SummaryMemo summaryMemo) {
        TextView tvTitle = holder.findView(ViewIds.tv_title);
        TextView tvContent = holder.findView(ViewIds.tv_content);
        // The title is the same fixed text for every memo.
        tvTitle.setText("睡前复盘");

        // 设置内容为备忘内容
        String content = summaryMemo != null ? summaryMemo.getContent() : "";
        // A null memo or empty content shows placeholder text instead.
        tvContent.setText(TextUtils.isEmpty(content) ? "暂无内容" : content);

        // 设置Tag和点击事件
        holder.itemView.setTag(summaryMemo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instanceof check skips the callback when a null memo was bound, since the
                // tag is then null.
                if (listener != null && view.getTag() instanceof SummaryMemo) {
                    listener.onMemoClick((SummaryMemo) view.getTag());
                }
            }
        });
    }

    public void setListener(SummaryMemoClickListener listener) {
        this.listener = listener;
    }

    public interface SummaryMemoClickListener {
        void onMemoClick(SummaryMemo summaryMemo);
    }
}
