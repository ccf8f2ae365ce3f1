package app.chart;

import m0.j;

/**
 * One implementation must satisfy all five axis-based provider interfaces at once.
 */
public interface CombinedChartProvider extends LineDataProvider, BarDataProvider, BubbleDataProvider, CandleDataProvider, ScatterDataProvider {

    j getCombinedData();
}
