/*
 * Draws rings that grow outward from the view's center while the view is running. Each frame,
 * drawRipples draws every ring, widens it by speed pixels and drops it once it passes half the
 * width. It adds a fresh ring when the newest one has moved density pixels out, and ends with
 * invalidate() so the next frame follows. stop() clears the flag, so onDraw draws nothing and no
 * further frame is requested. The constructor must read the XML attributes before init(), because
 * the paint and the pixel spacing are built from them.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mibenia.itime.utils.DensityUtils;

import app.res.StyleableIds;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private boolean running = false;

    /** 扩散速度 */
    private int speed;

    /** 圆圈的颜色 */
    private int color;

    /** 圆圈之间的密度 */
    private int density;

    /** 是否填充 */
    private boolean isFill;

    /** 是否透明度渐变 */
    private boolean isAlphaFade;

    /** 设置起始波纹大小 */
    private int startRadius;

    private float viewWidth;
    private float viewHeight;

    private Paint paint;
    /**
     * Holds RippleCircle objects with the oldest first and the newest last. Removal and spawning
     * in drawRipples rely on that order.
     */
    private List circles;
    private Context context;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.mRippleView);
        color = typedArray.getColor(StyleableIds.mRippleView_cColor, 0xff0000ff);
        speed = typedArray.getInt(StyleableIds.mRippleView_cSpeed, 1);
        density = typedArray.getInt(StyleableIds.mRippleView_cDensity, 10);
        isFill = typedArray.getBoolean(StyleableIds.mRippleView_cIsFill, false);
        isAlphaFade = typedArray.getBoolean(StyleableIds.mRippleView_cIsAlpha, false);
        // getDimension returns pixels, so startRadius is stored in pixels, cut to an int.
        startRadius = (int) typedArray.getDimension(StyleableIds.mRippleView_cStartRadius, 0);
        typedArray.recycle();
        init();
    }

    private void init(){
        context = this.getContext();

        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtils.dip2px(context, 1));
        if (isFill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        circles = new ArrayList();

        // Seeds one ring so the first frame has something to draw and the spacing check has a
        // newest ring to measure.
        RippleCircle circle = new RippleCircle(0, 255);
        circles.add(circle);
        // 密度值转像素
        density = DensityUtils.dip2px(context, density);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop(){
        // Only the flag changes, and the rings keep their radii, so a later start() resumes the
        // same rings.
        running =false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (running) {
            drawRipples(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED both fall back to 120dp.
        // The stored sizes later give the center and the maximum radius.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth = DensityUtils.dip2px(context, 120);
        }

        if (heightModel == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight = DensityUtils.dip2px(context, 120);
        }

        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * 描画多个圆圈。
     */
    private void drawRipples(Canvas canvas) {
        canvas.save();

        // Walks backwards so remove(i) shifts only entries that have already been handled.
        for (int i = circles.size() - 1; i >= 0; i--) {
            RippleCircle ripple = (RippleCircle) circles.get(i);
            // setAlpha replaces the alpha of the color, so any alpha given through setColor is
            // overridden for each ring.
            paint.setAlpha(ripple.alpha);

            canvas.drawCircle(viewWidth / 2, viewHeight / 2, ripple.radius + startRadius, paint);

            // 圆圈超过最大半径时，移除
            if (ripple.radius+ startRadius > viewWidth / 2) {
                circles.remove(i);
            } else {
                if (isAlphaFade) {
                    // Fades linearly from 255 at radius 0 to 0 at the edge. For example,
                    // half-width 100 and radius 50 give 255 - 127.5, stored as 127. The new alpha
                    // shows on the next frame.
                    ripple.alpha = (int) (255.0 - (ripple.radius * 255.0)
                            / (viewWidth / 2 - startRadius));
                }
                ripple.radius += speed;
            }
        }

        // The check is needed because removals can leave the list empty.
        if (circles.size() > 0) {
            RippleCircle c = (RippleCircle) circles.get(circles.size() - 1);
            // 如果进入了设置的密度位置，则添加新的扩散圆
            if (c.radius > density) {
                circles.add(new RippleCircle(0, 255));
            }
        }

        // Requests the next frame from inside drawing, which keeps the animation looping until
        // running is false.
        invalidate();
        canvas.restore();
    }

    class RippleCircle {

        /** 进度 */
        int radius;

        /** 透明度 */
        int alpha;

        RippleCircle(int startRadius, int startAlpha){
            this.radius = startRadius;
            this.alpha = startAlpha;
        }
    }

    /**
     * 设置圆的颜色
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * 设置波纹起始大小
     */
    public void setStartRadius(int size){
        // Given in pixels and used as is on the next frame. Nothing here triggers a redraw.
        startRadius = size;
    }

    /**
     * 设置线的粗细
     */
    public void setStrokenWidth(int width){
        // The width is treated as dp and converted to pixels.
        paint.setStrokeWidth(DensityUtils.dip2px(context, width));
    }
}
