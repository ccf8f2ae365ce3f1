// Stand-in for haibin CalendarView's shared day-grid view (library not served here): paints and cell
// sizes that MonthView and WeekView subclasses read under single-letter names, and tap handling.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseView extends View {
    /** Current-month day text. */
    protected Paint b = textPaint(0xFF333333);
    /** Other-month day text. */
    protected Paint c = textPaint(0xFFCCCCCC);
    /** Current-month lunar text. */
    protected Paint d = textPaint(0xFF999999);
    /** Selected lunar text. */
    protected Paint e = textPaint(Color.WHITE);
    /** Other-month lunar text. */
    protected Paint f = textPaint(0xFFDDDDDD);
    /** Selected-day background. */
    protected Paint i = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Scheme day text. */
    protected Paint j = textPaint(0xFF333333);
    /** Selected day text. */
    protected Paint k = textPaint(Color.WHITE);
    /** Today's text. */
    protected Paint l = textPaint(Color.RED);
    /** Today's lunar text. */
    protected Paint m = textPaint(Color.RED);
    /** Cell height. */
    protected int p;
    /** Cell width. */
    protected int q;
    /** Text baseline offset inside a cell. */
    protected float r;

    CalendarView owner;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{b, c, j, k, l}) paint.setTextSize(16 * density);
        for (Paint paint : new Paint[]{d, e, f, m}) paint.setTextSize(10 * density);
        i.setColor(0xFF046CEA);
        p = (int) (56 * density);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** Whether the day lies inside the range that the calendar allows. */
    protected boolean c(Calendar calendar) {
        return owner == null || owner.isInRange(calendar);
    }

    protected void measureCells(int width) {
        q = width / 7;
        Paint.FontMetrics metrics = b.getFontMetrics();
        r = p / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /** The day in the cell under a point, or null. */
    protected abstract Calendar dayAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && owner != null) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > q && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                owner.page(dx < 0 ? 1 : -1);
            } else {
                Calendar day = dayAt(event.getX(), event.getY());
                if (day != null) owner.onDayClicked(day);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
