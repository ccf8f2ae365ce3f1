/*
 * Renders one row of a plan timeline. The row has the activity name (struck through when done), an
 * optional comment, a capsule bar, a time column of markers, and two axis segments above and below
 * the capsule. The item's flags and length pick one of three layouts: untimed, point in time, or
 * duration. That choice sets the capsule height, which marker method the time column gets, and the
 * axis colors. Past and progress checks use the calendar range held in the fields. After layout, a
 * posted task resizes the axis segments to fit the content. Taps on the capsule, check icon, row
 * and clock go to the optional listener.
 */
package app.provider;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.bean.plan.PlanTimelineTaskItem;
import com.mibenia.itime.provider.RecyclerViewHolder;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.PlanTimelineBuilder;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.view.plan.PlanTimelineCapsuleView;
import com.mibenia.itime.view.plan.PlanTimelineTimeColumnView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 计划时间轴任务条目 Provider
 * 绑定布局 list_item_plan_timeline_task
 */
public class PlanTimelineTaskAdapter extends BaseItemProvider {

    private PlanTimelineListener listener;
    /**
     * Both bounds start as the moment the adapter was created, until setDateRange replaces them
     * with copies. They are passed to every TimelineTimeUtils call for past, progress and marker
     * checks.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();

    public PlanTimelineTaskAdapter() {
        super(Layouts.list_item_plan_timeline_task);
    }

    /**
     * Sets a view's layout height, clamping negative values to 0. It returns early for a null view
     * or a view with no layout params yet. It also skips setLayoutParams when the height already
     * matches, since that call requests a new layout.
     */
    private static void setViewHeight(View view, int heightPx) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        if (lp.height == heightPx) return;
        lp.height = Math.max(0, heightPx);
        view.setLayoutParams(lp);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, Object o) {
        bindTask(viewHolder, (PlanTimelineTaskItem) o);
    }

    public void bindTask(RecyclerViewHolder viewHolder, PlanTimelineTaskItem item) {
        PlanTimelineTimeColumnView timeColumnView = (PlanTimelineTimeColumnView) viewHolder.itemView.findViewById(ViewIds.time_column);
        TextView tvTypeName = (TextView) viewHolder.itemView.findViewById(ViewIds.tv_type_name);
        TextView tvDuration = (TextView) viewHolder.itemView.findViewById(ViewIds.tv_duration);
        TextView tvComment = (TextView) viewHolder.itemView.findViewById(ViewIds.tv_comment);
        PlanTimelineCapsuleView capsuleView = (PlanTimelineCapsuleView) viewHolder.itemView.findViewById(ViewIds.view_icon);
        ImageView ivCheck = (ImageView) viewHolder.itemView.findViewById(ViewIds.iv_icon_check);
        View topLine = viewHolder.itemView.findViewById(ViewIds.view_axis_top);
        View bottomLine = viewHolder.itemView.findViewById(ViewIds.view_axis_bottom);
        View llClock = viewHolder.itemView.findViewById(ViewIds.ll_clock);
        ImageView icClock = (ImageView) viewHolder.itemView.findViewById(ViewIds.action_clock);

        // A row counts as done only when it has a plan whose status is 1. A null plan means not
        // done.
        boolean checked = item.plan != null && item.plan.status == 1;

        //  活动名称
        tvTypeName.setText(item.typeName);

        // 勾标记：完成时划掉线+显示勾+白色
        if (checked) {
            // The strike flag is OR-ed in here and masked out in the other branch, so the view's
            // other paint flags are kept. Both branches run because a recycled row may still show
            // the previous item's state.
            tvTypeName.setPaintFlags(tvTypeName.getPaintFlags() | android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            tvTypeName.setPaintFlags(tvTypeName.getPaintFlags() & ~android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);
            ivCheck.setVisibility(View.GONE);
        }
        // The white tint is applied on every bind, whether or not the icon is visible.
        ivCheck.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        //  备注
        if (item.plan != null && !TextUtils.isEmpty(item.plan.comment)) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(item.plan.comment);
        } else {
            tvComment.setVisibility(View.GONE);
        }

        //  胶囊条布局参数
        FrameLayout.LayoutParams capParams = (FrameLayout.LayoutParams) capsuleView.getLayoutParams();
        // 轴线段默认高度 6dp
        final int axisSegPx = DensityUtils.dpToPx(viewHolder.itemView.getContext(), 6.0f);
        // The raw display density goes to the marker builder alongside pixel heights.
        float density = viewHolder.itemView.getResources().getDisplayMetrics().density;

        // 未定时条目底部额外留白 12dp
        int extraBottomPaddingPx = 0;
        // Only untimed rows get the 12dp bottom padding.
        if (item.isUntimed) {
            extraBottomPaddingPx = DensityUtils.dpToPx(viewHolder.itemView.getContext(), 12.0f);
        }
        // Top padding is forced to 0 and bottom padding is set on every bind. Without this, a
        // recycled row could keep the 12dp padding from an earlier untimed item.
        viewHolder.itemView.setPadding(
                viewHolder.itemView.getPaddingLeft(),
                0,
                viewHolder.itemView.getPaddingRight(),
                extraBottomPaddingPx
        );

        // Duration mode needs a timed item that is not a point and lasts more than one minute. For
        // example, 30 minutes uses duration mode, while 1 minute falls back to the point layout.
        boolean isDurationMode = !item.isUntimed && !item.isPoint && item.durationMinutes > 1;
        // Untimed items are never treated as past. Timed items compare their start minute with
        // now, inside the held date range.
        boolean isPastOrDuring = !item.isUntimed && TimelineTimeUtils.isBeforeNow(item.startMinute, startCalendar, endCalendar);
        // Progress is computed only in duration mode and is null otherwise. It drives the capsule
        // fill and decides the lower axis color below.
        Float progress = isDurationMode
                ? TimelineTimeUtils.getProgressAt(item.startMinute, item.endMinute, startCalendar, endCalendar)
                : null;

        // Both segments default to a translucent gray (alpha 0x59).
        int axisColorUp = 0x59333333;
        int axisColorDown = 0x59333333;
        // 未定时或 isPastOrDuring 时轴线保持灰色；否则上端线染成活动色，有进度时下端线保持灰色
        if (!item.isUntimed && !isPastOrDuring) {
            axisColorUp = item.color;
            axisColorDown = progress != null ? 0x59333333 : axisColorUp;
        }

        // The params object is reused across binds, so the margins and width are reset before each
        // branch sets the height.
        capParams.topMargin = 0;
        capParams.bottomMargin = 0;
        capParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

        if (item.isUntimed) {
            // 未定时：隐藏时长与轴线，立柱固定 28dp，时间列显示“全天”
            tvDuration.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            capParams.height = DensityUtils.dpToPx(viewHolder.itemView.getContext(), 28.0f);
            List<TimelineTimeUtils.TimeMarker> untimedMarkers = new ArrayList<>();
            // A single marker at offset 0 carries the all-day label.
            untimedMarkers.add(new TimelineTimeUtils.TimeMarker(0, false, "全天"));
            timeColumnView.setCenterMarkers(untimedMarkers);

            // An untimed capsule is drawn without duration mode, past state or progress.
            capsuleView.setState(item.color, false, false, null);
        } else if (!isDurationMode) {
            // 时间点：立柱高度固定 28dp
            tvDuration.setVisibility(View.GONE);
            // The first and last timed rows hide their outer segment with INVISIBLE rather than
            // GONE, so the segment still takes up space and the capsule stays aligned.
            topLine.setVisibility(item.isFirstTimed ? View.INVISIBLE : View.VISIBLE);
            bottomLine.setVisibility(item.isLastTimed ? View.INVISIBLE : View.VISIBLE);

            capParams.height = DensityUtils.dpToPx(viewHolder.itemView.getContext(), 28.0f);

            // 刻度区域高度包含上下两段轴线
            List<TimelineTimeUtils.TimeMarker> markerSegs = TimelineTimeUtils.buildMarkerSegments(
                    item.startMinute,
                    item.endMinute,
                    false,
                    item.suppressStartTimeLabel,
                    item.suppressEndTimeLabel,
                    startCalendar,
                    endCalendar,
                    capParams.height + axisSegPx * 2f,
                    density
            );
            // Point rows place markers centered in a column 40dp tall (28dp capsule plus two 6dp
            // segments). At density 2 that is about 80px.
            timeColumnView.setCenterMarkers(markerSegs);
            // A point capsule can show the past state but never progress.
            capsuleView.setState(item.color, false, isPastOrDuring, null);
        } else {
            // 时长模式：立柱高度随时长变化
            tvDuration.setVisibility(View.VISIBLE);
            // The duration label is shown only in this mode.
            tvDuration.setText(TimeFormatter.formatMinutesChinese(item.durationMinutes));
            topLine.setVisibility(item.isFirstTimed ? View.INVISIBLE : View.VISIBLE);
            bottomLine.setVisibility(item.isLastTimed ? View.INVISIBLE : View.VISIBLE);

            // The row height in dp comes from the duration and is converted to pixels for the
            // capsule.
            capParams.height = DensityUtils.dpToPx(
                    viewHolder.itemView.getContext(),
                    PlanTimelineBuilder.computeRowHeight(item.durationMinutes)
            );

            // 刻度区域高度与立柱高度一致
            List<TimelineTimeUtils.TimeMarker> markerSegs = TimelineTimeUtils.buildMarkerSegments(
                    item.startMinute,
                    item.endMinute,
                    true,
                    item.suppressStartTimeLabel,
                    item.suppressEndTimeLabel,
                    startCalendar,
                    endCalendar,
                    capParams.height,
                    density
            );
            // Range markers get the start and end minutes, plus segments sized to the capsule
            // alone.
            timeColumnView.setRangeMarkers(item.startMinute, item.endMinute, markerSegs);
            // Only this branch passes duration mode and progress to the capsule.
            capsuleView.setState(item.color, true, isPastOrDuring, progress);
        }

        // 轴线段初始高度，未定时为 0
        setViewHeight(topLine, item.isUntimed ? 0 : axisSegPx);
        // These starting heights hold until the posted task below runs after layout.
        setViewHeight(bottomLine, item.isUntimed ? 0 : axisSegPx);

        // The capsule params are applied once, after every branch has set the height.
        capsuleView.setLayoutParams(capParams);

        // 时间列高度：时长模式与胶囊同高，否则填满
        ViewGroup.LayoutParams timeColumnLp = timeColumnView.getLayoutParams();
        // In duration mode the time column matches the capsule height so the range markers line up
        // with it. Other modes fill the row.
        if (isDurationMode) {
            timeColumnLp.height = capParams.height;
            if (timeColumnLp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) timeColumnLp).topMargin = 0;
                ((LinearLayout.LayoutParams) timeColumnLp).bottomMargin = 0;
                ((LinearLayout.LayoutParams) timeColumnLp).gravity = Gravity.CENTER_VERTICAL;
            }
        } else {
            timeColumnLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (timeColumnLp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) timeColumnLp).topMargin = 0;
                ((LinearLayout.LayoutParams) timeColumnLp).bottomMargin = 0;
                ((LinearLayout.LayoutParams) timeColumnLp).gravity = Gravity.CENTER_VERTICAL;
            }
        }
        // Both branches reset the margins and centering, so a recycled row never keeps values from
        // its earlier mode.
        timeColumnView.setLayoutParams(timeColumnLp);

        // The colors chosen earlier are applied to both segments in every mode, including untimed
        // rows whose segments are hidden.
        topLine.setBackgroundColor(axisColorUp);
        bottomLine.setBackgroundColor(axisColorDown);

            // 布局完成后按内容高度重新分配上下轴线段高度
            final View contentRoot = viewHolder.itemView;
            // If the content layout is missing, its height is treated as 0.
            final View finalContentLayout = contentRoot.findViewById(ViewIds.ll_content);
            // Posting delays the work until after layout, so getHeight returns measured sizes
            // instead of 0.
            contentRoot.post(() -> {
                // Untimed rows keep their segments at height 0.
                if (item.isUntimed) return;

                int contentH = finalContentLayout != null ? finalContentLayout.getHeight() : 0;
                int capH = capsuleView.getHeight();

                // 轴线段总高度至少为两段默认高度，内容更高时补齐差值
                int minCaseH = axisSegPx * 2;
                // Example: with 12px segments, a 56px capsule and 120px of content, the gap is
                // max(24, max(120, 80) − 56) = 64, giving 32px up and 32px down. With 60px of
                // content, the gap is 24, giving 12 and 12.
                int gap = Math.max(minCaseH, Math.max(contentH, capH + axisSegPx * 2) - capH);
                int up = gap / 2;
                // An odd gap puts the extra pixel below; for example, 25 gives 12 up and 13 down.
                int down = gap - up;

                setViewHeight(topLine, up);
                setViewHeight(bottomLine, down);
            });

            // 闹钟按钮：始终显示
            icClock.setColorFilter(item.color);
            // The clock is tinted with the item color and set visible on every bind.
            llClock.setVisibility(View.VISIBLE);

        // Click listeners
        View.OnClickListener checkClick = v -> {
            if (listener != null) listener.onCheckToggle(item);
        };
        // The capsule and the check icon share one handler, so both toggle completion.
        capsuleView.setOnClickListener(checkClick);
        ivCheck.setOnClickListener(checkClick);
        viewHolder.itemView.setOnClickListener(v -> {
            // A tap anywhere else on the row opens the item, while the clock area has its own
            // action.
            if (listener != null) listener.onItemClick(item);
        });
        llClock.setOnClickListener(v -> {
            if (listener != null) listener.onClockClick(item);
        });
    }

    public interface PlanTimelineListener {
        void onCheckToggle(PlanTimelineTaskItem item);

        void onItemClick(PlanTimelineTaskItem item);

        void onClockClick(PlanTimelineTaskItem item);
    }

    /**
     * The listener can be replaced at any time, because each handler checks it when tapped.
     */
    public void setListener(PlanTimelineListener listener) {
        this.listener = listener;
    }

    /**
     * Calendar.clone copies both bounds, so later changes to the caller's objects do not move this
     * range. Both arguments must be non-null.
     */
    public void setDateRange(Calendar start, Calendar end) {
        this.startCalendar = (Calendar) start.clone();
        this.endCalendar = (Calendar) end.clone();
    }
}
