/*
 * Draws one vertical line down the horizontal centre of the view, colored by a top-to-bottom
 * gradient and optionally dashed. Callers change its look through setLineStyle or setSolidColor,
 * which store the style and both colors and then invalidate. onDraw reads those fields on every
 * pass, so new values show on the next draw. Stroke width and dash pattern are set once at
 * construction.
 */
package com.mibenia.itime.view.plan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.mibenia.itime.utils.UnitUtils;

public class PlanTimelineAxisView extends View {
    public enum Style {
        SOLID,
        DASHED
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private PathEffect dashEffect;
    private Style style = Style.SOLID;
    /**
     * Both gradient ends start as the same translucent color, so an axis that is never styled
     * draws as a uniform line.
     */
    private int gradientStartColor = 0x59333333;
    private int gradientEndColor = 0x59333333;

    public PlanTimelineAxisView(Context context) {
        super(context);
        initPaint(context);
    }

    public PlanTimelineAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public PlanTimelineAxisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        strokeWidth = UnitUtils.dpToPx(context, 3);
        float gap = UnitUtils.dpToPx(context, 5);
        // Dash and gap are both 5dp with phase 0, so the first dash starts at the top edge.
        dashEffect = new DashPathEffect(new float[]{gap, gap}, 0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    public void setLineStyle(Style style, int gradientStartColor, int gradientEndColor) {
        this.style = style;
        this.gradientStartColor = gradientStartColor;
        this.gradientEndColor = gradientEndColor;
        invalidate();
    }

    public void setSolidColor(int color) {
        // Giving both ends the same color makes the gradient a flat color.
        setLineStyle(Style.SOLID, color, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        int w = getWidth();
        if (h <= 0 || w <= 0) {
            return;
        }

        float x = w / 2f;
        // The paint is reused across draws, so the path effect is set on every pass; without the
        // null a SOLID line would keep an earlier dash.
        paint.setPathEffect(style == Style.DASHED ? dashEffect : null);
        // The shader is rebuilt on each draw because it spans the current height; CLAMP holds the
        // end colors at the line's ends.
        paint.setShader(new LinearGradient(x, 0, x, h, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        canvas.drawLine(x, 0, x, h, paint);
        paint.setShader(null);
    }
}
