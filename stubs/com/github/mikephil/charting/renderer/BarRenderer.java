// Stand-in for MPAndroidChart's BarRenderer (library not served here): draws a bar chart's bars and
// their values, grown by the animator's phase.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarRenderer {
    private final BarChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    /**
     * The animator and view port handler are dropped, so drawData always draws bars at full
     * height, unlike the library, which scales bars by the animator's phase.
     */
    public BarRenderer(BarChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
    }

    public void drawData(Canvas canvas) {
        float density = chart.getResources().getDisplayMetrics().density;
        for (int i = 0; i < chart.getData().getDataSetCount(); i++) {
            BarDataSet set = chart.getData().getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                chart.getBarBounds(e, bar);
                paint.setColor(set.getColor(j));
                canvas.drawRect(bar, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, chart.getViewPortHandler());
                    canvas.drawText(text, bar.centerX(), chart.isDrawValueAboveBarEnabled() ? bar.top - 4 : bar.top + paint.getTextSize(), paint);
                }
            }
        }
    }
}
