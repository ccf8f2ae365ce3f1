/*
 * Spaces grid cells using the same edge-including left and right split as
 * GridSpacingItemDecoration. Every cell gets a bottom gap and none gets a top gap. The column is
 * the adapter position modulo spanCount.
 */
package com.mibenia.itime.provider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration2(int spanCount, int spacing ) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column 1 gets
        // left 10 and right 20. That leaves 20 at both outer edges and between the cells.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;

        outRect.bottom = spacing;

    }
}
