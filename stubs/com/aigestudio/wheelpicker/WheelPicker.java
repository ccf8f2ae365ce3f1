// Stand-in for AigeStudio's WheelPicker (library not served here): a vertical wheel of items; the
// middle row is the selected one, dragging moves it a row at a time, and the listener hears the item
// that the wheel settles on.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> data = new ArrayList<>();
    private int selected;
    private int visibleItemCount = 7;
    private int itemSpace;
    private boolean cyclic;
    private boolean curved;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectedListener listener;
    private float downY;
    private int downSelected;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        itemSpace = (int) (12 * context.getResources().getDisplayMetrics().density);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selected >= this.data.size()) selected = Math.max(0, this.data.size() - 1);
        requestLayout();
        invalidate();
    }

    public List<?> getData() { return data; }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) return;
        selected = Math.max(0, Math.min(data.size() - 1, position));
        invalidate();
    }

    public int getCurrentItemPosition() { return selected; }

    public void setOnItemSelectedListener(OnItemSelectedListener l) { listener = l; }
    public void setVisibleItemCount(int count) { visibleItemCount = count; requestLayout(); }
    public void setItemSpace(int space) { itemSpace = space; requestLayout(); }
    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }
    public void setCurved(boolean curved) { this.curved = curved; invalidate(); }
    public void setItemTextColor(int color) { itemTextColor = color; invalidate(); }
    public void setSelectedItemTextColor(int color) { selectedItemTextColor = color; invalidate(); }
    public void setItemTextSize(int size) { paint.setTextSize(size); requestLayout(); }

    private int rowHeight() {
        return (int) (paint.getTextSize() + itemSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (Object item : data) width = Math.max(width, (int) paint.measureText(String.valueOf(item)));
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(rowHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        int row = rowHeight();
        float centerY = getHeight() / 2f;
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        int half = visibleItemCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = selected + offset;
            if (cyclic) index = ((index % data.size()) + data.size()) % data.size();
            if (index < 0 || index >= data.size()) continue;
            float y = centerY + offset * row;
            paint.setColor(offset == 0 ? selectedItemTextColor : itemTextColor);
            // Curved mode here only squashes each row vertically by its distance from the middle
            // (with 7 rows half is 3, so the next row scales to 1 - 1/5 = 0.8), whereas the
            // library draws the wheel as a 3D-rotated drum.
            float scale = curved ? 1f - Math.abs(offset) / (float) (half + 2) : 1f;
            canvas.save();
            canvas.scale(1f, scale, getWidth() / 2f, y);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y + baseline, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                return true;
            // Dragging snaps the selection straight to the row nearest the finger's travel and
            // release ends it there; unlike the library there is no fling or animated settling.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int rows = Math.round((downY - event.getY()) / rowHeight());
                if (rows == 0 && event.getAction() == MotionEvent.ACTION_UP) {
                    rows = Math.round((event.getY() - getHeight() / 2f) / rowHeight());
                }
                int target = downSelected + rows;
                selected = cyclic ? ((target % data.size()) + data.size()) % data.size()
                        : Math.max(0, Math.min(data.size() - 1, target));
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                    if (listener != null) listener.onItemSelected(this, data.get(selected), selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
