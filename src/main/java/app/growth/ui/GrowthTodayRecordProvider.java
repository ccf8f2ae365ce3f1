/*
 * Binds today's record row. The count is shown as formatted minutes and the time as the growth
 * value. Both the interval text and the value panel are hidden when the count is zero.
 */
package app.growth.ui;

import android.view.View;
import android.widget.TextView;

import app.growth.model.Timed;
import app.provider.BaseItemProvider;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimeFormatter;

public class GrowthTodayRecordProvider extends BaseItemProvider {

    public GrowthTodayRecordProvider() {
        super(Layouts.provider_growth_today_record_title);
    }

    @Override
    public void bindItem(RecyclerViewHolder vh, Object mData) {
        bindTodayRecord(vh, (Timed) mData);
    }

    public void bindTodayRecord(RecyclerViewHolder vh, Timed timed) {
        View group = vh.findView(ViewIds.cl_growth_value);
        TextView tvInterval = vh.findView(ViewIds.tv_interval);
        TextView tvValue = vh.findView(ViewIds.tv_growth_value);

        // Texts are filled before the visibility check, so hidden views still hold current values.
        tvInterval.setText(""+ TimeFormatter.formatMinutesChinese(timed.count));
        tvValue.setText(""+timed.time);
        // Only a count of exactly zero hides the views; a negative count stays visible.
        if (timed.count==0) {
            tvInterval.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
        }else {
            tvInterval.setVisibility(View.VISIBLE);
            group.setVisibility(View.VISIBLE);
        }

    }
}
