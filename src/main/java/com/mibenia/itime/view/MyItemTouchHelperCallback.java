/*
 * Configures RecyclerView drag-to-reorder through ItemTouchHelper: long press starts a drag,
 * swiping is off, and move, selection and drop events go to an ItemMoveListener. The dragged item
 * is dimmed to 0.6 alpha and restored to 1.0 when the drag ends. getMovementFlags reads dragMode
 * on each call, so setDragMode takes effect on the next query.
 */
package com.mibenia.itime.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener listener;
    //拖拽模式：1 可向上下左右拖动，其他值只能上下拖动
    private int dragMode = 0;




    //构造器接受拖动事件回调接口实例
    public MyItemTouchHelperCallback(ItemMoveListener listener) {
        // The listener is used without null checks in clearView, onMove and onSelectedChanged, so
        // it must not be null.
        this.listener = listener;
    }

    public void setDragMode(int dragMode) {
        this.dragMode = dragMode;
    }

    /**
     * 返回true，代表支持长按拖动排序
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }


    /**
     * 拖动方向由拖拽模式决定，不支持侧滑
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Zero swipe flags leave swiping disabled.
        int swipeFlags = 0;
        int dragFlags = 0;
        if (dragMode == 1) {
            dragFlags = dragFlags | ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = dragFlags | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 拖动结束时通知回调并恢复条目透明度
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listener.onDragFinished();
        viewHolder.itemView.setAlpha(1.0f);
    }

    /**
     * 拖动时通知回调交换两个条目的位置
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Adapter positions are passed on unchanged; returning true tells ItemTouchHelper the item
        // moved to the target position.
        listener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }


    /**
     * 选中状态变化时通知回调，被选中的条目变为半透明
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        listener.onSelectionChanged();
        // ItemTouchHelper passes a null holder when the state returns to idle, so only non-idle
        // states touch the view, while the listener is notified in both cases.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
            viewHolder.itemView.setAlpha(0.6f);
        super.onSelectedChanged(viewHolder, actionState);    //CallBack类判断被选中时所做的一个操作
    }


    /**
     * 不支持侧滑，无需处理
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }




}
