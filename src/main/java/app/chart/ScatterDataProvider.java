package app.chart;

import m0.o_2;

/**
 * Axis-based provider that also exposes scatter data.
 */
public interface ScatterDataProvider extends AxisChartProvider {

    o_2 getScatterData();
}
