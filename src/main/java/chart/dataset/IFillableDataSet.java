/*
 * Extends IStrokeDataSet with fill state, fill drawable and alpha, and filled line width and
 * circle size.
 */
package chart.dataset;

import android.graphics.drawable.Drawable;

public interface IFillableDataSet extends IStrokeDataSet {
    boolean isDrawFilled();

    Drawable getFillDrawableValue();

    int getFillAlphaValue();

    float getLineWidthFilled();

    int getCircleSizeFilled();
}
