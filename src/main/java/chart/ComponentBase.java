/*
 * Holds the display state shared by chart components: the enabled flag, x and y offsets, typeface,
 * text size and text colour, defaulting to black 10 dp text. Subclasses change these protected
 * fields directly. Outside code reads them through getters and can change only the enabled flag
 * and the text colour.
 */
package chart;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {

    protected boolean enabled = true;
    /**
     * Unlike textSize, these offset defaults are not converted from dp.
     */
    protected float xOffset = 5f;
    protected float yOffset = 5f;
    protected Typeface typeface = null;
    protected float textSize = Utils.convertDpToPixel(10f);
    protected int textColor = Color.BLACK;

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
