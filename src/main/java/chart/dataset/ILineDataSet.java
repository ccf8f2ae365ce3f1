/*
 * Tops the IDataSet, IBaseDataSet, IStrokeDataSet, IFillableDataSet chain with line-chart
 * settings: LineDataSet.Mode, cubic intensity, circle holes, an IFillFormatter, dashed lines and
 * highlight line styling.
 */
package chart.dataset;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.formatter.IFillFormatter;

public interface ILineDataSet extends IFillableDataSet {

    boolean isDrawCircleHoleEnabled();

    int getFillAlpha();

    float getCubicIntensity();

    IFillFormatter getFillDrawable();

    LineDataSet.Mode getMode();

    boolean isDrawFilledEnabled();

    int getCircleHoleRadius();

    int getCircleHoleColorAt(int index);

    boolean isDashedLine();

    float getLineDashPhase();

    boolean isDashedHighlight();

    DashPathEffect getDashPathEffectHighlight();

    float getHighlightLineWidth();
}
