/*
 * Shows a column of right-aligned time labels, one TextView per marker, and places them vertically
 * in onLayout. clear hides every label. setCenterMarkers puts all labels at the vertical middle.
 * setRangeMarkers places each label by its minute within a start-to-end range, using
 * TimelineTimeUtils.computeMarkerOffset. Each of these sets the mode fields and then calls
 * applyMarkers, which grows the pool of views as needed, fills or hides each one and requests a
 * layout.
 */
package com.mibenia.itime.view.plan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibenia.itime.utils.TimelineTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanTimelineTimeColumnView extends FrameLayout {
    /**
     * Pool of label views that only grows. Views beyond the current marker count are set to GONE
     * rather than removed.
     */
    private final List<TextView> textViews = new ArrayList<>();
    private List<TimelineTimeUtils.TimeMarker> markers = new ArrayList<>();
    private boolean centered;
    /**
     * -1 in both range fields means no range, and onLayout then centres the labels.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;

    public PlanTimelineTimeColumnView(Context context) {
        super(context);
    }

    public PlanTimelineTimeColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanTimelineTimeColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clear() {
        centered = false;
        rangeStart = -1;
        rangeEnd = -1;
        applyMarkers(null);
    }

    public void setCenterMarkers(List<TimelineTimeUtils.TimeMarker> markers) {
        centered = true;
        rangeStart = -1;
        rangeEnd = -1;
        applyMarkers(markers);
    }

    public void setRangeMarkers(int startMinute, int endMinute, List<TimelineTimeUtils.TimeMarker> markers) {
        centered = false;
        rangeStart = startMinute;
        rangeEnd = endMinute;
        applyMarkers(markers);
    }

    private void applyMarkers(List<TimelineTimeUtils.TimeMarker> newMarkers) {
        // Null becomes an empty list so later size checks need no null test. A non-null list is
        // kept as the same reference.
        markers = newMarkers == null ? new ArrayList<>() : newMarkers;
        ensureViewCount(markers.size());
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            if (i < markers.size()) {
                TimelineTimeUtils.TimeMarker marker = markers.get(i);
                textView.setVisibility(VISIBLE);
                textView.setText(marker.getLabel());
                // The current marker is drawn bold and darker than the others.
                textView.setTypeface(Typeface.MONOSPACE, marker.current ? Typeface.BOLD : Typeface.NORMAL);
                textView.setTextColor(Color.parseColor(marker.current ? "#212121" : "#99000000"));
            } else {
                textView.setVisibility(GONE);
            }
        }
        requestLayout();
    }

    private void ensureViewCount(int count) {
        while (textViews.size() < count) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            textView.setIncludeFontPadding(false);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            addView(textView, params);
            textViews.add(textView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int width = right - left;
        float density = getResources().getDisplayMetrics().density;
        float halfTextHeightPx = 6f * density;
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            // Hidden views and views past the marker count keep their old position and are not
            // measured.
            if (textView.getVisibility() != VISIBLE || i >= markers.size()) {
                continue;
            }

            textView.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
            int measuredWidth = textView.getMeasuredWidth();
            int measuredHeight = textView.getMeasuredHeight();
            float offset;
            // Falls back to the centre in centre mode, or when the range is unset or empty or
            // inverted, for example start 600 and end 600.
            if (centered || rangeStart < 0 || rangeEnd <= rangeStart) {
                offset = height / 2f;
            } else {
                offset = TimelineTimeUtils.computeMarkerOffset(
                        markers.get(i).minute,
                        rangeStart,
                        rangeEnd,
                        height,
                        density
                );
            }
            // Moving up 6dp centres a label about 12dp tall on its offset. At density 2 with an
            // offset of 100px, the top is 88.
            int childTop = Math.round(offset - halfTextHeightPx);
            // Clamping keeps the whole label inside the column. A 24px label in a 200px column
            // gets a top between 0 and 176, so labels near either end are pushed inward.
            childTop = Math.max(0, Math.min(height - measuredHeight, childTop));
            // The label's right edge sits at the column width, which right-aligns it.
            textView.layout(width - measuredWidth, childTop, width, childTop + measuredHeight);
        }
    }
}
