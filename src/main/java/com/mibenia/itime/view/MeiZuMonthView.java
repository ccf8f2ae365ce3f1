/*
 * Paints each cell of a month grid for the calendar library's MonthView. A selected day gets a
 * filled rectangle behind it, and a current-month day with scheme text gets a small corner badge
 * circle carrying that text in white. Every cell also gets two centred lines, one for the day
 * number and one for the lunar text. The constructor derives all sizes from display density once,
 * and the draw callbacks combine them with the base class's item width, height, baseline and
 * paints for the cell at x, y.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class MeiZuMonthView extends MonthView {


    private Paint mTextPaint = new Paint();
    private Paint mCirclePaint = new Paint();
    private float radius;
    private int padding;
    private float mSchemeBaseLine;

    public MeiZuMonthView(Context context) {
        super(context);

        mTextPaint.setTextSize(dpToPx(context, 8));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);
        mCirclePaint.setFakeBoldText(true);
        radius = dpToPx(getContext(), 7);
        padding = dpToPx(getContext(), 4);
        Paint.FontMetrics metrics = mCirclePaint.getFontMetrics();
        // Badge text baseline measured down from y + padding: radius to reach the circle's centre,
        // then half the font's top-to-bottom height less its descent, plus 1dp; the metrics come
        // from mCirclePaint, not from the 8dp mTextPaint that draws the text.
        mSchemeBaseLine = radius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(), 1);

        setLayerType(View.LAYER_TYPE_SOFTWARE, mCirclePaint);
    }

    private static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 7dp at density 2.75 gives
        // 19.25 + 0.5, stored as 19.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    private float getTextWidth(String text) {
        return mTextPaint.measureText(text);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // Days outside the current month get no badge, and an empty scheme string draws nothing
        // even inside it.
        if (calendar.isCurrentMonth()) {
            mCirclePaint.setColor(calendar.getSchemeColor());   //如果单独标记颜色、则会使用这个颜色
            if (!TextUtils.isEmpty(calendar.getScheme())) {
                // The centre sits radius/2 left of the padded right edge, so the circle overhangs
                // the padding: with mItemWidth 100, padding 8 and radius 14 it spans x + 71 to x +
                // 99, centred at y + 22.
                canvas.drawCircle(x + mItemWidth - padding - radius / 2, y + padding + radius, radius, mCirclePaint);
                // mTextPaint keeps the default left alignment, so subtracting half the measured
                // width centres the scheme text on the circle.
                canvas.drawText(calendar.getScheme(), x + mItemWidth - padding - radius / 2 - getTextWidth(calendar.getScheme()) / 2, y + padding + mSchemeBaseLine, mTextPaint);
            }
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + padding, y + padding, x + mItemWidth - padding, y + mItemHeight - padding, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // Integer divisions: with mItemHeight = 60 the day line uses y − 10 and the lunar line y + 6,
        // so they sit 16 px apart.
        int top = y - mItemHeight / 6;

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    mSelectedLunarTextPaint);
        } else if (hasScheme) {

            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    mCurMonthLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
