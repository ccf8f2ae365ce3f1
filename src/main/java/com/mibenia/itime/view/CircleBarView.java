/*
 * Draws a ring gauge. The constructor reads the bar width, the two colours and the arc angles from
 * styled attributes and gives both paints round-capped strokes. onDraw strokes the background arc,
 * then the progress arc over it. setMaxNum and setProgress only store their value and invalidate,
 * so the drawn share is worked out at draw time.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.res.StyleableIds;

/**
 * A ring progress bar: the background arc (start_angle, sweep_angle) with the share
 * progress / maxNum of it drawn over in the progress colour.
 */
public class CircleBarView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle;
    private float sweepAngle;
    private float barWidth;
    private float maxNum = 100;
    private float progress;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.CircleBarView);
        // The default bar width is 6dp in pixels by the display density, e.g. 18px at density 3.
        barWidth = t.getDimension(StyleableIds.CircleBarView_bar_width, 6 * getResources().getDisplayMetrics().density);
        bgPaint.setColor(t.getColor(StyleableIds.CircleBarView_bg_color, Color.LTGRAY));
        progressPaint.setColor(t.getColor(StyleableIds.CircleBarView_progress_color, Color.GREEN));
        // Angles are in degrees as Canvas.drawArc takes them, clockwise from the 3 o'clock
        // position, so -90 starts at the top.
        startAngle = t.getFloat(StyleableIds.CircleBarView_start_angle, -90);
        sweepAngle = t.getFloat(StyleableIds.CircleBarView_sweep_angle, 360);
        t.recycle();
        for (Paint p : new Paint[]{bgPaint, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the bar width so that the stroke, centred on the oval's edge,
        // stays inside the square. For example, a 200x100 view with a 10px bar gives size 100 and
        // the oval (55,5)-(145,95).
        float left = (getWidth() - size) / 2f + barWidth / 2;
        float top = (getHeight() - size) / 2f + barWidth / 2;
        oval.set(left, top, left + size - barWidth, top + size - barWidth);
        bgPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeWidth(barWidth);
        canvas.drawArc(oval, startAngle, sweepAngle, false, bgPaint);
        // The share is clamped to 0..1 and is 0 when maxNum is zero or negative, which avoids
        // dividing by zero. For example, progress 30 of max 120 with a 360 sweep draws 90 degrees.
        float share = maxNum <= 0 ? 0 : Math.max(0, Math.min(1, progress / maxNum));
        if (share > 0) {
            canvas.drawArc(oval, startAngle, sweepAngle * share, false, progressPaint);
        }
    }
}
