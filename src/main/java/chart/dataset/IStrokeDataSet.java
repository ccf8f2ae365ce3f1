/*
 * Extends IBaseDataSet with a line drawing toggle, stroke width, a DashPathEffect and a
 * stepped-line flag.
 */
package chart.dataset;

import android.graphics.DashPathEffect;

public interface IStrokeDataSet extends IBaseDataSet {
    boolean isDrawLineEnabled();

    float getLineWidthStroke();

    DashPathEffect getDashPathEffect();

    boolean isSteppedLine();
}
