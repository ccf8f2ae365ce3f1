// Stand-in for MPAndroidChart's MPPointF (library not served here): a point or offset in pixels.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    /** Points are not pooled here, so handing one back has nothing to do. */
    public static void recycleInstance(MPPointF point) {
    }
}
