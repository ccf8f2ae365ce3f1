/*
 * Binds the gap between two plan cards on a timeline: a connecting axis line, an optional
 * touch-time marker, and an overlap warning. The line style depends on the range given to
 * setTimeRange. Until that is called, both bounds are the moment the provider was created.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.bean.plan.PlanTimelineBridgeItem;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.view.plan.PlanTimelineAxisView;
import com.mibenia.itime.view.plan.PlanTimelineTimeColumnView;

import java.util.Calendar;
import java.util.Collections;

/**
 * 卡片之间的桥接区。
 */
public class PlanTimelineBridgeProvider extends BaseItemProvider {
    private Calendar startTime = Calendar.getInstance();
    private Calendar endTime = Calendar.getInstance();

    public PlanTimelineBridgeProvider() {
        super(R.layout.list_item_plan_timeline_bridge);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, Object model) {
        PlanTimelineBridgeItem item = (PlanTimelineBridgeItem) model;
        bindTimelineBridge(holder, item);
    }

    public void bindTimelineBridge(RecyclerViewHolder holder, PlanTimelineBridgeItem item) {
        PlanTimelineTimeColumnView timeColumnView = holder.itemView.findViewById(R.id.time_column);
        TextView tvBridgeText = holder.itemView.findViewById(R.id.tv_bridge_text);
        PlanTimelineAxisView viewBridgeLine = holder.itemView.findViewById(R.id.view_bridge_line);

        // A touch minute that TimelineTimeUtils.isNotBeforeNow accepts for the current range draws
        // a fixed translucent dark gray line. Otherwise the line goes from the leading card's
        // color to the trailing card's color.
        if (item.touchMinute >= 0
                && TimelineTimeUtils.isNotBeforeNow(item.touchMinute, startTime, endTime)) {
            viewBridgeLine.setLineStyle(PlanTimelineAxisView.Style.SOLID, 0x59333333, 0x59333333);
        } else {
            viewBridgeLine.setLineStyle(PlanTimelineAxisView.Style.SOLID,
                    item.leadingColor, item.trailingColor);
        }

        // Overlapping cards show a warning text instead of a time marker. The line style has
        // already been set before this early return.
        if (item.overlapping) {
            timeColumnView.clear();
            tvBridgeText.setVisibility(View.VISIBLE);
            tvBridgeText.setText("时间有重叠");
            return;
        }

        tvBridgeText.setVisibility(View.GONE);
        // A negative touchMinute means there is no junction time, so the column is cleared instead
        // of marked.
        if (item.touchMinute >= 0) {
            timeColumnView.setCenterMarkers(Collections.singletonList(
                    new TimelineTimeUtils.TimeMarker(item.touchMinute, false)));
        } else {
            timeColumnView.clear();
        }
    }

    /**
     * Both calendars are cloned, so later changes to the caller's objects do not shift this range.
     */
    public void setTimeRange(Calendar startTime, Calendar endTime) {
        this.startTime = (Calendar) startTime.clone();
        this.endTime = (Calendar) endTime.clone();
    }
}
