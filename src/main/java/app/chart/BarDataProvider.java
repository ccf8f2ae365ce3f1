/*
 * Adds bar data plus flags for bar shadows, value placement and full-bar highlighting.
 */
package app.chart;

import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider extends AxisChartProvider {

    BarData getBarData();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isHighlightFullBarEnabled();
}
