package app.chart;

import m0.g_2;

/**
 * Axis-based provider that also exposes bubble data.
 */
public interface BubbleDataProvider extends AxisChartProvider {

    g_2 getBubbleData();
}
