package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

import app.banner.BannerPageListener;
import indicator.PositionDataUtils;
import model.PositionData;

/**
 * The tab indicator of a pager title bar: draws the given drawable under the current tab and
 * slides it to the next one while the pages scroll. Its left edge follows the start
 * interpolator and its right edge the end interpolator, so it stretches and shrinks on the way.
 * The tab positions come through onItemsChanged as PositionData.
 */
public class CommonPagerIndicator extends View implements BannerPageListener {

    private Drawable indicatorDrawable;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List positions;
    private float indicatorLeft;
    private float indicatorRight;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public void setIndicatorDrawable(Drawable drawable) {
        this.indicatorDrawable = drawable;
        invalidate();
    }

    public void setStartInterpolator(Interpolator interpolator) {
        this.startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        this.endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    @Override
    public void onItemsChanged(List pageViews) {
        positions = pageViews;
    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public void onPageScrolled(int pageIndex, float position, int offset) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        PositionData current = PositionDataUtils.getPositionData(positions, pageIndex);
        PositionData next = PositionDataUtils.getPositionData(positions, pageIndex + 1);
        indicatorLeft = current.left + (next.left - current.left) * startInterpolator.getInterpolation(position);
        indicatorRight = current.right + (next.right - current.right) * endInterpolator.getInterpolation(position);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorDrawable == null || indicatorRight <= indicatorLeft) {
            return;
        }
        int height = indicatorDrawable.getIntrinsicHeight();
        int top = height > 0 && height < getHeight() ? getHeight() - height : 0;
        indicatorDrawable.setBounds((int) indicatorLeft, top, (int) indicatorRight, getHeight());
        indicatorDrawable.draw(canvas);
    }
}
