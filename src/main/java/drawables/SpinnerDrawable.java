/*
 * Draws a spinner of twelve capsule bars around the centre, fading from dim to opaque, and turns
 * it in 30° steps. start registers this drawable on a repeating ValueAnimator, each update snaps
 * the angle and invalidates, and draw rotates the cached bar path into place.
 */
package drawables;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

public class SpinnerDrawable extends TintedDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    protected int cachedWidth = 0;
    protected int cachedHeight = 0;
    protected int angle = 0;

    protected Path path = new Path();
    protected ValueAnimator animator;

    public SpinnerDrawable() {
        // Runs 30 to 3600 linearly over 10 s and restarts forever; snapped to multiples of 30,
        // that is about twelve jumps a second.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000L);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();

        // A bar is 2 × barWidth thick; width 220 gives barWidth 10, and tiny bounds still get at
        // least 1.
        float barWidth = (float) width / 22;

        barWidth = Math.max(1, barWidth);

        if (cachedWidth != width || cachedHeight != height) {
            path.reset();
            // One capsule lies on the horizontal radius near the right edge, from width −
            // 5·barWidth to width − barWidth, with round caps.
            path.addCircle(width - barWidth, (float) height / 2,
                           barWidth, Path.Direction.CW);
            path.addRect(width - barWidth * 5,
                         (float) height / 2 - barWidth,
                         width - barWidth,
                         (float) height / 2 + barWidth,
                         Path.Direction.CW);
            path.addCircle(width - barWidth * 5,
                           (float) height / 2,
                           barWidth,
                           Path.Direction.CW);

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();
        canvas.rotate(angle, (float) width / 2, (float) height / 2);
        for (int i = 0; i < 12; i++) {
            // (i + 5) × 17 capped at 255 gives 85 for the first bar, rising to 255 from i = 10, so
            // the last-drawn bars are opaque.
            paint.setAlpha(Math.min(255, (i + 5) * 0x11));
            // Rotations accumulate inside save/restore, so bar i sits at angle + 30·(i + 1).
            canvas.rotate(30, (float) width / 2, (float) height / 2);
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // Integer division floors to a multiple of 30, e.g. 95 becomes 90.
        angle = value / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            // Dropping this update listener lets a later start add it again without doubling
            // callbacks.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
