/*
 * Spreads equal gaps between the cells of a grid. Each cell's column comes from its adapter
 * position modulo spanCount, so every item is taken to fill one span in order. With includeEdge,
 * the outer edges get the full spacing and the first row gets a top gap. Without it, only the gaps
 * between cells and the top of every row after the first are set.
 */
package com.mibenia.itime.provider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column is derived from the position alone; for example, with spanCount 3, position 7
        // lands in column 1.
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left and right offsets of
            // 30/10, 20/20 and 10/30. Each gap between neighbors is 10 + 20 = 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets a top gap; RecyclerView zeroes the rect before each call, so
            // the other rows keep top 0.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, the offsets are 0/20, 10/10 and 20/0. The outer
            // edges stay flush and inner gaps are 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
