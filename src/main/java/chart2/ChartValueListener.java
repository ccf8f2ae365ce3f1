package chart2;

import com.github.mikephil.charting.data.Entry;

import o0.d_2;

/**
 * Implementers must handle both a selected Entry and the case of no selection.
 */
public interface ChartValueListener {
    void onValueSelected(Entry e, d_2 h);

    void onNothingSelected();
}
