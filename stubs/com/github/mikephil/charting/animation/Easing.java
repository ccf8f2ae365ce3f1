// Stand-in for MPAndroidChart's Easing (library not served here): the easing curves a chart animation can use.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }

    /** Eased progress for linear progress t in [0, 1]. */
    public static float ease(EasingOption option, float t) {
        if (option == EasingOption.EaseInOutQuad) {
            return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
        }
        return t;
    }
}
