// Stand-in for MPAndroidChart's BarChart (library not served here): draws each entry as a bar through its renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.BarRenderer;

public class BarChart extends BarLineChartBase<BarData> {
    private BarRenderer renderer = new BarRenderer(this, animator, viewPortHandler);
    private boolean fitBars;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setRenderer(BarRenderer renderer) { this.renderer = renderer; }
    /**
     * Only stored and nothing reads it; MPAndroidChart uses it to fit whole bars into the x range,
     * which xPadding here does regardless.
     */
    public void setFitBars(boolean enabled) { fitBars = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public boolean isDrawValueAboveBarEnabled() { return drawValueAboveBar; }
    /**
     * Only stored; no shadow is drawn behind the bars, unlike MPAndroidChart.
     */
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    @Override
    protected float xPadding() {
        return data == null ? 0f : data.getBarWidth() / 2f;
    }

    /** The pixel rectangle of an entry's bar. */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        BarDataSet set = null;
        for (BarDataSet s : data.getDataSets()) if (s.getEntries().contains(e)) set = s;
        float half = data.getBarWidth() / 2f;
        float base = pixelY(0f, set == null ? axisLeft : axisOf(set));
        outputRect.set(pixelX(e.getX() - half), pixelY(e.getY(), set == null ? axisLeft : axisOf(set)),
                pixelX(e.getX() + half), base);
        outputRect.sort();
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        renderer.drawData(canvas);
    }
}
