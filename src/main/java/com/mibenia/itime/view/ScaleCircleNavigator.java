/*
 * Draws a horizontal row of page dots as a MagicIndicator pager navigator. The paging callbacks
 * store the page being scrolled and its offset, and onDraw turns these into a radius and a colour
 * for each dot. onMeasure and centerX both size the row as circleCount dots of diameter
 * 2*maxRadius with circleSpacing between them, centred within the padding. Setters that change
 * those sizes therefore request a layout. Touches are consumed only when a click listener is set
 * and there are dots; a release then reports the dot whose centre is nearest horizontally.
 */
package com.mibenia.itime.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A row of page dots: the dot of the current page is drawn at the largest radius in the selected
 * colour, the others at the smallest in the normal colour; while the pages scroll, the two dots
 * involved grow and shrink and blend their colours. A tap on a dot reports its index.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface CircleClickListener {
        void onCircleClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int circleCount;
    private int circleSpacing;
    private int minRadius;
    private int maxRadius;
    private int normalCircleColor = Color.LTGRAY;
    private int selectedCircleColor = Color.GRAY;
    /**
     * The page last selected; notifyDataSetChanged returns the scroll state to it.
     */
    private int currentIndex;
    /**
     * The page on the left side of the current scroll; scrollOffset below is its 0..1 progress
     * towards the next page.
     */
    private int scrollIndex;
    private float scrollOffset;
    private CircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults in pixels from dp: radii of 3dp and 4dp and a spacing of 8dp, e.g. 6, 8 and 16
        // at density 2.
        minRadius = (int) (3 * density);
        maxRadius = (int) (4 * density);
        circleSpacing = (int) (8 * density);
    }

    public void setCircleCount(int count) {
        this.circleCount = count;
        requestLayout();
        invalidate();
    }

    public void setCircleSpacing(int spacing) {
        this.circleSpacing = spacing;
        requestLayout();
    }

    /**
     * The minimum radius only affects drawing, not the measured size, so no layout is requested.
     */
    public void setMinRadius(int radius) {
        this.minRadius = radius;
        invalidate();
    }

    public void setMaxRadius(int radius) {
        this.maxRadius = radius;
        requestLayout();
    }

    public void setNormalCircleColor(int color) {
        this.normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        this.selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(CircleClickListener listener) {
        this.circleClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 3 dots with maxRadius 8 and spacing 16 give 3*16 + 2*16 = 80 plus the
        // horizontal padding. No dots gives 0 rather than a negative spacing count.
        int width = circleCount <= 0 ? 0 : circleCount * 2 * maxRadius + (circleCount - 1) * circleSpacing;
        width += getPaddingLeft() + getPaddingRight();
        int height = 2 * maxRadius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        // This is the same content width as in onMeasure. When the view is wider, the row is
        // centred between the paddings, and each further dot sits one diameter plus one spacing to
        // the right.
        float content = circleCount * 2 * maxRadius + Math.max(0, circleCount - 1) * circleSpacing;
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2f;
        return start + maxRadius + index * (2 * maxRadius + circleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < circleCount; i++) {
            float fraction = 0;
            // A fraction of 1 means fully selected. The left page's dot shrinks as the offset
            // grows while the next dot grows by the same amount: offset 0.25 gives 0.75 and 0.25,
            // and all other dots stay at 0. With radii 6 and 8, a fraction of 0.75 draws radius
            // 7.5.
            if (i == scrollIndex) {
                fraction = 1 - scrollOffset;
            } else if (i == scrollIndex + 1) {
                fraction = scrollOffset;
            }
            float radius = minRadius + (maxRadius - minRadius) * fraction;
            // ArgbEvaluator blends the colours channel by channel with the same fraction, so a
            // dot's colour moves with its size.
            paint.setColor((Integer) argbEvaluator.evaluate(fraction, normalCircleColor, selectedCircleColor));
            canvas.drawCircle(centerX(i), cy, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        // Only the release reports a click, and it picks the nearest dot by x alone, so a touch
        // between the dots or above them still selects one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 0; i < circleCount; i++) {
                float d = Math.abs(event.getX() - centerX(i));
                if (d < best) {
                    best = d;
                    nearest = i;
                }
            }
            circleClickListener.onCircleClick(nearest);
        }
        // Returning true for every event, including the down, keeps the following events of the
        // gesture coming to this view.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollIndex = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page resets the offset, so the selected dot is drawn at full size even if no
        // scroll callback follows.
        currentIndex = position;
        scrollIndex = position;
        scrollOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // A data change drops any partial scroll and draws the last selected page as fully
        // selected.
        scrollIndex = currentIndex;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }
}
