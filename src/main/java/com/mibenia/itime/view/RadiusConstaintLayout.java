/*
 * Clips its ConstraintLayout children to a rounded rectangle whose radius comes from
 * RadiusViewHelper. onLayout sizes the clip rectangle to the view. dispatchDraw then draws an
 * opaque rounded mask in one offscreen layer and the children in a nested layer composited with
 * SRC_IN, which keeps child pixels only where the mask is. setCornerRadius changes the radius and
 * requests a redraw.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class RadiusConstaintLayout extends ConstraintLayout {
    private Paint xfermodePaint;
    private RectF rect;
    private Context context;
    private Paint backgroundPaint;
    private RadiusViewHelper cornerHelper;

    public RadiusConstaintLayout(@NonNull Context context) {

        this(context, null);
    }

    public RadiusConstaintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusConstaintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        cornerHelper = new RadiusViewHelper(this, context, attrs);
        initPaints();
    }

    private void initPaints() {
        rect = new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);

        xfermodePaint = new Paint();
        xfermodePaint.setAntiAlias(true);//必须要设置否则圆角会出现锯齿
        // SRC_IN on the inner layer's paint multiplies the children by the mask's alpha when that
        // layer is restored.
        xfermodePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }



    @Override
    public void dispatchDraw(Canvas canvas) {

        //背景
        canvas.saveLayer(rect, backgroundPaint);
        canvas.drawRoundRect(rect, cornerHelper.getRadius(), cornerHelper.getRadius(), backgroundPaint);

        //子view
        canvas.saveLayer(rect, xfermodePaint);
        super.dispatchDraw(canvas);
        canvas.restore();
        // The first restore composites the children onto the mask, and this second one puts the
        // masked result on the canvas.
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rect.set(0, 0, getWidth(), getHeight());
    }

    public void setCornerRadius(int mRadius) {
        cornerHelper.setRadius(mRadius);
        invalidate();
    }

}
