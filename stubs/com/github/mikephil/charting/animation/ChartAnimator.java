// Stand-in for MPAndroidChart's ChartAnimator (library not served here): grows a chart's values from 0 to full over a duration.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {
    private float phaseY = 1f;

    public float getPhaseY() { return phaseY; }

    public void animateY(int durationMillis, Easing.EasingOption option, View target) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = Easing.ease(option, (float) a.getAnimatedValue());
            target.invalidate();
        });
        phaseY = 0f;
        animator.start();
    }
}
