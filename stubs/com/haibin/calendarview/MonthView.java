// Stand-in for haibin CalendarView's MonthView (library not served here): lays the shown month out as
// a 6 x 7 grid; subclasses draw the scheme mark (q), the selection (r) and the texts (s) of a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    protected abstract void q(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean r(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void s(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), p * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner == null) return;
        measureCells(getWidth());
        List<Calendar> days = owner.monthDays();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            int x = (index % 7) * q;
            int y = (index / 7) * p;
            boolean hasScheme = owner.applyScheme(day);
            boolean selected = day.equals(owner.getSelectedCalendar());
            if (selected && r(canvas, day, x, y, hasScheme) && hasScheme) {
                q(canvas, day, x, y);
            } else if (!selected && hasScheme) {
                q(canvas, day, x, y);
            }
            s(canvas, day, x, y, hasScheme, selected);
        }
    }

    @Override
    protected Calendar dayAt(float x, float y) {
        int index = (int) (y / p) * 7 + Math.min(6, (int) (x / Math.max(1, q)));
        List<Calendar> days = owner.monthDays();
        return index >= 0 && index < days.size() ? days.get(index) : null;
    }
}
