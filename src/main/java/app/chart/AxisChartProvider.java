/*
 * Extends the basic chart data contract with what axis-based charts need: per-axis inversion and
 * transformer lookup, the visible X range, and a narrower return type for getData.
 */
package app.chart;

import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.utils.Transformer;

public interface AxisChartProvider extends ChartDataProvider {

    boolean isInverted(YAxis.AxisDependency axis);

    float getLowestVisibleX();

    float getHighestVisibleX();

    /**
     * Overrides ChartDataProvider.getData, so BarLineScatterCandleBubbleData must be a subtype of
     * ChartData.
     */
    BarLineScatterCandleBubbleData getData();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
