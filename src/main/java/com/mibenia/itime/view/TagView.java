/*
 * Draws a pill-shaped tag behind the TextView's text. The tag has a filled background and an
 * outline whose colors follow the checked state, and when checked it can show a small round marker
 * near each end. onSizeChanged derives all geometry from the view size: the cap rectangles, the
 * center rectangles, the outline path and the marker centers. onDraw only paints those cached
 * shapes and then the text. The color fields and stroke width reach the paints and the text color
 * only when updatePaints runs.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TagView extends TextView{
    /**
     * Scales by the display density, so 10 dp on a density of 2.0 gives 20 px. Field initializers
     * can call it because they run after the TextView super constructor has set up resources.
     */
    public float dpToPx(float dpValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    private int strokeColor = Color.rgb(73, 193, 32);
    private int normalTextColor = Color.rgb(73, 193, 32);  //默认文字颜色
    private int uncheckedBgColor = Color.WHITE;
    private int disabledColor = Color.rgb(170, 170, 170);
    private int checkedStrokeColor = Color.rgb(73, 193, 32);
    private int checkedTextColor = Color.WHITE;
    private int checkedBgColor = Color.rgb(73, 193, 32);
    private int lightBgColor = Color.rgb(237, 237, 237);
    private float strokeWidth;  //默认边框宽度
    private int defaultPaddingStart = 10;
    private int defaultPaddingTop = 10;
    /**
     * Computed once per instance and truncated to whole pixels; setChecked reapplies these values
     * as padding.
     */
    private int paddingHorizontal = (int) dpToPx(10);
    private int paddingVertical = (int) dpToPx(3);
    private boolean checked = false;
    private boolean pressed = false;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint unusedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private RectF leftCapBounds = new RectF();
    private RectF rightCapBounds = new RectF();
    private RectF bodyBounds = new RectF();
    private RectF innerBounds = new RectF();
    private RectF unusedBounds = new RectF();

    private Rect touchBounds = new Rect();

    private Path outlinePath = new Path();

    private PathEffect dashEffect = new DashPathEffect(new float[]{10, 5}, 0);

    /**
     * Centers of the two checked-state markers, recomputed on every size change.
     */
    private float leftCircleX, leftCircleY, rightCircleX, rightCircleY;

    private boolean drawCheckCircle = true;

    public void setNeedDrawCheckCircle(boolean needDrawCheckCircle) {
        this.drawCheckCircle = needDrawCheckCircle;
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Set before updatePaints so the outline paint receives this width.
        strokeWidth = dpToPx(0.6f);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        updatePaints();
    }

    /**
     * Choose the checked or unchecked stroke, background and text colors from the current field
     * values.
     */
    private void updatePaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        if (checked) {
            strokePaint.setColor(checkedStrokeColor);
            fillPaint.setColor(checkedBgColor);
            setTextColor(checkedTextColor);
        } else {
            strokePaint.setColor(strokeColor);
            fillPaint.setColor(uncheckedBgColor);
            setTextColor(normalTextColor);
        }
    }

    // The tag's text is not editable
    @Override
    protected boolean getDefaultEditable() {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The four 90-degree wedges (useCenter true) fill the top-left, bottom-left, top-right and
        // bottom-right quarters of the end caps. The two rectangles form a cross that covers the
        // middle, so together they fill the whole pill.
        canvas.drawArc(leftCapBounds, -180, 90, true, fillPaint);
        canvas.drawArc(leftCapBounds, -270, 90, true, fillPaint);
        canvas.drawArc(rightCapBounds, -90, 90, true, fillPaint);
        canvas.drawArc(rightCapBounds, 0, 90, true, fillPaint);
        canvas.drawRect(bodyBounds, fillPaint);
        canvas.drawRect(innerBounds, fillPaint);

        // Stroked after the fill so the outline stays on top of it.
        canvas.drawPath(outlinePath, strokePaint);

        // circlePaint keeps its default fill style, so a black 3 dp disk covered by a white 2 dp
        // disk shows as a white dot with a 1 dp black rim.
        if (checked && drawCheckCircle) {
            circlePaint.setColor(Color.BLACK);
            circlePaint.setStrokeWidth(dpToPx(1));
            canvas.drawCircle(leftCircleX, leftCircleY, dpToPx(3), circlePaint);
            canvas.drawCircle(rightCircleX, rightCircleY, dpToPx(3), circlePaint);
            circlePaint.setColor(Color.WHITE);
            circlePaint.setStrokeWidth(dpToPx(2));
            canvas.drawCircle(leftCircleX, leftCircleY, dpToPx(2), circlePaint);
            canvas.drawCircle(rightCircleX, rightCircleY, dpToPx(2), circlePaint);
        }
        // Called last so the text is painted above the background.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // Inset by the stroke width, truncated to whole pixels. For example, a 100 by 30 view with
        // a 1.5 px stroke gives l = t = 1, r = 98, b = 28 and h = 27.
        int l = (int) (strokeWidth);
        int t = (int) strokeWidth;
        int r = (int) (width + l - strokeWidth * 2);
        int b = (int) (height + t - strokeWidth * 2);
        int h = b - t;

        // These use integer division: with h = 27 the left marker lands at (7, 14).
        leftCircleX = l + h / 4;
        leftCircleY = t + h / 2;
        rightCircleX = r - h / 4;
        rightCircleY = t + h / 2;

        leftCapBounds.set(l, t, l + h, b);
        rightCapBounds.set(r - h, t, r, b);

        outlinePath.reset();
        outlinePath.addArc(leftCapBounds, -180, 90);
        outlinePath.addArc(leftCapBounds, -270, 90);
        outlinePath.addArc(rightCapBounds, -90, 90);
        outlinePath.addArc(rightCapBounds, 0, 90);
        // Half the cap height, rounded down (13 for h = 27). Each straight edge is its own
        // moveTo/lineTo segment so no diagonal joins appear between the arcs.
        int heightFloor = (int) (h / 2f);
        outlinePath.moveTo(l  + heightFloor, t);
        outlinePath.lineTo(r - heightFloor, t);
        outlinePath.moveTo(l  + heightFloor, b);
        outlinePath.lineTo(r - heightFloor, b);
        outlinePath.moveTo(l, t + heightFloor);
        outlinePath.lineTo(l, b - heightFloor);
        outlinePath.moveTo(r, t + heightFloor);
        outlinePath.lineTo(r, b - heightFloor);

        // One rectangle spans the full width between the arc centers' heights and the other spans
        // the full height between their x positions.
        bodyBounds.set(l, t  + heightFloor, r, b - heightFloor);
        innerBounds.set(l  + heightFloor, t, r - heightFloor, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The drawing rect captured on ACTION_DOWN is what later ACTION_MOVE points are
                // tested against.
                getDrawingRect(touchBounds);
                pressed = true;
                updatePaints();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                updatePaints();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchBounds.contains((int)event.getX(), (int)event.getY())) {
                    pressed = false;
                    updatePaints();
                    invalidate();
                }
                break;
        }
        // The event is still passed to TextView, and its result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * The outline inset and path keep the stroke width from the last size change; only the paint
     * width changes here.
     */
    public void setChecked(boolean check) {
        this.checked = check;
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        if (this.checked && drawCheckCircle) {
            strokeWidth = dpToPx(0.05f);
            setAlpha(0.95f);
        } else {
            strokeWidth = dpToPx(0.05f);
            setAlpha(1f);
        }
        updatePaints();
    }


    /**
     * The argument becomes only the checked background; both stroke colors and the unchecked text
     * color become black.
     */
    public void setMainColor(int textColor) {
        this.checkedStrokeColor = Color.BLACK;
        this.checkedBgColor = textColor;
        this.strokeColor = Color.BLACK;
        this.normalTextColor = Color.BLACK;
        updatePaints();
    }

    /**
     * These fields reach the paints the next time updatePaints runs, for example through
     * setChecked.
     */
    public void setUnCheckBgColor(int bgColor) {
        this.uncheckedBgColor = bgColor;
        this.normalTextColor = Color.WHITE;
        this.invalidate();
    }

}
