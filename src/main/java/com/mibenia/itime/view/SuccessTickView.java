/*
 * Draws a check mark as two rounded bars: a short horizontal one and a tall vertical one that meet
 * at a corner. The canvas is rotated 45 degrees first, which turns that corner into a tick. Bar
 * lengths and thickness come from dp(), called in field initializers, which run after the View
 * constructor, so the resources exist. density must stay declared before those fields so it is
 * already -1 when dp() first reads it.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.res.ColorRes;

public class SuccessTickView extends View {

    /**
     * -1 marks the screen density as not yet read. dp() reads it once and caches it.
     */
    private float density = -1F;

    //圆角
    private final float cornerRadius = dp(1.2f);

    //描边
    private final float strokeWidth = dp(2.0f);

    //左侧线段长度
    private final float leftLength = dp(15);

    //右侧线段长度
    private final float rightLength = dp(25);

    //对勾位置的偏移量
    private final float tickOffsetDp = dp(3.3f);

    //对勾高度
    private final float tickHeightDp = rightLength + dp(6.7f);

    //左侧线段显示结束
    private boolean leftFinished;

    private Paint tickPaint;

    private float tickY;

    //左侧线段当前长度
    private float leftRectWidth;

    //右侧线段当前长度
    private float rightRectHeight;

    public SuccessTickView(Context context) {
        super(context);
        init();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        tickPaint = new Paint();
        tickPaint.setColor(getResources().getColor(ColorRes.success_stroke_color));
        leftRectWidth = leftLength;
        rightRectHeight = rightLength;
        leftFinished = false;
    }

    public float dp(float value) {
        if (density == -1) {
            density = getResources().getDisplayMetrics().density;
        }
        // Adds 0.5 but keeps the float, so on a 2.0 density screen dp(15) gives 30.5, not 30.
        return (value * density + 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        // Rotates around the view's center, so the axis-aligned bars below appear on the diagonal.
        canvas.rotate(45,w/2,h/2);

        //y的偏移量
        int yOffset = (int)(h / 1.4);
        //x的偏移量
        int xOffset = (int)(w / 1.2);

        tickY = (leftLength + xOffset) / 2 + strokeWidth - 1;

        //draw left line
        RectF leftRect = new RectF();
        // When leftFinished is true, the short bar starts at x=0 and extends right. Otherwise its
        // right end is fixed at the joint, and its length extends leftward from there.
        if(leftFinished){
            leftRect.left = 0;
            leftRect.right = leftRect.left + leftRectWidth;
            leftRect.top = (rightLength + yOffset) / 2;
            leftRect.bottom = leftRect.top + strokeWidth;
        }
        else{
            // For example, a 100×100 view at density 2 gives xOffset 83 and yOffset 71. The right
            // edge is (30.5+83)/2+4.5-1 = 60.25, the left edge is 29.75, and the top is 60.75.
            leftRect.right = (leftLength + xOffset) / 2 + strokeWidth -1;
            leftRect.left = leftRect.right - leftRectWidth;
            leftRect.top = (rightLength + yOffset) / 2  ;
            leftRect.bottom = leftRect.top + strokeWidth;
        }

        canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, tickPaint);

        //draw right line
        RectF rightRect = new RectF();
        // In the same example, the vertical bar runs from 13.75 to 64.25 in y and from 56.75 to
        // 61.25 in x. Its foot overlaps the short bar's right end, which forms the tick's corner.
        rightRect.bottom = (rightLength + yOffset) / 2 + strokeWidth -1;
        rightRect.left = (leftLength + xOffset) / 2 ;
        rightRect.right = rightRect.left + strokeWidth;
        rightRect.top = rightRect.bottom - rightRectHeight;

        canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, tickPaint);

    }


}
