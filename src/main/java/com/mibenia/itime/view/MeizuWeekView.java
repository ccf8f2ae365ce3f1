/*
 * Paints each day cell of a single-week row for the calendar library's WeekView, with the same
 * layout as the month cell: a padded filled rectangle for selection, a corner badge circle with
 * white scheme text, and centred day-number and lunar lines. With no y parameter, every vertical
 * coordinate is measured from the view's top. Sizes come from display density in the constructor.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 仿魅族记事本周视图
 */
public class MeizuWeekView extends WeekView {

    // 标记文字基线
    private float mSchemeBaseLine;
    private Paint mTextPaint = new Paint();
    private Paint mCirclePaint = new Paint();
    private float radius;
    private int padding;


    public MeizuWeekView(Context context) {
        super(context);

        mTextPaint.setTextSize(dpToPx(context, 8));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);
        // This fixed colour is only a starting value, because onDrawScheme replaces it with each
        // day's scheme colour before drawing.
        mCirclePaint.setColor(0xffed5353);
        mCirclePaint.setFakeBoldText(true);
        radius = dpToPx(getContext(), 7);
        padding = dpToPx(getContext(), 4);
        Paint.FontMetrics metrics = mCirclePaint.getFontMetrics();
        // Baseline below padding: radius to the circle's centre, then half the font's
        // top-to-bottom height minus its descent, plus 1dp, all from mCirclePaint's metrics.
        mSchemeBaseLine = radius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);
        //使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, mCirclePaint);
    }

    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        // This draws the badge on every call, with no current-month or empty-scheme check.
        mCirclePaint.setColor(calendar.getSchemeColor());   //如果单独标记颜色、则会使用这个颜色
        // With mItemWidth 100, padding 8 and radius 14 the centre is at x + 85 and 22 from the
        // top, so the circle reaches x + 99, past the padded edge.
        canvas.drawCircle(x + mItemWidth - padding - radius / 2, padding + radius, radius, mCirclePaint);
        canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - radius / 2 - getTextWidth(calendar.getScheme()) / 2, padding + mSchemeBaseLine, mTextPaint);

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Inset by padding on all four sides of the cell, measured from the row's top; the method
        // returns true on every call.
        canvas.drawRect(x + padding, padding, x + mItemWidth - padding, mItemHeight - padding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {


        int cx = x + mItemWidth / 2;
        // Negative offset from the row top: with mItemHeight = 60 the day line uses mTextBaseLine − 10
        // and the lunar line mTextBaseLine + 6.
        int top = -mItemHeight / 6;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {

            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
