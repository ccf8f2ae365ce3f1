/*
 * Axis chart contract that also exposes the chart's scatter data.
 */
package app.chart;

import com.github.mikephil.charting.data.ScatterData;

public interface ScatterDataProvider extends AxisChartProvider {

    ScatterData getScatterData();
}
