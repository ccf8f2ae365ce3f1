/*
 * Gives every list item the full spacing on its left, right and bottom, and a top gap only for the
 * first item.
 */
package com.mibenia.itime.provider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ListSpacingItemDecoration( int spacing) {

        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        outRect.left = spacing ;
        outRect.right =  spacing ;

        // Only position 0 gets a top gap; the others rely on the rect arriving zeroed and on the
        // previous item's bottom gap.
        if (position == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
