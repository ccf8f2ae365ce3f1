package app.chart;

import m0.k_2;

/**
 * Axis-based provider that also exposes line data.
 */
public interface LineDataProvider extends AxisChartProvider {

    k_2 getLineData();
}
