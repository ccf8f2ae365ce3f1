/*
 * Axis chart contract that also exposes the chart's line data.
 */
package app.chart;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider extends AxisChartProvider {

    LineData getLineData();
}
