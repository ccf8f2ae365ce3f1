/*
 * Binds a frequently-done item row. The growth value panel shows only when the timestamp's time is
 * positive. A tap on the row is forwarded to an optional callback set through setListener.
 */
package app.growth.ui;

import android.view.View;
import android.widget.TextView;

import app.growth.model.Timestamp;
import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;

public class GrowthFrequentlyProvider extends BaseItemProvider {

    /**
     * May stay null; clicks are then ignored.
     */
    private ItemClickCallback listener;

    public GrowthFrequentlyProvider() {
        super(Layouts.provider_growth_frequently_things_title);
    }

    @Override
    public void bindItem(RecyclerViewHolder vh, Object mData) {
        bindFrequently(vh, (Timestamp) mData);
    }

    public void bindFrequently(RecyclerViewHolder vh, Timestamp timestamp) {
        View group = vh.findView(ViewIds.cl_growth_value);
        TextView tvValue = vh.findView(ViewIds.tv_growth_value);

        // A time of zero or below hides the whole value group, so a time of 0 gives GONE. Both
        // branches set visibility, so a rebound holder never keeps the previous item's state.
        if (timestamp.time>0) {
            group.setVisibility(View.VISIBLE);
            tvValue.setText(""+timestamp.time);
        } else {
            group.setVisibility(View.GONE);
        }

        // The listener field is read at click time rather than bind time, so a callback set after
        // binding still receives taps. Each bind installs a fresh click handler on the row.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });

    }

    public void setListener(ItemClickCallback listener) {
        this.listener = listener;
    }

    public interface ItemClickCallback {
        void onClicked();
    }
}
