package chart;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

/**
 * Description label text that can be shown in a chart.
 */
public class Description extends ComponentBase {

    /**
     * the text used in the description
     */
    private String text = "Description Label";

    /**
     * Right alignment means the drawing position marks the right end of the text.
     */
    private Paint.Align textAlign = Paint.Align.RIGHT;

    /**
     * custom position
     */
    private MPPointF position;

    /**
     * Uses a smaller text size, 8 dp, instead of the 10 dp default.
     */
    public Description() {
        super();

        this.textSize = Utils.convertDpToPixel(8f);
    }

    public MPPointF getPosition() {
        return position;
    }

    /**
     * Returns the text used for the description.
     */
    public String getText() {
        return text;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

}
