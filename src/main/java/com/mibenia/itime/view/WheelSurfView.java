/*
 * Spins a drawn disc of prize sectors under a fixed triangle pointer and reports the result. The
 * WheelConfigBuilder held in config supplies the count, colours, prizes and text colour, and
 * WheelPan reads them on every draw; setConfig swaps the builder and redraws. startRotate animates
 * the disc view's rotation with one ValueAnimator and passes each frame and the end to the
 * WheelRotateListener. dispatchDraw paints the pointer triangle over the children after they draw.
 * Only one spin runs at a time, and detaching the view cancels it.
 */
package com.mibenia.itime.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A prize wheel: count coloured sectors with the prize names, a pointer at the top, and
 * startRotate(position) spinning it a few turns until the sector at that 1-based position stops
 * under the pointer.
 */
public class WheelSurfView extends FrameLayout {

    /** The wheel's content: sector colours, prize names, text colour and sector count. */
    public static class WheelConfigBuilder {
        /**
         * The defaults are empty arrays, so drawing and the end callback need only length checks.
         * count alone sets how many sectors are drawn; a missing colour falls back to light grey
         * and a missing prize leaves its sector blank.
         */
        Integer[] colors = new Integer[0];
        String[] prizes = new String[0];
        int mode;
        int textColor = Color.BLACK;
        int count;

        public WheelConfigBuilder setColors(Integer[] colors) {
            this.colors = colors;
            return this;
        }

        public WheelConfigBuilder setPrizes(String[] prizes) {
            this.prizes = prizes;
            return this;
        }

        public WheelConfigBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public WheelConfigBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public WheelConfigBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * Returns the same object with no copy made, so a later setter call changes the live wheel
         * at its next draw.
         */
        public WheelConfigBuilder build() {
            return this;
        }
    }

    private final WheelPan pan;
    private final ImageView pointerView;
    private WheelConfigBuilder config = new WheelConfigBuilder();
    private WheelRotateListener rotateListener;
    private ValueAnimator animator;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The disc is sized to fill the frame; dispatchDraw takes its radius from the same width,
        // height and 0.95 factor, so the triangle meets the disc's rim.
        pan = new WheelPan(context);
        addView(pan, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointerView = new ImageView(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        // The image is a 48 dp square centred over the disc, and it is handed to the listener in
        // onRotateBefore.
        addView(pointerView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setConfig(WheelConfigBuilder builder) {
        this.config = builder;
        pan.invalidate();
    }

    public void setRotateListener(WheelRotateListener listener) {
        this.rotateListener = listener;
    }

    /** Spins until the sector at the 1-based position stops under the pointer. */
    public void startRotate(final int position) {
        final int count = config.count;
        // Positions are 1-based; an empty wheel or a position outside 1..count is ignored without
        // calling the listener.
        if (count <= 0 || position < 1 || position > count) {
            return;
        }
        // A call during a running spin is dropped rather than restarting the spin.
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (rotateListener != null) {
            rotateListener.onRotateBefore(pointerView);
        }
        float sweep = 360f / count;
        // Taking the current rotation modulo 360 looks the same on screen but keeps the numbers
        // from growing with each spin.
        float from = pan.getRotation() % 360;
        // The 1-based sector k is centred at (k - 0.5) * sweep degrees clockwise from the top, and
        // a positive view rotation turns clockwise, so turning by 360 minus that angle brings its
        // middle to the top. With 6 sectors and position 2, sweep is 60, the centre is at 90 and
        // the target is 270.
        float target = 360 - (position - 0.5f) * sweep;
        // Five extra full turns are added, so that example ends at 1800 + 270 = 2070 degrees.
        float to = 360 * 5 + target;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            pan.setRotation((float) a.getAnimatedValue());
            if (rotateListener != null) {
                rotateListener.onRotating(a);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // position - 1 is the 0-based prize index; a prize array shorter than count
                    // yields an empty name.
                    String prize = position - 1 < config.prizes.length ? config.prizes[position - 1] : "";
                    rotateListener.onRotateEnd(position, prize);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling a ValueAnimator also runs onAnimationEnd, so the listener still gets
            // onRotateEnd when the view is detached mid-spin.
            animator.cancel();
        }
    }

    /** The turning disc; sector 0 starts at the top and the sectors follow clockwise. */
    private class WheelPan extends View {
        private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private final Path pointer = new Path();

        WheelPan(Context context) {
            super(context);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            pointerPaint.setColor(Color.RED);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = config.count;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = Math.min(cx, cy) * 0.95f;
            if (count > 0) {
                oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                float sweep = 360f / count;
                textPaint.setColor(config.textColor);
                for (int i = 0; i < count; i++) {
                    sectorPaint.setColor(i < config.colors.length ? config.colors[i] : Color.LTGRAY);
                    // Canvas angles run clockwise with -90 at the top, so sector i spans i * sweep
                    // to (i + 1) * sweep clockwise from the top, matching the angles startRotate
                    // aims at.
                    canvas.drawArc(oval, -90 + i * sweep, sweep, true, sectorPaint);
                    if (i < config.prizes.length) {
                        canvas.save();
                        // Turning the canvas to the sector's middle angle lets the label be drawn
                        // upright at the top, 70% of the way out, so it lands centred in its
                        // sector.
                        canvas.rotate(i * sweep + sweep / 2, cx, cy);
                        canvas.drawText(config.prizes[i], cx, cy - radius * 0.7f, textPaint);
                        canvas.restore();
                    }
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pointer is painted after the children, so it stays on top; it is drawn by the frame,
        // so it does not turn with the disc.
        super.dispatchDraw(canvas);
        // the fixed pointer at the top of the wheel
        float cx = getWidth() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.95f;
        float top = getHeight() / 2f - radius;
        float size = radius / 8;
        Path path = pan.pointer;
        path.reset();
        // The triangle's base lies a quarter of its size above the rim, and its tip points one
        // size down into the disc; size is an eighth of the radius.
        path.moveTo(cx - size / 2, top - size / 4);
        path.lineTo(cx + size / 2, top - size / 4);
        path.lineTo(cx, top + size);
        path.close();
        canvas.drawPath(path, pan.pointerPaint);
    }
}
