/*
 * Runs a step-by-step spotlight tour over an activity. The builder methods only fill the outer
 * object's fields. start() adds one full-screen GuideView to the window's decor view and calls
 * onStarted, and that view reads the same target list, duration, interpolator and listener as it
 * runs. For each target the view paints the overlay, animates a cleared shape at the target's
 * point and writes the title and description below it. Each finger lift either advances to the
 * next target or removes the view and calls onEnded.
 */
package guide;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import target.GuideTarget;

/**
 * Shows a dimmed layer over the activity with a lit shape around each target in turn, with its
 * title and description. A tap moves on to the next target; after the last one (or at once when
 * closed on touch outside) the layer goes away and the listener hears onEnded.
 */
public class GuideSequence {
    private final Activity activity;
    /**
     * A colour resource id; 0 means none was set, and start() then falls back to a dark default.
     */
    private int overlayColorRes;
    /**
     * Length in milliseconds of each target's reveal animation, restarted for every target.
     */
    private long duration = 1000L;
    private TimeInterpolator interpolator;
    private final List<GuideTarget> targets = new ArrayList<>();
    private boolean closedOnTouchedOutside;
    private GuideListener listener;

    private GuideSequence(Activity activity) {
        this.activity = activity;
    }

    public static GuideSequence with(Activity activity) {
        return new GuideSequence(activity);
    }

    public GuideSequence setOverlayColor(int colorRes) {
        this.overlayColorRes = colorRes;
        return this;
    }

    public GuideSequence setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public GuideSequence setAnimation(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public GuideSequence setTargets(GuideTarget... targets) {
        this.targets.clear();
        for (GuideTarget target : targets) {
            // A target that could not be measured is passed as null and skipped.
            if (target != null) {
                this.targets.add(target);
            }
        }
        return this;
    }

    public GuideSequence setClosedOnTouchedOutside(boolean closed) {
        this.closedOnTouchedOutside = closed;
        return this;
    }

    public GuideSequence setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Returns without calling the listener when the activity is gone or finishing, or when no
        // non-null target was given.
        if (activity == null || activity.isFinishing() || targets.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Only the resource's RGB is kept and the alpha is forced to 0xCC, so a resource
        // 0xFF336699 draws as 0xCC336699 and no resource gives 0xCC000000.
        int color = overlayColorRes != 0 ? activity.getResources().getColor(overlayColorRes) : 0xCC000000;
        GuideView view = new GuideView(activity, 0xCC000000 | (color & 0x00FFFFFF));
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onStarted();
        }
        view.show(0);
    }

    private class GuideView extends View {
        private final int overlayColor;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int index;
        private float progress;

        GuideView(Context context, int overlayColor) {
            super(context);
            this.overlayColor = overlayColor;
            // A software layer makes the CLEAR paint erase only this view's own pixels, so the
            // activity shows through the cut-out instead of a solid hole.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            textPaint.setColor(Color.WHITE);
            // 16 scaled pixels turned into real pixels with the display's font scale.
            textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        /**
         * Switches to the target at this index and animates progress from 0 to 1 over the
         * duration; each frame redraws, and the shape uses progress to grow its cut-out.
         */
        void show(int index) {
            this.index = index;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(overlayColor);
            // Index stays within the list because start() refuses an empty list and onTouchEvent
            // only advances while index + 1 < size.
            GuideTarget target = targets.get(index);
            if (target.shape != null) {
                target.shape.draw(canvas, target.point, progress, clearPaint);
            }
            // Title baseline sits below the shape by one and a half text heights. For example,
            // point.y 400, shape height 120 and text size 48 px give 400 + 60 + 72 = 532, and the
            // description goes at 604, both 48 px from the left.
            float y = target.point.y + (target.shape != null ? target.shape.getHeight() / 2f : 0) + textPaint.getTextSize() * 1.5f;
            if (target.title != null) {
                canvas.drawText(target.title.toString(), 48, y, textPaint);
            }
            if (target.description != null) {
                canvas.drawText(target.description.toString(), 48, y + textPaint.getTextSize() * 1.5f, textPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                GuideTarget target = targets.get(index);
                // The hit test treats every shape as a circle whose radius is half its height
                // around the target point; without a shape the radius is 0, so no tap counts as
                // inside.
                float radius = target.shape != null ? target.shape.getHeight() / 2f : 0;
                boolean inside = Math.hypot(event.getX() - target.point.x, event.getY() - target.point.y) <= radius;
                // Unless closed on touch outside, only a tap on the lit spot moves on.
                if (!inside && !closedOnTouchedOutside) {
                    return true;
                }
                // A tap inside with more targets left advances. A tap inside on the last target,
                // or any outside tap when closing on outside touch is on, removes the layer and
                // ends the tour, even mid-sequence.
                if (inside && index + 1 < targets.size()) {
                    show(index + 1);
                } else {
                    ((ViewGroup) getParent()).removeView(this);
                    if (listener != null) {
                        listener.onEnded();
                    }
                }
            }
            // Every touch is consumed, so nothing under the layer reacts while the tour is
            // showing.
            return true;
        }
    }
}
