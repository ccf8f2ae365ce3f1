// Stand-in for MPAndroidChart's XAxis (library not served here): the horizontal axis and where its labels go.
package com.github.mikephil.charting.components;

import chart.AxisBase;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public XAxisPosition getPosition() { return position; }
}
