/*
 * Draws two translucent concentric circles around the centre of a FrameLayout. They grow and
 * shrink as a ValueAnimator sweeps a fraction from 0 to 1 and back without end. onLayout derives
 * the sizes from the view width and left padding; updateFrame turns each animated fraction into
 * radii and redraws. stopBreathing cancels the loop and hides the circles, and detaching from the
 * window calls it automatically.
 */
package com.mibenia.itime.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.mibenia.itime.utils.DensityUtils;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;

public class BreathView extends FrameLayout {

    private float step;
    private float strokeWidth;
    private float innerRadius;
    private float outerRadius;
    private float centerX;
    private float centerY;

    private Paint strokePaint;
    private Paint innerPaint;
    private Paint textPaint;
    private Paint outerPaint;
    private Paint haloPaint;
    private float baseRadius;
    private float maxRadius;
    private String phaseText = "吸气";
    private float ringRadius;
    private ValueAnimator animator;
    /**
     * While true, onDraw skips the circles; each animation frame sets it back to false.
     */
    boolean stopped;

    public BreathView(@NonNull Context context) {
        this(context, null);
    }

    public BreathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Invalidates at once so the circles vanish without waiting for another frame.
     */
    private void markStopped() {
        stopped = true;
        invalidate();
    }

    private void initPaints() {
        // A ViewGroup skips onDraw by default, so without this call the circles would never be
        // drawn.
        setWillNotDraw(false);
        // Kept in pixels because onLayout subtracts it from the padding when sizing the circles.
        strokeWidth = dpToPx(3);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(dpToPx(3));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(Color.parseColor("#72CAC3"));
        innerPaint.setAlpha(130);

        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(Color.parseColor("#72CAC3"));
        outerPaint.setAlpha(200);

        haloPaint = new Paint();
        haloPaint.setAntiAlias(true);
        haloPaint.setColor(Color.parseColor("#72CAC3"));
        haloPaint.setAlpha(76);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), 13f));

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: width 300, left padding 60, stroke 3 dp at density 2 (6 px) gives maxRadius 54,
        // step 18 and baseRadius 96. At fraction 1 the inner circle reaches 150, exactly half the
        // width.
        centerX = getWidth() / 2F;
        centerY = getHeight() / 2F;
        // the left padding, minus the stroke, is the room the circles grow into
        maxRadius = getPaddingLeft() - strokeWidth;
        step = maxRadius / 3;
        baseRadius = getWidth() / 2F - maxRadius;
    }

    private void updateFrame(float fraction) {
        stopped = false;
        // The inner circle grows by the full maxRadius, the outer by two thirds of it, and the
        // ring by one third. At fraction 0 all three share baseRadius.
        innerRadius = baseRadius + fraction * maxRadius;
        outerRadius = baseRadius + fraction * (maxRadius - step);
        ringRadius = baseRadius + fraction * (maxRadius - step * 2);

        // The label changes only near the ends of a sweep; between 0.1 and 0.9 it keeps its last
        // value.
        if (fraction <= 0.1f) {
            phaseText = "吸气";
        }
        if (fraction >= 0.9f) {
            phaseText = "呼气";
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer circle is the smaller one and is drawn first. The larger, more transparent
        // inner circle is drawn over it, and children are drawn after onDraw, on top of both.
        if (!stopped) {
            canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
        }
        super.onDraw(canvas);
    }

    public float dpToPx(float dp) {
        return getDefaultDisplayMetrics().density * dp;
    }

    public void startBreathing(int duration) {
        // duration is the length in milliseconds of one sweep from 0 to 1. REVERSE with INFINITE
        // repeats then run 0 to 1 to 0 forever.
        animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The update listener holds the view only weakly, so the running animator does not keep it
        // alive.
        WeakReference reference = new WeakReference(this);
        animator.addUpdateListener(animation -> {
            BreathView mBreathView = (BreathView) reference.get();
            if (mBreathView != null) {
                mBreathView.
                        updateFrame((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopBreathing() {
        // Cancels only a running animator, but always hides the circles, even when breathing never
        // started.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        markStopped();
    }

    public DisplayMetrics getDefaultDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animation once the view leaves the window.
        stopBreathing();
    }
}
