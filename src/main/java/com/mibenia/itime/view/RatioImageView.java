/*
 * Image view whose onMeasure forces width and height into a fixed ratio, with the mode read from a
 * ratio_mode attribute in the constructor. The one-argument constructor reads no attributes, so
 * there the mode stays 0. The ratio field is always 1, so the derived side equals the other side.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.res.StyleableIds;

public class RatioImageView extends AppCompatImageView {

    private float ratio = 1;
    private int ratioMode;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.RatioImageView, defStyleAttr, 0);
        ratio = 1;
        ratioMode = t.getInt(StyleableIds.RatioImageView_ratio_mode, 0);
        t.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 得到MeasureSpec的类型
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        // 得到测量宽高
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        // 得到MeasureSpec的类型
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // 得到测量宽高
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // && binds tighter than ||, so mode 1 always derives width from height, and mode 0 does so
        // only for an AT_MOST width with an EXACTLY height: width AT_MOST 300 and height EXACTLY
        // 200 give 200 by 200.
        if (1 == ratioMode || 0 == ratioMode && MeasureSpec.AT_MOST == wMode && MeasureSpec.EXACTLY == hMode) {
            // 宽度按高度和比例计算
            wSize = (int) (hSize * ratio);
        } else if (2 == ratioMode || 0 == ratioMode && MeasureSpec.AT_MOST == hMode && MeasureSpec.EXACTLY == wMode) {

            // Mode 2, or mode 0 with an AT_MOST height and an EXACTLY width, derives height; every
            // other case keeps both spec sizes as measured.
            hSize = (int) (wSize / ratio);
        }

        //设置最终测量宽高，注意，这里并没有用super的方法
        setMeasuredDimension(wSize, hSize);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }
}
