// Stand-in for MPAndroidChart's IFillFormatter (library not served here): the y value down to which a line's fill reaches.
package com.github.mikephil.charting.formatter;

import chart.dataset.ILineDataSet;

public interface IFillFormatter {
    float getFillLinePosition(ILineDataSet dataSet);
}
