/*
 * Paints each day of a single-week row for the calendar library's WeekView. The day number sits
 * centred in the cell's upper area, with a filled highlight circle behind it when selected, and a
 * small scheme-colour dot sits in a strip reserved at the bottom. contentHeight defines that
 * strip, circleCenterY centres the number and highlight in the space above it, and dotCenterY
 * places the dot inside it. Days failing isInRange get no dot and lose their normal text colour.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class PlanTimelineWeekView extends WeekView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topMargin;
    private float dotRadius;
    private float gap;
    private float highlightRadius;

    public PlanTimelineWeekView(Context context) {
        super(context);

        topMargin = dpToPx(context, 3);
        dotRadius = dpToPx(context, 2.5f);
        gap = dpToPx(context, 2.5f);
        // At density 2 these give topMargin 6, dotRadius 5, gap 5 and highlightRadius 28, so the
        // reserved strip is 21 pixels.
        highlightRadius = dpToPx(context, 14);

        dotPaint.setStyle(Paint.Style.FILL);
    }

    private float circleCenterY() {
        // Middle of the height above the reserved dot strip. For example, with contentHeight 21
        // and mItemHeight = 100 it is 39.5.
        return (mItemHeight - contentHeight()) / 2f;
    }
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float contentHeight() {
        return topMargin + dotRadius * 2 + gap;// dotRadius * 2 算满径
    }

    private float dotCenterY() {
        // The dot's bottom edge sits topMargin above mItemHeight.
        return mItemHeight - topMargin - dotRadius;
    }

    private static float textBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting the mean of ascent (negative) and descent centres the glyph box on centerY:
        // ascent −30 and descent 8 put the baseline 11 below the centre.
        return centerY - (fontMetrics.ascent + fontMetrics.descent) / 2f;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        if (!isInRange(calendar)) {
            return;
        }

        int schemeColor = calendar.getSchemeColor();
        // A zero colour draws no dot, even when isInRange(calendar) holds.
        if (schemeColor == 0) {
            return;
        }

        dotPaint.setColor(schemeColor);
        float cy = dotCenterY();
        // With mItemHeight 100 the dot centre is 89, spanning 84 to 94, below the highlight
        // circle's bottom at 39.5 + 28 = 67.5.
        canvas.drawCircle(x + mItemWidth / 2f, cy, dotRadius, dotPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The highlight uses the same circleCenterY as the day text, so the number sits at the
        // circle's centre; the method returns true on every call.
        canvas.drawCircle(x + mItemWidth / 2f, circleCenterY(), highlightRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        boolean inRange = isInRange(calendar);
        Paint paint;
        // Selection wins. Days failing isInRange(calendar) use mOtherMonthTextPaint regardless of today
        // or month.
        if (isSelected) {
            paint = mSelectTextPaint;
        } else if (!inRange) {
            paint = mOtherMonthTextPaint;
        } else if (hasScheme) {
            paint = calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint;
        } else if (calendar.isCurrentDay()) {
            paint = mCurDayTextPaint;
        } else if (calendar.isCurrentMonth()) {
            paint = mCurMonthTextPaint;
        } else {
            paint = mOtherMonthTextPaint;
        }

        canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseline(paint, circleCenterY()), paint);
    }
}
