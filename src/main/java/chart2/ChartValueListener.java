/*
 * Redeclares both callbacks of the chart library's value-selection listener under an app
 * interface, so implementers must provide each one.
 */
package chart2;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public interface ChartValueListener extends OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
