/*
 * Draws one card of a flip clock: a zero-padded number centred on an optional background drawable.
 * setClockTime shows a value at once. flip moves to the next value modulo maxValue and runs a 400
 * ms animator whose progress, from 0 to 1, drives onDraw. During a flip the upper half already
 * shows the new number and the lower half the old one. In the first half of the progress the old
 * upper half squashes down onto the middle line; in the second half the new lower half grows out
 * from it.
 */
package com.mibenia.itime.view.clock;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.res.StyleableIds;

/**
 * One card of the flip clock: shows a two-digit value on its background and, on flip(), turns
 * over to the next value (wrapping at the max value), the upper half folding down onto the lower.
 */
public class FlipClockView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable clockBackground;
    private int maxValue = 60;
    private int currentValue;
    private int previousValue;
    /**
     * A progress of 1 means no flip is under way. Starting at 1 makes the card draw still until
     * flip is called.
     */
    private float flipProgress = 1;
    private ValueAnimator animator;

    public FlipClockView(Context context) {
        this(context, null);
    }

    public FlipClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.FlipClock);
        textPaint.setColor(t.getColor(StyleableIds.FlipClock_fc_textColor, Color.WHITE));
        textPaint.setTextSize(t.getDimension(StyleableIds.FlipClock_fc_textSize,
                60 * getResources().getDisplayMetrics().scaledDensity));
        t.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setClockBackground(Drawable drawable) {
        this.clockBackground = drawable;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        // This only affects later flip calls; the shown value is not clamped. A value of 0 or less
        // turns off wrapping, so flip just counts up.
        this.maxValue = maxValue;
    }

    /** Shows the value at once, e.g. "07". */
    public void setClockTime(String time) {
        // Cancelling first stops a running flip from redrawing its frames over the value set here.
        if (animator != null) {
            animator.cancel();
        }
        try {
            // Anything that is not a whole number shows as 00. time must not be null, because trim
            // is called on it.
            currentValue = Integer.parseInt(time.trim());
        } catch (NumberFormatException e) {
            currentValue = 0;
        }
        // With previous equal to current and progress at 1, onDraw draws one still card.
        previousValue = currentValue;
        flipProgress = 1;
        invalidate();
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /** Turns over to the next value. */
    public void flip() {
        if (animator != null) {
            animator.cancel();
        }
        previousValue = currentValue;
        // With maxValue 60, 59 wraps to 0. With 24, 23 wraps to 0.
        currentValue = maxValue > 0 ? (currentValue + 1) % maxValue : currentValue + 1;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        // Each frame stores the animated value and requests a redraw. onDraw reads flipProgress to
        // choose the fold stage.
        animator.addUpdateListener(a -> {
            flipProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private String text(int value) {
        // Pads single digits to two characters: 7 gives "07", and 12 stays "12".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void drawCard(Canvas canvas, int value) {
        if (clockBackground != null) {
            clockBackground.setBounds(0, 0, getWidth(), getHeight());
            clockBackground.draw(canvas);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean puts the middle of
        // the glyphs at the middle of the view.
        canvas.drawText(text(value), getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        if (flipProgress >= 1) {
            drawCard(canvas, currentValue);
            return;
        }
        // upper half: the new value behind, the old one folding down over it
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), middle);
        drawCard(canvas, currentValue);
        canvas.restore();
        // lower half: the old value until the fold passes the middle
        canvas.save();
        canvas.clipRect(0, middle, getWidth(), getHeight());
        drawCard(canvas, previousValue);
        canvas.restore();
        // In the first half of the flip the old upper half shrinks toward the middle line; at
        // progress 0.25 it is half its height. In the second half the new lower half grows from
        // the middle and reaches full height at progress 1.
        if (flipProgress < 0.5f) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), middle);
            canvas.scale(1, 1 - flipProgress * 2, 0, middle);
            drawCard(canvas, previousValue);
            canvas.restore();
        } else {
            canvas.save();
            canvas.clipRect(0, middle, getWidth(), getHeight());
            canvas.scale(1, (flipProgress - 0.5f) * 2, 0, middle);
            drawCard(canvas, currentValue);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A flip that is still running is stopped, so its listener no longer requests redraws of a
        // detached view.
        if (animator != null) {
            animator.cancel();
        }
    }
}
