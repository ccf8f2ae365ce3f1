/*
 * Contract for a chart marker: refreshContent updates it for a highlighted entry, and drawMarker
 * paints it at a canvas point.
 */
package chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;

public interface ChartRenderer {

    void drawMarker(Canvas c,float x,float y);

    void refreshContent(Entry e, Highlight highlight);

}
