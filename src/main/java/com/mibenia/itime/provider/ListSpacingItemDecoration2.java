/*
 * Adds vertical gaps to a list without horizontal insets: every item gets spacing below it, and
 * only the first item gets spacing above.
 */
package com.mibenia.itime.provider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListSpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private int spacing;

    public ListSpacingItemDecoration2(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Both sides are explicitly zero, so items run to the list's edges.
        outRect.left = 0 ;
        outRect.right =  0 ;

        if (position == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
