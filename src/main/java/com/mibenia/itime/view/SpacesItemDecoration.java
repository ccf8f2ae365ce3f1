/*
 * Gives every RecyclerView item the same space, in pixels, on all four sides. Two neighbouring
 * items therefore end up 2×space apart.
 */
package com.mibenia.itime.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 控制RecycleView的间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        outRect.top = space;

    }
}
