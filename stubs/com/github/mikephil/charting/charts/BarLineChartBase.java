// Stand-in for MPAndroidChart's BarLineChartBase (library not served here): the x/y axes of line and
// bar charts, mapping values to pixels and drawing grid, labels and limit lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import chart.AxisBase;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean dragEnabled = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private int maxVisibleValueCount = 100;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /**
     * These gesture flags are only stored: the chart here has no pinch, scale or drag handling,
     * unlike MPAndroidChart.
     */
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }

    /** Extra room left and right of the x range, in x units (bars need half a bar each side). */
    protected float xPadding() { return 0f; }

    protected YAxis axisOf(DataSet<? extends Entry> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    public float pixelX(float x) {
        RectF r = viewPortHandler.getContentRect();
        float range = xAxis.axisRange == 0f ? 1f : xAxis.axisRange;
        return r.left + (x - xAxis.axisMinimum) / range * r.width();
    }

    public float pixelY(float y, YAxis axis) {
        RectF r = viewPortHandler.getContentRect();
        float range = axis.axisRange == 0f ? 1f : axis.axisRange;
        return r.bottom - (y * animator.getPhaseY() - axis.axisMinimum) / range * r.height();
    }

    /** The pixel position of an entry's value. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency dependency) {
        return new MPPointF(pixelX(e.getX()), pixelY(e.getY(), dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft));
    }

    @Override
    protected void drawData(Canvas canvas) {
        xAxis.calculate(data.getXMin() - xPadding(), data.getXMax() + xPadding());
        axisLeft.calculate(Math.min(0f, data.getYMin()), data.getYMax());
        // Both y axes span every data set, whereas MPAndroidChart ranges each axis over only the
        // sets that depend on it.
        axisRight.calculate(Math.min(0f, data.getYMin()), data.getYMax());
        RectF r = viewPortHandler.getContentRect();
        float labelRoom = xAxis.isEnabled() && xAxis.isDrawLabels() ? xAxis.getTextSize() + xAxis.getYOffset() : 0f;
        float yLabelRoom = axisLeft.isEnabled() && axisLeft.isDrawLabels()
                ? axisPaintWidth(axisLeft) + axisLeft.getXOffset() : 0f;
        viewPortHandler.setContent(r.left + yLabelRoom, r.top + labelRoom / 2, r.right - labelRoom / 2, r.bottom - labelRoom);
        r = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            axisPaint.setStyle(Paint.Style.FILL);
            axisPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(r, axisPaint);
        }
        drawYAxis(canvas, axisLeft, r.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, r.right, Paint.Align.LEFT);
        drawXAxis(canvas, r);
        // Only the left axis's limit lines are drawn, with no label, and before the series so bars
        // cover them; MPAndroidChart draws both axes' limit lines with their labels and by default
        // over the data.
        for (Object o : axisLeft.getLimitLines()) {
            LimitLine line = (LimitLine) o;
            axisPaint.setColor(line.getLineColor());
            axisPaint.setStrokeWidth(line.getLineWidth());
            float y = r.bottom - (line.getLimit() - axisLeft.axisMinimum) / axisLeft.axisRange * r.height();
            canvas.drawLine(r.left, y, r.right, y, axisPaint);
        }
        if (drawBorders) {
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setColor(0xFF000000);
            canvas.drawRect(r, axisPaint);
        }
        drawSeries(canvas);
    }

    protected abstract void drawSeries(Canvas canvas);

    protected boolean drawValuesAllowed() {
        return data.getEntryCount() < maxVisibleValueCount;
    }

    private float axisPaintWidth(AxisBase axis) {
        axisPaint.setTextSize(axis.getTextSize());
        return axisPaint.measureText(axis.getValueFormatter().getFormattedValue(axis.axisMaximum, axis));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        RectF r = viewPortHandler.getContentRect();
        float step = Math.max(axis.getGranularity(), niceStep(axis.axisRange, 5));
        float first = (float) Math.ceil(axis.axisMinimum / step) * step;
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setTextSize(axis.getTextSize());
        axisPaint.setTextAlign(align);
        for (float v = first; v <= axis.axisMaximum; v += step) {
            float y = r.bottom - (v - axis.axisMinimum) / axis.axisRange * r.height();
            if (axis.isDrawGridLines()) {
                axisPaint.setColor(axis.getGridColor());
                axisPaint.setStrokeWidth(axis.getGridLineWidth());
                canvas.drawLine(r.left, y, r.right, y, axisPaint);
            }
            if (axis.isDrawLabels()) {
                axisPaint.setColor(axis.getTextColor());
                float tx = align == Paint.Align.RIGHT ? x - axis.getXOffset() : x + axis.getXOffset();
                canvas.drawText(axis.getValueFormatter().getFormattedValue(v, axis), tx, y + axis.getTextSize() / 3, axisPaint);
            }
        }
        if (axis.isDrawAxisLine()) {
            axisPaint.setColor(axis.getAxisLineColor());
            axisPaint.setStrokeWidth(axis.getAxisLineWidth());
            canvas.drawLine(x, r.top, x, r.bottom, axisPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF r) {
        if (!xAxis.isEnabled()) return;
        boolean bottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP;
        float lineY = bottom ? r.bottom : r.top;
        float step = Math.max(xAxis.getGranularity(), niceStep(xAxis.axisRange, 6));
        float first = (float) Math.ceil(xAxis.axisMinimum / step) * step;
        axisPaint.setStyle(Paint.Style.FILL);
        axisPaint.setTextSize(xAxis.getTextSize());
        axisPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = first; v <= xAxis.axisMaximum; v += step) {
            float x = pixelX(v);
            if (xAxis.isDrawGridLines()) {
                axisPaint.setColor(xAxis.getGridColor());
                axisPaint.setStrokeWidth(xAxis.getGridLineWidth());
                canvas.drawLine(x, r.top, x, r.bottom, axisPaint);
            }
            if (xAxis.isDrawLabels()) {
                axisPaint.setColor(xAxis.getTextColor());
                float ty = bottom ? r.bottom + xAxis.getYOffset() + xAxis.getTextSize() : r.top - xAxis.getYOffset();
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v, xAxis), x, ty, axisPaint);
            }
        }
        if (xAxis.isDrawAxisLine()) {
            axisPaint.setColor(xAxis.getAxisLineColor());
            axisPaint.setStrokeWidth(xAxis.getAxisLineWidth());
            canvas.drawLine(r.left, lineY, r.right, lineY, axisPaint);
        }
    }

    private static float niceStep(float range, int count) {
        if (range <= 0f) return 1f;
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        return (float) ((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude);
    }

    /** The entry nearest in x to the touch, over all data sets. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Picks by x distance alone, so on a tie the first set wins; MPAndroidChart's highlighter
        // also weighs the touch's y distance between sets.
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = data.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            for (Entry e : set.getEntries()) {
                float d = Math.abs(pixelX(e.getX()) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
