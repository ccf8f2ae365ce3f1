/*
 * Combines the line, bar, bubble, candle and scatter provider contracts, adding access to combined
 * data.
 */
package app.chart;

import com.github.mikephil.charting.data.CombinedData;

public interface CombinedChartProvider extends LineDataProvider, BarDataProvider, BubbleDataProvider, CandleDataProvider, ScatterDataProvider {

    CombinedData getCombinedData();
}
