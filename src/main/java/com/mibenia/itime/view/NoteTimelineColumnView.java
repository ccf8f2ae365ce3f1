/*
 * Draws one vertical timeline column, centred horizontally: a dashed line from the top, a hollow
 * ring with a filled dot inside it, then the dashed line continuing to the bottom, all in one
 * shared colour. The constructors only configure the three paints, and onDraw recomputes the
 * geometry from the current width and height on each pass.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class NoteTimelineColumnView extends View {

    private final int color = 0x4D999999;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public NoteTimelineColumnView(Context context) {
        this(context, null);
    }


    public NoteTimelineColumnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NoteTimelineColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //手动设置虚线
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(1));
        linePaint.setColor(color);
        // Dashes and gaps are both 3dp long, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(3), dpToPx(3)}, 0));

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dpToPx(1.5f));
        ringPaint.setColor(color);

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(color);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2f;
        float topSpace = dpToPx(12);//时间点两侧上下的距离
        float ringStroke = ringPaint.getStrokeWidth();
        // Worked at density 2: topSpace 24, stroke 3, ring radius 18.5, ring centre 44, lower line
        // from 64, dot radius 11.25. The ring's outer edge (18.5 + 1.5 from the centre) lands
        // exactly on 24 and 64, so both line ends touch it.
        float ringRadius = dpToPx(20) / 2f - ringStroke / 2f;//空心圆的半径
        float ringCy = topSpace + dpToPx(20) / 2f;
        float bottomTop = topSpace + dpToPx(20);
        float dotRadius = dpToPx(12) / 2f - ringStroke / 4f;//中心圆点半径

        //画上半线
        canvas.drawLine(cx, 0, cx, topSpace, linePaint);
        //画空心圆
        canvas.drawCircle(cx, ringCy, ringRadius, ringPaint);
        //画圆点
        canvas.drawCircle(cx, ringCy, Math.max(dotRadius, 0f), dotPaint);
        //画下半线
        canvas.drawLine(cx, bottomTop, cx, getHeight(), linePaint);


    }
}
