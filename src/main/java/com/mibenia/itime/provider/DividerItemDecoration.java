/*
 * Draws a divider line next to each visible RecyclerView child, using the theme's listDivider
 * drawable, a solid Paint, or both. getItemOffsets first reserves dividerSize pixels on the right
 * of each child for VERTICAL orientation, or below it for HORIZONTAL. onDraw then paints into that
 * space, through drawVertical or drawHorizontal. The two-argument constructor only loads the theme
 * drawable and keeps the default size of 2. The four-argument constructor also sets the size and
 * creates the Paint, so both layers are drawn over the same rect.
 */
package com.mibenia.itime.provider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-attribute array, so the drawable is read at index 0 of the styled attributes.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private int orientation;
    private Drawable divider;
    private Paint paint;
    /**
     * The default of 2 px holds only for the two-argument constructor.
     */
    private int dividerSize = 2;


    /**
     * Chains to the two-argument constructor first, so the theme drawable is loaded before the
     * size and paint are set here.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation) {
        // Any orientation other than the two LinearLayoutManager constants throws before any field
        // is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The TypedArray is recycled right after reading. The drawable may be null if the theme
        // does not define listDivider, which the draw methods check for.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) { //画竖线，就是往右偏移一个分割线的距离
            outRect.set(0, 0, dividerSize, 0);
        } else { //画横线，就是往下偏移一个分割线的距离
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The orientation chosen at construction selects which draw method runs on every frame.
        super.onDraw(c, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a horizontal bar under each child, spanning the list's width inside its left and right
     * padding.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, a child with bottom 100, bottomMargin 4 and dividerSize 2 gets a bar
            // from y=104 to y=106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            // A null drawable is skipped, so the Paint alone can draw the line.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // The Paint is null unless the four-argument constructor ran.
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Draws a vertical bar to the right of each child, spanning the list's height inside its top
     * and bottom padding.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //获取每一个 view
            final View child = parent.getChildAt(i);
            //子项的LayoutParams 实现了ViewGroup.LayoutParams 的子类 应该是 ViewGroup.MarginLayoutParams 的子类
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            //确定分割线 x 坐标
            final int left = child.getRight() + params.rightMargin;
            // For example, a child with right 200, rightMargin 0 and dividerSize 2 gets a bar from
            // x=200 to x=202.
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
