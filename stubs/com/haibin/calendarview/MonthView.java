// Stand-in for haibin CalendarView's MonthView (library not served here): lays the shown month out as
// a 6 x 7 grid; subclasses draw the scheme mark (onDrawScheme), the selection (onDrawSelected) and the
// texts (onDrawText) of a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * Lays owner.monthDays out seven to a row in a view six item heights tall and runs the draw hooks
 * for each cell; a selected day gets its scheme only when onDrawSelected returns true, and a touch
 * maps back to its day.
 */
public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mItemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) return;
        measureCells(getWidth());
        List<Calendar> days = owner.monthDays();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            int x = (index % 7) * mItemWidth;
            int y = (index / 7) * mItemHeight;
            boolean hasScheme = owner.applyScheme(day);
            boolean selected = day.equals(owner.getSelectedCalendar());
            if (selected && onDrawSelected(canvas, day, x, y, hasScheme) && hasScheme) {
                onDrawScheme(canvas, day, x, y);
            } else if (!selected && hasScheme) {
                onDrawScheme(canvas, day, x, y);
            }
            onDrawText(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    protected Calendar dayAt(float x, float y) {
        int index = (int) (y / mItemHeight) * 7 + Math.min(6, (int) (x / Math.max(1, mItemWidth)));
        List<Calendar> days = owner.monthDays();
        return index >= 0 && index < days.size() ? days.get(index) : null;
    }
}
