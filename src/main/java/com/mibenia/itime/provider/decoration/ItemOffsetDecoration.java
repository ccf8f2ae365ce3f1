/*
 * Adds the same spacing on all four sides of every RecyclerView item, so two neighbouring items
 * end up twice that far apart. For example, spacing 8 gives a 16-pixel gap between items and 8
 * pixels at the list edges.
 */
package com.mibenia.itime.provider.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemOffsetDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing); // 设置所有方向的偏移量
    }
}
