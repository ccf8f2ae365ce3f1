/*
 * Holds the board's drawing settings: border, highlight, cell and text colours, border width,
 * fractional sizes for text and padding, and an animation duration with an on flag. Only the
 * border width and the animation duration can be changed after construction; the other values stay
 * at their initial defaults.
 */
package zenrinex;

public class BoardStyle {

    /**
     * Colours are ARGB ints with a fully opaque alpha byte.
     */
    private int borderColor = 0xFFCCCCCC;
    private float borderWidth = 0.2f;
    private int highlightColor = 0xFFFFFFFF;
    private int cellColor = 0xFFF0F0F0;

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getCellColor() {
        return cellColor;
    }

    private int textColor = 0xFF666666;
    private float textSizeRatio = 0.6f;
    private float paddingRatio = 0.1f;

    private int animationDuration = 3000;
    private boolean animated = true;

    public float getPaddingRatio() {
        return paddingRatio;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSizeRatio() {
        return textSizeRatio;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setAnimationDuration(int value) {
        this.animationDuration = value;
    }
}
