/*
 * Paints a faint, tiled watermark of the tag strings, rotated about the centre of the drawable's
 * bounds. draw does all the work on every call with one paint, whose base colour and size are
 * fixed in the constructor. setAlpha and setColorFilter only adjust that paint and ask for a
 * redraw.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A watermark background: the tags written over and over in rows, turned by the given angle in
 * degrees, in faint text of the given size in sp.
 */
public class TagBackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> tags;
    private final int degrees;

    public TagBackgroundDrawable(Context context, List<String> tags, int degrees, int fontSizeSp) {
        this.tags = tags;
        this.degrees = degrees;
        paint.setColor(0x22000000);
        // The size in sp becomes pixels through the scaled density, so it follows the user's font
        // scale.
        paint.setTextSize(fontSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Rows cover a square as wide as the diagonal and centred on the bounds, so the rectangle
        // stays filled after any rotation; clipRect cuts off the overhang.
        float diagonal = (float) Math.hypot(width, height);
        // Three text sizes serve both as the row spacing and as the gap between tags in a row.
        float lineHeight = paint.getTextSize() * 3;
        canvas.save();
        canvas.clipRect(bounds);
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        int row = 0;
        for (float y = bounds.exactCenterY() - diagonal / 2; y < bounds.exactCenterY() + diagonal / 2; y += lineHeight) {
            // Odd rows start one gap further right, so the rows are staggered.
            float x = bounds.exactCenterX() - diagonal / 2 + (row % 2) * lineHeight;
            // Each row starts one tag later in the list, and the modulo below wraps the index.
            int i = row;
            while (x < bounds.exactCenterX() + diagonal / 2) {
                String tag = tags.get(i % tags.size());
                canvas.drawText(tag, x, y, paint);
                x += paint.measureText(tag) + lineHeight;
                i++;
            }
            row++;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // This scales the base alpha of 0x22 instead of replacing it: 255 keeps 0x22, and 128
        // gives 34 * 128 / 255 = 17.
        paint.setAlpha(0x22 * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
