/*
 * Draws an analogue clock face sized to the smaller side of the view: a rim, sixty tick marks, and
 * hands for the time last passed to setTime. Colours and the optional centre dot come from
 * styleable attributes read once at construction. setTime only stores the numbers and requests a
 * redraw, so the face moves only when called again. One shared paint is reconfigured for every
 * stroke, so each drawing step sets its style, colour and width before drawing.
 */
package com.mibenia.itime.view.born;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.res.StyleableIds;

/**
 * An analogue clock face showing the time given to setTime: minute and quarter marks round the
 * rim and hour, minute and second hands.
 */
public class ClockView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleColor;
    private boolean drawCenterCircle;
    private int hourColor;
    private int minuteColor;
    private int minuteMarkColor;
    private int quarterMarkColor;
    private int secondColor;
    private int hours;
    private int minutes;
    private int seconds;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.ClockView);
        circleColor = t.getColor(StyleableIds.ClockView_circle_color, Color.DKGRAY);
        drawCenterCircle = t.getBoolean(StyleableIds.ClockView_draw_center_circle, true);
        hourColor = t.getColor(StyleableIds.ClockView_hour_color, Color.BLACK);
        minuteColor = t.getColor(StyleableIds.ClockView_minute_color, Color.DKGRAY);
        minuteMarkColor = t.getColor(StyleableIds.ClockView_minute_mark_color, Color.LTGRAY);
        quarterMarkColor = t.getColor(StyleableIds.ClockView_quarter_mark_color, Color.DKGRAY);
        secondColor = t.getColor(StyleableIds.ClockView_second_color, Color.RED);
        t.recycle();
        // Round caps give every tick and hand rounded ends. Nothing later changes the cap.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The values are not checked. Hours are reduced modulo 12 when drawn. Minutes or seconds past
     * 59 turn their hands further, and angles past a full turn wrap around the face.
     */
    public void setTime(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 0.95 factor keeps the rim stroke inside the view. Every later length and width is a
        // fraction of this radius: a 200 × 200 view gives radius 95 and stroke 2.375.
        float radius = Math.min(cx, cy) * 0.95f;
        float stroke = radius / 40;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
        for (int i = 0; i < 60; i++) {
            // Tick i sits i × 6 degrees clockwise from 12. Every fifth tick is an hour mark, wider
            // and longer. Every fifteenth is a quarter mark, the longest, with its own colour. All
            // ticks end at 0.97 of the radius, inside the rim.
            boolean quarter = i % 15 == 0;
            boolean hour = i % 5 == 0;
            paint.setColor(quarter ? quarterMarkColor : minuteMarkColor);
            paint.setStrokeWidth(hour ? stroke * 1.5f : stroke * 0.7f);
            float inner = radius * (quarter ? 0.82f : hour ? 0.87f : 0.92f);
            double a = Math.toRadians(i * 6);
            // Angles run clockwise from 12 o'clock. x grows with sin, and y subtracts cos because
            // screen y points down.
            canvas.drawLine(cx + (float) Math.sin(a) * inner, cy - (float) Math.cos(a) * inner,
                    cx + (float) Math.sin(a) * radius * 0.97f, cy - (float) Math.cos(a) * radius * 0.97f, paint);
        }
        // The hour hand moves 30 degrees per hour plus the share of the minutes: 3:30 gives (3 +
        // 0.5) × 30 = 105 degrees. The minute hand moves smoothly with the seconds. The second
        // hand jumps in whole 6-degree steps.
        drawHand(canvas, cx, cy, ((hours % 12) + minutes / 60f) * 30, radius * 0.5f, stroke * 3, hourColor);
        drawHand(canvas, cx, cy, (minutes + seconds / 60f) * 6, radius * 0.7f, stroke * 2, minuteColor);
        drawHand(canvas, cx, cy, seconds * 6, radius * 0.8f, stroke, secondColor);
        // The dot is drawn after the hands so it covers their joined inner ends. It takes the
        // second hand's colour.
        if (drawCenterCircle) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(secondColor);
            canvas.drawCircle(cx, cy, stroke * 2.5f, paint);
        }
    }

    /**
     * Draws one hand from the centre outward at a clockwise angle from 12. It sets its own style,
     * colour and width on the shared paint, so it does not depend on what the tick loop left
     * there.
     */
    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        double a = Math.toRadians(degrees);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, paint);
    }
}
