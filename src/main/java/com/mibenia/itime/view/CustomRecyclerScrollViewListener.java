/*
 * Hides or shows something on vertical scroll, calling onHide after more than 20 px of downward
 * scroll (dy > 0) while visible and onShow after more than 20 px of upward scroll while hidden.
 * Only movement in the direction that would flip the state is summed, and the sum resets on each
 * flip.
 */
package com.mibenia.itime.view;

import androidx.recyclerview.widget.RecyclerView;

//RecyclerView滚动监听器
public abstract class CustomRecyclerScrollViewListener extends RecyclerView.OnScrollListener {

    boolean visible = true;

    int scrollDistance = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // visible 隐藏
        if (visible && (scrollDistance > 20)) {
            onHide();
            scrollDistance = 0;
            visible = false;
        } else if (!visible && (scrollDistance < -20)) {
            onShow();
            scrollDistance = 0;
            visible = true;
        }

        // The threshold is tested before dy is added, so the flip happens on the callback after
        // the sum passes 20.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrollDistance += dy;
        }
    }


    public abstract void onShow();


    public abstract void onHide();
}
