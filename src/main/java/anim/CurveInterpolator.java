/*
 * Marks a TimeInterpolator that maps an animation's elapsed fraction to progress.
 */
package anim;

import android.animation.TimeInterpolator;

public interface CurveInterpolator extends TimeInterpolator {
    @Override
    float getInterpolation(float input);
}
