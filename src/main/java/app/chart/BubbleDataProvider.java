/*
 * Axis chart contract that also exposes the chart's bubble data.
 */
package app.chart;

import com.github.mikephil.charting.data.BubbleData;

public interface BubbleDataProvider extends AxisChartProvider {

    BubbleData getBubbleData();
}
