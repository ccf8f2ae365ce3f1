/*
 * Steps a progress value between 0 and 1 by a fixed amount on each nextValue call and maps it
 * through an Interpolator, linear by default; start rewinds it, and invalidateIfRunning keeps a
 * View redrawing while it moves.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class TimedInterpolator {
    private float progress;
    private float step;
    private Interpolator interpolator;
    private boolean running;
    private boolean reverse;

    public TimedInterpolator(long duration) {
        this(duration, new LinearInterpolator());
    }

    public TimedInterpolator(long duration, Interpolator interpolator) {
        // With duration 320, step is 0.05, so twenty nextValue calls carry progress from 0 to 1,
        // with any overshoot clamped.
        step = 16f / duration;
        this.interpolator = interpolator;
    }

    public void invalidateIfRunning(View view) {
        if (running) {
            view.invalidate();
        }
    }

    public float nextValue() {
        // Once stopped, the plain end value (0 in reverse, 1 forward) is returned without calling
        // the interpolator.
        if (reverse) {
            if (!running) {
                return 0;
            }
            progress -= step;
            if (progress < 0) {
                running = false;
                progress = 0;
            }
        } else {
            if (!running) {
                return 1;
            }
            progress += step;
            if (progress > 1) {
                running = false;
                progress = 1;
            }
        }
        return interpolator.getInterpolation(progress);
    }

    public void start() {
        running = true;
        progress = 0;
    }
}
