// Stand-in for MPAndroidChart's PieChart (library not served here): draws the entries as slices of a
// ring or disc with their labels and values, and reports the slice that a tap hits.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /** Values are handed to the formatter as percent of the total instead of as given. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    private float total(PieDataSet set) {
        float sum = 0f;
        for (PieEntry e : set.getEntries()) sum += e.getValue();
        return sum;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        RectF content = viewPortHandler.getContentRect();
        float density = getResources().getDisplayMetrics().density;
        float shift = set.getSelectionShift() * density;
        float radius = Math.min(content.width(), content.height()) / 2f - shift;
        float cx = content.centerX();
        float cy = content.centerY();
        float sum = total(set);
        if (sum <= 0f || radius <= 0f) return;
        float sweepTotal = 360f * animator.getPhaseY();
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / sum * sweepTotal;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float offset = highlighted != null && (int) highlighted[0].getX() == i ? shift : 0f;
            float ox = (float) Math.cos(mid) * offset;
            float oy = (float) Math.sin(mid) * offset;
            oval.set(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy);
            slicePaint.setStyle(Paint.Style.FILL);
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, Math.max(0f, sweep - set.getSliceSpace()), true, slicePaint);
            float labelRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
            float lx = cx + ox + (float) Math.cos(mid) * labelRadius;
            float ly = cy + oy + (float) Math.sin(mid) * labelRadius;
            valuePaint.setTextAlign(Paint.Align.CENTER);
            if (drawEntryLabels && e.getLabel() != null) {
                valuePaint.setColor(entryLabelColor);
                valuePaint.setTextSize(entryLabelTextSize * density);
                canvas.drawText(e.getLabel(), lx, ly, valuePaint);
                ly += valuePaint.getTextSize();
            }
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getValue() / sum * 100f : e.getValue();
                valuePaint.setColor(set.getValueTextColor());
                valuePaint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler), lx, ly, valuePaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            slicePaint.setColor(withAlpha(transparentCircleColor, transparentCircleAlpha));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, slicePaint);
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, slicePaint);
        }
    }

    /** The slice under the touch point, or null when the touch is in the hole or outside the pie. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = data.getDataSet();
        RectF content = viewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        float dx = x - content.centerX();
        float dy = y - content.centerY();
        float distance = (float) Math.hypot(dx, dy);
        float sum = set == null ? 0f : total(set);
        if (sum <= 0f || distance > radius || (drawHole && distance < radius * holeRadius / 100f)) return null;
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90f + 360f) % 360f);
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getValue() / sum * 360f;
            if (angle >= start && angle < start + sweep) return new Highlight(i, e.getY(), 0);
            start += sweep;
        }
        return null;
    }
}
