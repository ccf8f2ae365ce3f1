/*
 * Draws one filled shape with an outline, either a rounded capsule or an oval. setState stores the
 * color, shape, highlight flag and an optional progress fraction, then invalidates. onDraw makes
 * an opaque base color plus a 40% and a 99% alpha version of it, and fills with one flat color or,
 * for a capsule with progress, a vertical split gradient. The outline goes on top of the fill in
 * the opaque base color.
 */
package com.mibenia.itime.view.plan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.mibenia.itime.utils.TimelineTimeUtils;
import com.mibenia.itime.utils.UnitUtils;

public class PlanTimelineCapsuleView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float strokeWidth;
    private int color = 0xFFFF6666;
    private boolean capsule;
    private boolean highlighted;
    /**
     * Nullable. It is only read when capsule is true, and null there means the fill has no
     * progress split.
     */
    private Float progress;

    public PlanTimelineCapsuleView(Context context) {
        super(context);
        initPaints(context);
    }

    public PlanTimelineCapsuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public PlanTimelineCapsuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        strokeWidth = UnitUtils.dpToPx(context, 3);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setState(int color, boolean capsule, boolean highlighted, Float progress) {
        this.color = color;
        this.capsule = capsule;
        this.highlighted = highlighted;
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        // The stroke is centred on the edge of its bounds, so insetting by half its width keeps
        // the whole outline inside the view.
        float inset = strokeWidth / 2f;
        bounds.set(inset, inset, w - inset, h - inset);
        // Half the shorter side of the full view makes the ends fully round; a 20 by 60 view gives
        // radius 10.
        float radius = Math.min(w, h) / 2f;
        // Forces full alpha and drops any alpha the caller passed, so 0x80FF6666 becomes
        // 0xFFFF6666.
        int baseColor = (color & 0x00FFFFFF) | 0xFF000000;
        int lightColor = TimelineTimeUtils.withAlphaFraction(baseColor, 0.40f);
        int solidColor = TimelineTimeUtils.withAlphaFraction(baseColor, 0.99f);
        // The fill paint is shared between draws, so the shader, color and alpha left by the
        // previous draw are reset here.
        fillPaint.setShader(null);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setAlpha(255);
        Float split = progress;
        if (capsule && split != null) {
            // Solid down to the progress fraction, faded below it
            float fraction = Math.max(0f, Math.min(1f, split));
            int[] colors = {solidColor, solidColor, lightColor, lightColor};
            // Progress is clamped to 0..1 and the solid-to-light fade spans 0.04 on each side.
            // Progress 0.5 gives stops 0, 0.46, 0.54, 1. Progress 0 gives 0, 0, 0.04, 1, so the
            // shape is almost all light.
            float[] positions = {0f, Math.max(0f, fraction - 0.04f), Math.min(1f, fraction + 0.04f), 1f};
            fillPaint.setShader(new LinearGradient(0, 0, 0, h, colors, positions, Shader.TileMode.CLAMP));
        } else {
            // The highlighted flag only takes effect here; a capsule with progress ignores it.
            fillPaint.setColor(highlighted ? lightColor : solidColor);
        }
        if (capsule) {
            canvas.drawRoundRect(bounds, radius, radius, fillPaint);
            strokePaint.setColor(baseColor);
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        } else {
            canvas.drawOval(bounds, fillPaint);
            strokePaint.setColor(baseColor);
            canvas.drawOval(bounds, strokePaint);
        }
        fillPaint.setShader(null);
        fillPaint.setAlpha(255);
    }
}
