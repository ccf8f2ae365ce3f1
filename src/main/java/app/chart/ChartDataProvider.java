/*
 * Base contract for querying chart data, visible-count and highlight limits, and Y bounds.
 */
package app.chart;

import com.github.mikephil.charting.data.ChartData;

public interface ChartDataProvider {

    ChartData getData();

    int getMaxVisibleCount();

    float getMaxHighlightDistance();

    float getYChartMin();

    float getYChartMax();
}
