package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Month cell: the day number is centred in a highlight circle. A dot in the scheme colour sits
 * below it when isInRange(calendar) is true and the colour is nonzero.
 */
public class PlanTimelineMonthView extends MonthView {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topMargin;
    private float dotRadius;
    private float gap;
    private float highlightRadius;

    public PlanTimelineMonthView(Context context) {
        super(context);

        topMargin = dpToPx(context, 3);//距离日期底部
        dotRadius = dpToPx(context, 2.5f);//调整点点大小
        gap = dpToPx(context, 2.5f);//点与日期之间的间隙

        //选中背景圆的半径
        highlightRadius = dpToPx(context, 14);

        dotPaint.setStyle(Paint.Style.FILL);
    }

    private float circleCenterY(int itemTop) {
        // Centre of the height left above the reserved dot strip. For example, with contentHeight
        // 21 and mItemHeight = 100 it is itemTop + 39.5.
        return itemTop + (mItemHeight - contentHeight()) / 2f;
    }
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float contentHeight() {
        // Full dot diameter plus the margins. At density 2: 6 + 2 × 5 + 5 = 21 px, since dpToPx
        // truncates 5.5 to 5.
        return topMargin + dotRadius * 2 + gap;// dotRadius * 2 算满径
    }

    private float dotCenterY(int itemTop) {
        // Puts the dot's bottom edge topMargin above itemTop + mItemHeight.
        return itemTop + mItemHeight - topMargin - dotRadius;
    }
    private static float textBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting the mean of ascent and descent centres the glyphs on centerY for any text
        // size.
        return centerY - (fontMetrics.ascent + fontMetrics.descent) / 2f;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (!isInRange(calendar)) {
            return;
        }

        int schemeColor = calendar.getSchemeColor();
        // Colour 0 skips the dot even when isInRange(calendar) holds.
        if (schemeColor == 0) {
            return;
        }

        dotPaint.setColor(schemeColor);
        float cy = dotCenterY(y);
        canvas.drawCircle(x + mItemWidth / 2f, cy, dotRadius, dotPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Fixed 14 dp radius, independent of the cell size.
        canvas.drawCircle(x + mItemWidth / 2f, circleCenterY(y), highlightRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        boolean inRange = isInRange(calendar);
        Paint paint;
        // Selection wins. Days failing isInRange(calendar) always use mOtherMonthTextPaint, even today
        // or in the current month.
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

        canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseline(paint, circleCenterY(y)), paint);
    }
}
