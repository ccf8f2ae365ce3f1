/*
 * Binds a gap between plans on the timeline by comparing the gap's start and end minutes with the
 * two calendars to choose the axis colors, the gap text and the time-column markers. setRange
 * supplies those calendars, which every TimelineTimeUtils call here reads. Until it is called,
 * both hold the instances created at construction. A tap reports the gap item together with a
 * display time, computed as explained at the displayTime line.
 */
package app.provider;

import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.R;

import com.mibenia.itime.bean.plan.PlanTimelineGapItem;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.PlanTimelineBuilder;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.view.plan.PlanTimelineAxisView;
import com.mibenia.itime.view.plan.PlanTimelineTimeColumnView;

import java.util.Calendar;
import java.util.List;

public class PlanTimelineGapProvider extends BaseItemProvider {
    public interface PlanGapClickListener {
        void onGapClick(PlanTimelineGapItem gapItem, String date);
    }


    private PlanTimelineGapProvider.PlanGapClickListener listener;
    /**
     * Both calendars are shared by every row this provider binds.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();

    public PlanTimelineGapProvider() {
        super(R.layout.list_item_plan_timeline_gap);
    }

    @Override
    public void bindItem(RecyclerViewHolder helper, Object item) {
        bindGap(helper, (PlanTimelineGapItem) item);
    }

    public void bindGap(RecyclerViewHolder helper, PlanTimelineGapItem gapItem) {
        PlanTimelineTimeColumnView timeColumnView = helper.itemView.findViewById(R.id.time_column);
        TextView tvGap = helper.itemView.findViewById(R.id.tv_gap_text);
        PlanTimelineAxisView tvLineView = helper.itemView.findViewById(R.id.view_gap_line);

        // hideLine chooses the stored duration text further down, and hideTime switches both ends
        // of the axis to a fixed color value.
        boolean hideLine = TimelineTimeUtils.isNotAfterNow(gapItem.endMinute, startCalendar, endCalendar);
        boolean hideTime = TimelineTimeUtils.isNotBeforeNow(gapItem.startMinute, startCalendar, endCalendar);

        int beginColor = gapItem.leadingColor;
        int endColor = gapItem.trailingColor;

        boolean isInGap = TimelineTimeUtils.isTodayInRange(gapItem.startMinute, gapItem.endMinute, startCalendar, endCalendar);

        // hideTime wins when both it and isInGap hold, so the whole dashed axis takes the fixed
        // color. Only when isInGap holds alone does the axis run from the leading color to that
        // fixed color. Otherwise the item's leading and trailing colors are kept.
        if (hideTime) {
            //在当前时间之前
            beginColor = 1496527667;
            endColor = 1496527667;
        } else if (isInGap) {
            //当前时间在间隔内
            beginColor = gapItem.leadingColor;
            endColor = 1496527667;
        }

        tvLineView.setLineStyle(PlanTimelineAxisView.Style.DASHED,beginColor ,endColor);

        List markers = TimelineTimeUtils.createNowMarkers(gapItem.startMinute, gapItem.endMinute, startCalendar, endCalendar);
        timeColumnView.setRangeMarkers(gapItem.startMinute, gapItem.endMinute, markers);

        // minutes is used only in the else branch; when hideLine holds, the text comes from
        // gapItem.minutes instead.
        int minutes = TimelineTimeUtils.resolveMinuteOrNow(gapItem.minutes, isInGap, gapItem.endMinute, endCalendar);
        if (hideLine) {
            tvGap.setText(TimelineTimeUtils.formatMinuteText(gapItem.minutes));
        } else {
            tvGap.setText(TimelineTimeUtils.describeNextTaskDistance(isInGap, minutes));
        }

        // When isInGap holds, the display time is endCalendar's minute of day formatted by
        // PlanTimelineBuilder.formatMinutes; otherwise it is the gap's own startTime. The click
        // handler captures displayTime and gapItem, so a tap passes on the values computed at bind
        // time, not at tap time.
        String displayTime = isInGap
                ? PlanTimelineBuilder.formatMinutes(TimelineTimeUtils.minuteOfDay(endCalendar))
                : gapItem.startTime;
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGapClick(gapItem, displayTime);
                }
            }
        });
    }

    public void setListener(PlanGapClickListener listener) {
        this.listener = listener;
    }

    /**
     * The clones keep later changes to the caller's calendars from reaching this provider. Rows
     * already bound keep the values computed from the old range until they are bound again.
     */
    public void setRange(Calendar tempStartCalendar, Calendar tempEndCalendar) {
        startCalendar = (Calendar) tempStartCalendar.clone();
        endCalendar = (Calendar) tempEndCalendar.clone();
    }
}
