/*
 * A Drawable that paints a filled circle, as large as fits its bounds and centred in them, with
 * optional white centred text. builder and create each return a new instance. build, solid and
 * setColor all set the text and colour and return the same instance, so calls can be chained.
 * Empty bounds give a radius of 0.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle in one colour with an optional white text in its centre, as the type dots and
 * icon backgrounds of the lists use it: ShapeDrawableBuilder.builder().build(text, color).
 */
public class ShapeDrawableBuilder extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public static ShapeDrawableBuilder builder() {
        return new ShapeDrawableBuilder();
    }

    public static ShapeDrawableBuilder create() {
        return new ShapeDrawableBuilder();
    }

    private ShapeDrawableBuilder() {
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the fill colour and the text, and returns this drawable. */
    public ShapeDrawableBuilder build(String text, int color) {
        // Null becomes the empty string, so draw can call isEmpty safely and skips the text.
        this.text = text == null ? "" : text;
        fillPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public ShapeDrawableBuilder solid(String text, int color) {
        return build(text, color);
    }

    public ShapeDrawableBuilder setColor(String text, int color) {
        return build(text, color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The circle fits the shorter side: 48 × 32 bounds give radius 16 around the exact centre.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fillPaint);
        if (!text.isEmpty()) {
            // The text size follows the radius, so the text scales with the circle: radius 16
            // gives 16 px text.
            textPaint.setTextSize(radius);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Ascent is negative, so subtracting the mean of ascent and descent puts the middle of
            // the glyphs on the circle's centre.
            float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints so the text fades together with the circle. setColorFilter
        // does the same for filters.
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the corners of the bounds outside the circle are
        // left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
