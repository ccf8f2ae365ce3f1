/*
 * Adds to IBaseDataSet accessors for value text color, circle drawing, stack labels, fill color
 * and line width.
 */
package chart.dataset;

public interface IBarLineDataSet extends IBaseDataSet {
    int getValueTextColor();

    boolean isDrawCirclesEnabled();

    int getCircleHoleColor();

    int getCircleColorCount();

    String[] getStackLabels();

    int getFillColor();

    float getLineWidth();
}
