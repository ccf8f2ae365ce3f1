package app.chart;

import com.github.mikephil.charting.components.YAxis;

import m0.c_2;

import t0.f_2;

public interface AxisChartProvider extends ChartDataProvider {

    boolean isInverted(YAxis.AxisDependency axis);

    float getLowestVisibleX();

    float getHighestVisibleX();

    /**
     * Overrides ChartDataProvider.getData, so c_2 must be a subtype of i_2.
     */
    c_2 getData();

    f_2 getTransformer(YAxis.AxisDependency axis);
}
