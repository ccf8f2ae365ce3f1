package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture button that draws its content description over its picture, so that a button whose art is a
 * placeholder shape still says what it does. It is at least as wide and as tall as its word.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint paint;

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = wordPaint(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence word = getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        int wordWidth = (int) Math.ceil(paint.measureText(word.toString()) + paint.getStrokeWidth() * 2);
        int wordHeight = (int) Math.ceil(paint.getFontSpacing() + paint.getStrokeWidth() * 2);
        setMeasuredDimension(Math.max(getMeasuredWidth(), wordWidth + getPaddingLeft() + getPaddingRight()),
                Math.max(getMeasuredHeight(), wordHeight + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, paint);
    }

    /** Draws the view's content description in the middle of it: a white word with a dark outline reads on any shape. */
    static void drawWord(android.view.View view, Canvas canvas, Paint paint) {
        CharSequence word = view.getContentDescription();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.argb(0xDD, 0, 0, 0));
        canvas.drawText(word.toString(), x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(word.toString(), x, y, paint);
    }

    /** The paint of a word: 12sp, centred, with an outline a sixth of its size. */
    static Paint wordPaint(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(paint.getTextSize() / 6);
        return paint;
    }
}
