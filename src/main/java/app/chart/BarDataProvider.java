package app.chart;

import m0.a_2;

/**
 * Bar charts add shadow, value placement and full-bar highlight switches.
 */
public interface BarDataProvider extends AxisChartProvider {

    a_2 getBarData();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isHighlightFullBarEnabled();
}
