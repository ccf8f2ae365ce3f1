package app.chart;

import m0.h_2;

/**
 * Axis-based provider that also exposes candle data.
 */
public interface CandleDataProvider extends AxisChartProvider {

    h_2 getCandleData();
}
