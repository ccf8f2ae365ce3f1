/*
 * Extends IDataSet directly, without IBaseDataSet, with pie settings from MPAndroidChart: slice
 * spacing, selection shift, PieDataSet.ValuePosition, value-line lengths and width, and
 * slice-color use.
 */
package chart.dataset;

import com.github.mikephil.charting.data.PieDataSet;

public interface IPieDataSet extends IDataSet {
    float getValueLinePart2Length();

    float getSliceSpaceOuter();

    PieDataSet.ValuePosition getValuePositionOuter();

    float getValueLineVariableLength();

    float getValueLinePart1Length();

    PieDataSet.ValuePosition getValuePosition();

    boolean isAutoColor();

    int getSliceSpace();

    float getSelectionShift();

    boolean isUsingSliceColor();

    float getValueLineWidth();
}
