package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** A floating button that draws its content description over its picture, like {@link WordImageView}. */
public class WordFloatingActionButton extends FloatingActionButton {

    private final Paint paint;

    public WordFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = WordImageView.wordPaint(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, paint);
    }
}
