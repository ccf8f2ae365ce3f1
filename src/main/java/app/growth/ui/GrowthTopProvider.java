/*
 * Binds the header card for today's growth from a Bounds value. The left field is total growth,
 * bottom is the daily target and right is the last duration. Together they drive a circular
 * progress bar, an hour-minute view and a derived last value. Tapping the card calls the optional
 * TopClickCallback.
 */
package app.growth.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.utils.AppContext;
import app.growth.model.Bounds;
import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.view.CircleBarView;
import com.mibenia.itime.view.HourMinutesView;

public class GrowthTopProvider extends BaseItemProvider {

    /**
     * Public, so it can be assigned directly as well as through setListener; null disables click
     * handling.
     */
    public TopClickCallback listener;

    public GrowthTopProvider() {
        super(Layouts.item_today_growth_top);
    }

    @Override
    public void bindItem(RecyclerViewHolder vh, Object mData) {
        bindTopGrowth(vh, (Bounds) mData);
    }

    public void bindTopGrowth(RecyclerViewHolder vh, Bounds data) {

        TextView tvTotalGrowthValue = vh.findView(ViewIds.tv_total_growth);
        tvTotalGrowthValue.setText(String.valueOf(data.left));
        TextView tvDailyTarget = vh.findView(ViewIds.tv_target_growth);
        tvDailyTarget.setText(String.valueOf(data.bottom));
        CircleBarView cbv = vh.findView(ViewIds.cbv_progress);
        // A maximum of 100 makes the progress a percentage of the daily target.
        cbv.setMaxNum(100);

        // Meeting or passing the target caps progress at 100, so left 150 with bottom 100 gives
        // 100.
        if (data.left >= data.bottom) {
            cbv.setProgress(100);
        } else if (data.bottom > 0) {
            // Multiplying before dividing keeps precision, so left 40 with bottom 80 gives 50.
            cbv.setProgress(100 * data.left / data.bottom);
        }

        HourMinutesView hmLastTime = vh.findView(ViewIds.hm_last_time);
        hmLastTime.setColor(Color.WHITE);
        hmLastTime.setTimes(data.right);
        // Preferences are read on every bind, so a changed growth base shows on the next rebind.
        PreferenceManager preferenceManager = new PreferenceManager(AppContext.getContext());
        TextView tvLastValue = vh.findView(ViewIds.tv_last_value);
        // The division in parentheses runs before the multiplications. For example, right 20 with
        // a base whose hundredth is 2 gives 20 × 3 × 2 = 120.
        tvLastValue.setText(String.valueOf(data.right * 3 * (preferenceManager.getGrowthBase()/100)));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    public void setListener(TopClickCallback listener) {
        this.listener = listener;
    }

    public interface TopClickCallback {
        void onClicked();
    }
}
