// Stand-in for MPAndroidChart's LineDataSet (library not served here): line, circle and fill settings
// of one line.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    /**
     * Line width starts at 1 and setLineWidth stores the number as given, while the library starts
     * at 2.5 dp, clamps the width to 0–10 and converts dp to pixels.
     */
    private float lineWidth = 1f;
    /**
     * Radii start at 4 and 2 and their setters keep the raw value, while the library starts at 8
     * and 4 and converts dp to pixels in setCircleRadius and setCircleHoleRadius.
     */
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleHoleColor = Color.WHITE;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private Drawable fillDrawable;
    private DashPathEffect dashPathEffect;
    private boolean drawHorizontalHighlight = true;
    private boolean drawVerticalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setMode(Mode mode) { this.mode = mode; }
    public Mode getMode() { return mode; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public float getCircleRadius() { return circleRadius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    public float getCircleHoleRadius() { return circleHoleRadius; }
    public void setCircleColor(int color) { circleColor = color; }
    public int getCircleColor() { return circleColor; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public int getCircleHoleColor() { return circleHoleColor; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setFillColor(int color) { fillColor = color; fillDrawable = null; }
    public int getFillColor() { return fillColor; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
    public Drawable getFillDrawable() { return fillDrawable; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDashPathEffect(DashPathEffect effect) { dashPathEffect = effect; }
    public DashPathEffect getDashPathEffect() { return dashPathEffect; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { drawHorizontalHighlight = enabled; }
    public boolean isHorizontalHighlightIndicatorEnabled() { return drawHorizontalHighlight; }
    public void setDrawVerticalHighlightIndicator(boolean enabled) { drawVerticalHighlight = enabled; }
    public boolean isVerticalHighlightIndicatorEnabled() { return drawVerticalHighlight; }
}
