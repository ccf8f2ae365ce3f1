// Stand-in for haibin CalendarView's shared day-grid view (library not served here): paints and cell
// sizes that MonthView and WeekView subclasses read, and tap handling.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseView extends View {
    /** Current-month day text. */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333);
    /** Other-month day text. */
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC);
    /** Current-month lunar text. */
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999);
    /** Selected lunar text. */
    protected Paint mSelectedLunarTextPaint = textPaint(Color.WHITE);
    /** Other-month lunar text. */
    protected Paint mOtherMonthLunarTextPaint = textPaint(0xFFDDDDDD);
    /** Selected-day background. */
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Scheme day text. */
    protected Paint mSchemeTextPaint = textPaint(0xFF333333);
    /** Selected day text. */
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    /** Today's text. */
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    /** Today's lunar text. */
    protected Paint mCurDayLunarTextPaint = textPaint(Color.RED);
    /** Cell height. */
    protected int mItemHeight;
    /** Cell width. */
    protected int mItemWidth;
    /** Text baseline offset inside a cell. */
    protected float mTextBaseLine;

    CalendarView owner;
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) paint.setTextSize(16 * density);
        for (Paint paint : new Paint[]{mCurMonthLunarTextPaint, mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mCurDayLunarTextPaint}) paint.setTextSize(10 * density);
        mSelectedPaint.setColor(0xFF046CEA);
        mItemHeight = (int) (56 * density);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /** Whether the day lies inside the range that the calendar allows. */
    protected boolean isInRange(Calendar calendar) {
        return owner == null || owner.isInRange(calendar);
    }

    protected void measureCells(int width) {
        mItemWidth = width / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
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
            if (Math.abs(dx) > mItemWidth && Math.abs(dx) > Math.abs(event.getY() - downY)) {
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
