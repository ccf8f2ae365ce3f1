package chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.LimitLine;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

/**
 * Base class of all axes. Holds the properties and methods shared by all
 * axes, like granularity, spacing and range.
 */
public abstract class AxisBase extends ComponentBase {
    /**
     * if true, the set number of y-labels will be forced
     */
    protected boolean forceLabels = false;
    /**
     * flag indicating if the grid lines for this axis should be drawn
     */
    protected boolean drawGridLines = true;
    /**
     * flag that indicates if the line alongside the axis is drawn or not
     */
    protected boolean drawAxisLine = true;
    /**
     * flag that indicates of the labels of this axis should be drawn or not
     */
    protected boolean drawLabels = true;
    /**
     * flags indicating that the axis minimum / maximum were set by hand
     */
    protected boolean customAxisMin = false;
    protected boolean customAxisMax = false;
    public float axisMaximum = 0f;
    public float axisMinimum = 0f;
    /**
     * the total range of values this axis covers
     */
    public float axisRange = 0f;
    /**
     * the number of label entries the axis should have
     */
    public int labelCount;
    /**
     * the number of decimal digits to use
     */
    public int decimals;
    public float[] centerEntries = new float[]{};
    protected IAxisValueFormatter valueFormatter;

    /**
     * Unlike ComponentBase, the x and y offsets are converted from 5 dp to pixels. The limit line
     * list starts empty.
     */
    public AxisBase() {
        this.textSize = Utils.convertDpToPixel(10f);
        this.xOffset = Utils.convertDpToPixel(5f);
        this.yOffset = Utils.convertDpToPixel(5f);
        this.limitLines = new ArrayList<LimitLine>();
    }

    public boolean isDrawLimitLines() {
        return drawLimitLines;
    }

    public boolean isForceLabels() {
        return forceLabels;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    /**
     * Marks the minimum as fixed, so calculate() keeps it instead of deriving it from the data.
     * The range uses the current maximum, which calculate() may replace later.
     */
    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
        axisRange = Math.abs(axisMaximum - min);
    }


    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }


    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }


    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }


    /**
     * Setting a value also turns granularity on.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }


    public void setSpaceMax(float spaceMax) {
        this.spaceMax = spaceMax;
    }


    public void setSpaceMin(float spaceMin) {
        this.spaceMin = spaceMin;
    }


    /**
     * Passing null restores a default formatter that uses the current decimals count.
     */
    public void setValueFormatter(IAxisValueFormatter f) {
        if (f == null)
            valueFormatter = new DefaultValueFormatter(decimals);
        else
            valueFormatter = f;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);

        limitLines.size();
    }

    protected boolean showOnlyMinMax = false;
    private int gridColor = Color.GRAY;
    private float gridLineWidth = 1f;
    private int axisLineColor = Color.GRAY;
    private float axisLineWidth = 1f;
    /**
     * array of values this axis holds for the range
     */
    public float[] entries = new float[]{};

    /**
     * maximum number of digits to be drawn
     */
    private int maxLabelLength = 6;

    /**
     * minimum interval inbetween axis-labels
     */
    protected float granularity = 1.0f;

    /**
     * whether the granularity is applied
     */
    protected boolean granularityEnabled = false;

    private DashPathEffect gridDashPathEffect = null;

    protected float spaceMin = 0f;


    protected float spaceMax = 0f;

    protected boolean drawLimitLines = false;

    private DashPathEffect axisLineDashPathEffect = null;

    protected List limitLines;

    /**
     * Sets axisMinimum, axisMaximum and axisRange. Custom bounds are kept as they are. Otherwise
     * spaceMin and spaceMax pad the data, so data 2..8 with 1 on each side gives an axis of 1..9
     * with range 8.
     */
    public void calculate(float dataMin, float dataMax) {

        // if custom, use value as is, else use data value
        float min = customAxisMin ? axisMinimum : (dataMin - spaceMin);
        float max = customAxisMax ? axisMaximum : (dataMax + spaceMax);

        // temporary range (before calculations)
        float range = Math.abs(max - min);

        // in case all values are equal


        if (range == 0f) {
            // A zero range is widened by one on each side. If all values are 5, the axis runs from
            // 4 to 6 with range 2.
            max = max + 1f;
            min = min - 1f;
        }

        axisMinimum = min;

        axisMaximum = max;

        axisRange = Math.abs(max - min);
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    /**
     * An index outside entries gives an empty string instead of an exception.
     */
    public String getFormattedLabel(int index) {


        if (index < 0 || index >= entries.length)

            return "";
        else
            return getValueFormatter().getFormattedValue(entries[index], this);
    }

    public float getGranularity() {
        return granularity;
    }

    public int getGridColor() {
        return gridColor;
    }

    public DashPathEffect getAxisLineDashPathEffect() {
        return axisLineDashPathEffect;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public int getMaxLabelLength() {
        return maxLabelLength;
    }

    public List getLimitLines() {
        return limitLines;
    }


    /**
     * Returns the label with the most characters, or an empty string when there are no entries.
     */
    public String getLongestLabel() {
        String longest = "";

        for (int i = 0; i < entries.length; i++) {

            final String text = getFormattedLabel(i);

            if (text != null && longest.length() < text.length())
                longest = text;
        }

        return longest;
    }

    /**
     * The default formatter is rebuilt whenever decimals has changed since it was made, so labels
     * follow the current digit count. A custom formatter is never replaced here.
     */
    public IAxisValueFormatter getValueFormatter() {

        if (valueFormatter == null ||
                (valueFormatter instanceof DefaultValueFormatter &&
                        ((DefaultValueFormatter) valueFormatter).getDecimalDigits()
                                != decimals))
            valueFormatter = new DefaultValueFormatter(decimals);

        return valueFormatter;
    }

    public boolean isLabelsEnabled() {
        return showOnlyMinMax && labelCount > 0;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }


    public boolean isDrawGridLines() {
        return drawGridLines;
    }


    public boolean isDrawLabels() {
        return drawLabels;
    }


}
