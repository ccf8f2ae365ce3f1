/*
 * Axis chart contract that also exposes the chart's candle data.
 */
package app.chart;

import com.github.mikephil.charting.data.CandleData;

public interface CandleDataProvider extends AxisChartProvider {

    CandleData getCandleData();
}
