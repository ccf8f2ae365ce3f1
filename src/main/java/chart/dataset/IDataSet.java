/*
 * Declares the base contract for a chart data set built on MPAndroidChart types. It covers entry
 * lookup by index, x value or highlight position, x and y bounds, per-index colors, value text,
 * formatting and typeface, legend form and size, highlight settings, visibility and YAxis
 * dependency. IBaseDataSet and IPieDataSet extend it directly, and the bar, stroke, fill and line
 * interfaces build on IBaseDataSet.
 */
package chart.dataset;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import com.github.mikephil.charting.formatter.IValueFormatter;

import com.github.mikephil.charting.utils.MPPointF;

public interface IDataSet {
    float getYMin();

    Entry getEntryForIndex(int index);

    float getYMax();

    int getColor(int index);

    Typeface getValueTypeface();

    boolean isHighlightEnabled();

    /**
     * DataSet.Rounding is MPAndroidChart's choice of UP, DOWN or CLOSEST when no entry sits
     * exactly at x.
     */
    Entry getEntryForXValue(float x, float start, DataSet.Rounding look);

    int getCircleColor(int index);

    void setValueTextSize(float size);

    List getEntries();

    void calcMinMax(float mXRange, float xMax);

    List getEntriesForXValue(float x);

    float getFormLineWidth();

    float getXMin();

    boolean isDrawValuesEnabled();

    float getXMax();

    int getEntryIndex(Entry entry);

    boolean isVisible();

    void setValueFormatter(IValueFormatter mFormatter);

    DashPathEffect getFormLineDashEffect();

    YAxis.AxisDependency getAxisDependency();

    Entry getEntryForHighlight(float x, float v);

    int getColorCount();

    MPPointF getValueFormatter();

    boolean isStacked();

    int getHighLightAlpha();

    Legend.LegendForm getForm();

    boolean isDrawValues();

    String getLabel();

    float getFormSize();

    void setColor(int color);

    float getCircleRadius();

    IValueFormatter getFillFormatter();
}
