/*
 * Shows an image cropped to the largest circle centred in the view. The constructor reads the
 * border width and colour and forces CENTER_CROP scaling. onDraw clips the canvas to the circle
 * before AppCompatImageView draws the image, then strokes the border ring on top. The canvas is
 * saved and restored around the image, so the border is drawn without the clip.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.StyleableIds;

/**
 * An image (a user's head picture) cut to the largest circle of the view, with an optional
 * border ring (border_color, border_width).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.CircleImageView, defStyleAttr, 0);
        borderWidth = t.getDimensionPixelSize(StyleableIds.CircleImageView_border_width, 0);
        borderPaint.setColor(t.getColor(StyleableIds.CircleImageView_border_color, Color.BLACK));
        t.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        // CENTER_CROP fills the whole view, so the circular clip shows no empty area.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side lets the circle fit a non-square view; e.g. a 120x80 view gives
        // radius 40 centred at (60,40).
        float radius = Math.min(cx, cy);
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The ring is drawn at the radius minus half its width, so the centred stroke lies
            // just inside the clipped edge; e.g. radius 40 and width 4 stroke from 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
