package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Month cell: the day number is centred in a highlight circle. A dot in the scheme colour sits
 * below it when c(calendar) is true and the colour is nonzero.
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
        // 21 and p = 100 it is itemTop + 39.5.
        return itemTop + (p - contentHeight()) / 2f;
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
        // Puts the dot's bottom edge topMargin above itemTop + p.
        return itemTop + p - topMargin - dotRadius;
    }
    private static float textBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting the mean of ascent and descent centres the glyphs on centerY for any text
        // size.
        return centerY - (fontMetrics.ascent + fontMetrics.descent) / 2f;
    }

    @Override
    protected void q(Canvas canvas, Calendar calendar, int x, int y) {
        if (!c(calendar)) {
            return;
        }

        int schemeColor = calendar.getSchemeColor();
        // Colour 0 skips the dot even when c(calendar) holds.
        if (schemeColor == 0) {
            return;
        }

        dotPaint.setColor(schemeColor);
        float cy = dotCenterY(y);
        canvas.drawCircle(x + q / 2f, cy, dotRadius, dotPaint);

    }

    @Override
    protected boolean r(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        i.setStyle(Paint.Style.FILL);
        // Fixed 14 dp radius, independent of the cell size.
        canvas.drawCircle(x + q / 2f, circleCenterY(y), highlightRadius, i);
        return true;
    }

    @Override
    protected void s(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + q / 2f;
        boolean hasPlan = c(calendar);
        Paint paint;
        // Selection wins. Days failing c(calendar) always use c, even today or in the current
        // month.
        if (isSelected) {
            paint = k;
        } else if (!hasPlan) {
            paint = c;
        } else if (hasScheme) {
            paint = calendar.isCurrentMonth() ? j : c;
        } else if (calendar.isCurrentDay()) {
            paint = l;
        } else if (calendar.isCurrentMonth()) {
            paint = b;
        } else {
            paint = c;
        }

        canvas.drawText(String.valueOf(calendar.getDay()), cx, textBaseline(paint, circleCenterY(y)), paint);
    }
}
