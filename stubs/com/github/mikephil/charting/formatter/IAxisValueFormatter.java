// Stand-in for MPAndroidChart's IAxisValueFormatter (library not served here): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import chart.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
