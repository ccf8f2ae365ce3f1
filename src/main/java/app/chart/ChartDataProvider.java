package app.chart;

import m0.i_2;

/**
 * Base of every chart provider; subinterfaces narrow the getData return type.
 */
public interface ChartDataProvider {

    i_2 getData();

    int getMaxVisibleCount();

    float getMaxHighlightDistance();

    float getYChartMin();

    float getYChartMax();
}
