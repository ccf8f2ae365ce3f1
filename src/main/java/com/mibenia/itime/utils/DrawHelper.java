package com.mibenia.itime.utils;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Text measures and colour alpha for the custom-drawn time views.
 */
public class DrawHelper {

    /** Line height of the paint's font, rounded up to whole pixels. */
    public int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    public int getFontHeight(Paint paint) {
        return getTextHeight(paint);
    }

    public float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public float measureText(Paint paint, String text) {
        return paint.measureText(text);
    }

    public float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /** The paint's colour with the given alpha (0..255). */
    public int withAlpha(Paint paint, int alpha) {
        int color = paint.getColor();
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public int adjustColor(Paint paint, int alpha) {
        return withAlpha(paint, alpha);
    }

    public int colorWithAlpha(Paint paint, int alpha) {
        return withAlpha(paint, alpha);
    }

    public int getAlphaColor(Paint paint, int alpha) {
        return withAlpha(paint, alpha);
    }
}
