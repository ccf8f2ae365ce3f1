// Stand-in for haibin CalendarView's WeekView (library not served here): lays out the week of the
// selected day as one row; subclasses draw the scheme mark (onDrawScheme), the selection
// (onDrawSelected) and the texts (onDrawText).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * Lays owner.weekDays out in one row, one item height tall, and runs the draw hooks for each cell;
 * a selected day gets its scheme only when onDrawSelected returns true, and a touch's x maps to a
 * day.
 */
public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) return;
        measureCells(getWidth());
        List<Calendar> days = owner.weekDays();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            int x = index * mItemWidth;
            boolean hasScheme = owner.applyScheme(day);
            boolean selected = day.equals(owner.getSelectedCalendar());
            if (selected && onDrawSelected(canvas, day, x, hasScheme) && hasScheme) {
                onDrawScheme(canvas, day, x);
            } else if (!selected && hasScheme) {
                onDrawScheme(canvas, day, x);
            }
            onDrawText(canvas, day, x, hasScheme, selected);
        }
    }

    @Override
    protected Calendar dayAt(float x, float y) {
        int index = Math.min(6, (int) (x / Math.max(1, mItemWidth)));
        List<Calendar> days = owner.weekDays();
        return index >= 0 && index < days.size() ? days.get(index) : null;
    }
}
