/*
 * Lays a habit's days across the padded width as equal cells, one for each CursorState passed to
 * setData, and paints each cell as a rounded bar. isDone counts a day as done when its state is
 * checked or its start is 1. A done cell stretches to meet a done neighbour and squares off that
 * side, so a run of done days forms one capsule rounded only at its outer ends. Indexes outside
 * the list and null entries count as not done, which gives the first and last cells their round
 * ends.
 */
package com.mibenia.itime.view.capsule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.model.CursorState;

/**
 * A habit's days in a row of cells: a done day (checked, or start == 1) is filled in the habit's
 * colour, and neighbouring done days join into one capsule with round ends; other days are faint.
 */
public class CapSuleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<CursorState> items = new ArrayList<>();
    private int color;

    public CapSuleView(Context context) {
        super(context);
    }

    public CapSuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<CursorState> items, int color) {
        // A null list becomes an empty one, so isDone and onDraw can use items without checks. A
        // non-null list is kept as given, so later changes to it appear at the next redraw.
        this.items = items == null ? new ArrayList<CursorState>() : items;
        this.color = color;
        invalidate();
    }

    private boolean isDone(int index) {
        if (index < 0 || index >= items.size()) {
            return false;
        }
        CursorState state = items.get(index);
        return state != null && (state.checked || state.start == 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        // Cells split the width evenly, and a bar is never taller than a cell, so it is centred
        // vertically. Example: 300 px wide and 50 px high, 10 items, no padding. That gives 30 px
        // cells, 30 px tall bars and top 10.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float height = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        float radius = height / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + i * cell;
            boolean done = isDone(i);
            // Days not done use the habit colour with its alpha replaced by 0x26, about 15%
            // opacity.
            paint.setColor(done ? color : (color & 0x00ffffff) | 0x26000000);
            if (!done) {
                // Days not done keep a 10% gap on each side, so they stay visibly separate.
                rect.set(left + cell * 0.1f, top, left + cell * 0.9f, top + height);
                canvas.drawRoundRect(rect, radius, radius, paint);
                continue;
            }
            boolean joinLeft = isDone(i - 1);
            boolean joinRight = isDone(i + 1);
            rect.set(left + (joinLeft ? 0 : cell * 0.1f), top, left + cell - (joinRight ? 0 : cell * 0.1f), top + height);
            canvas.drawRoundRect(rect, radius, radius, paint);
            // square off the sides that join a neighbour
            if (joinLeft) {
                // A plain rect over half of the cell hides the round corners that face the
                // neighbour, whose cell meets this one edge to edge.
                canvas.drawRect(rect.left, rect.top, rect.centerX(), rect.bottom, paint);
            }
            if (joinRight) {
                canvas.drawRect(rect.centerX(), rect.top, rect.right, rect.bottom, paint);
            }
        }
    }
}
