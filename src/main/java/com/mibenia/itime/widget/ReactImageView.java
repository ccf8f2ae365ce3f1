/*
 * Image view whose height is measured against the same constraints as its width, so an exact width
 * of, say, 100px also gives an exact height of 100px.
 */
package com.mibenia.itime.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可设置宽高相同的ImageView
 */
public class ReactImageView extends AppCompatImageView {
    public ReactImageView(Context context) {
        super(context);
    }

    public ReactImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice on purpose, and heightMeasureSpec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
