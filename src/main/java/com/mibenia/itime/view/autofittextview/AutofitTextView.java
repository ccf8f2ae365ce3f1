/*
 * Keeps one line of text inside the view's width by shrinking its text size. The size from the
 * style at construction, or from the latest setTextSize call, is the ceiling. refit runs on every
 * text change, every width change and every setTextSize call. It starts again from the ceiling,
 * lowers the size of a copy of the paint in steps until the text fits between the compound
 * paddings, and applies the result only at the end. minTextSize, precision and sizeToFit are read
 * from the styleable once.
 */
package com.mibenia.itime.view.autofittextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.StyleableIds;

/**
 * A one-line text that shrinks its text size until the text fits the width, down to
 * minTextSize, in steps of precision pixels. sizeToFit=false turns the shrinking off.
 */
public class AutofitTextView extends AppCompatTextView {

    private float maxTextSize;
    private float minTextSize;
    private float precision;
    private boolean sizeToFit;
    private final TextPaint measurePaint = new TextPaint();

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().scaledDensity;
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.AutofitTextView, defStyleAttr, 0);
        // The default floor is 8sp, that is 8 × scaledDensity: 24 px at a scaledDensity of 3.
        minTextSize = t.getDimension(StyleableIds.AutofitTextView_minTextSize, 8 * density);
        precision = t.getFloat(StyleableIds.AutofitTextView_precision, 0.5f);
        sizeToFit = t.getBoolean(StyleableIds.AutofitTextView_sizeToFit, true);
        t.recycle();
        // The ceiling is read after super has applied any text size from the attributes. Shrinking
        // writes only through super.setTextSize, so it never lowers this value.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit();
        }
    }

    private void refit() {
        // While the super constructor runs, sizeToFit is still false and maxTextSize is 0. This
        // early return keeps refit from reaching measurePaint before that field is initialised.
        if (!sizeToFit || maxTextSize <= 0) {
            return;
        }
        // getWidth is 0 before the first layout, so nothing is fitted until onSizeChanged reports
        // a real width.
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = String.valueOf(getText());
        // Measuring on a copy keeps the live paint's typeface and style but leaves the shown size
        // alone until the final size is known.
        measurePaint.set(getPaint());
        float size = maxTextSize;
        // The 0.1 px floor stops a zero or negative precision from stalling the loop. Example:
        // ceiling 40 px, floor 24 px, step 0.5. The loop tries 39.5, 39 and so on, and stops at
        // the first size that fits or at 24.
        float step = Math.max(precision, 0.1f);
        measurePaint.setTextSize(size);
        while (size > minTextSize && measurePaint.measureText(text) > available) {
            size = Math.max(minTextSize, size - step);
            measurePaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // Calling super instead of the override leaves maxTextSize as the ceiling; the
            // override would reset it to the shrunk size.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
