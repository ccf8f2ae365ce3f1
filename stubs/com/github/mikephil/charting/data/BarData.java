// Stand-in for MPAndroidChart's BarData (library not served here): the bar series of a bar chart
// and the width of one bar in x units.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... sets) { super(sets); }
    public BarData(List<BarDataSet> sets) { super(sets); }

    public void setBarWidth(float width) { barWidth = width; }
    public float getBarWidth() { return barWidth; }
}
