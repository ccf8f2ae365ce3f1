/*
 * Keeps the centred item in currentItem and a pixel remainder in scrollOffset. Every movement,
 * whether a drag in onTouchEvent or a Scroller step in computeScroll, goes through scrollBy, which
 * turns whole item heights into index changes. A lift starts a fling. computeScroll applies the
 * fling's deltas, then starts one short snap to the nearest row, then clears the offset and calls
 * the listeners if the item differs from startItem. onDraw only renders from currentItem and
 * scrollOffset, while setCurrentItem jumps directly and reports the change itself.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of the adapter's labels with the current one
 * in the middle (followed by the label text), scrolls by drag and fling, settles on the nearest
 * item and then tells the changing listeners. Cyclic wheels wrap from the last item to the first.
 */
public class WheelView extends View {

    /** Text size of the items in pixels; callers may set it before the first layout. */
    public int textSize;

    private NumericWheelAdapter adapter;
    private String label;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixels the rows are shifted from rest; a positive value moves rows down and toward earlier
     * items. scrollBy keeps it within one row height of zero.
     */
    private float scrollOffset;
    private float lastY;
    /**
     * Set once a snap has started, so computeScroll does not start another before it ends.
     */
    private boolean settling;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        textSize = (int) (20 * getResources().getDisplayMetrics().scaledDensity);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps any integer into range, negative ones too: count 12 and index -1 give ((-1 %
            // 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Stops a running fling or snap and drops the pixel remainder, so the wheel rests exactly
        // on the new item.
        scroller.forceFinished(true);
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Keeping startItem in step stops computeScroll from reporting this change a second
            // time.
            startItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // Each row is twice the text size tall; the measured height, the centre lines and the
        // scroll steps all use this.
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemPaint.setTextSize(textSize);
        int chars = adapter == null ? 2 : Math.max(1, adapter.getMaximumLength());
        // The width is the label's maximum length plus three, in widths of the digit 0: 2
        // characters at 20 px per digit give 100 px plus padding.
        int width = (int) (itemPaint.measureText("0") * (chars + 3)) + getPaddingLeft() + getPaddingRight();
        // The height fits visibleItems rows: 40 px text gives 80 px rows, and 5 rows make 400 px.
        int height = itemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        itemPaint.setTextSize(textSize);
        currentPaint.setTextSize(textSize);
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = currentPaint.getFontMetrics();
        // Ascent is negative, so this shift places each baseline where the text is centred on its
        // row's y.
        float textShift = -(fm.ascent + fm.descent) / 2;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        // One extra row on each side is drawn, so rows sliding in during a scroll appear as they
        // enter.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * h + scrollOffset;
            // Whichever row lies within half a row of the centre gets the dark paint, so the
            // highlight moves during a scroll.
            Paint paint = Math.abs(y - centerY) < h / 2f ? currentPaint : itemPaint;
            canvas.drawText(adapter.getItem(index), cx, y + textShift, paint);
        }
        // The label goes to the right of the current item's text at 60% size; the shared paint's
        // align is set back here, and its size is reset at the top of the next onDraw.
        if (label != null) {
            float textWidth = currentPaint.measureText(adapter.getItem(currentItem));
            currentPaint.setTextAlign(Paint.Align.LEFT);
            currentPaint.setTextSize(textSize * 0.6f);
            canvas.drawText(label, cx + textWidth / 2 + textSize * 0.2f, centerY + textShift, currentPaint);
            currentPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** Moves the wheel by dy pixels, turning whole items over into currentItem. */
    private void scrollBy(float dy) {
        int count = itemCount();
        int h = itemHeight();
        scrollOffset += dy;
        // The cast truncates toward zero, so the offset left over is under one row: with h 80, an
        // offset of 30 plus dy 100 gives 130, steps 1, currentItem drops by one and the offset
        // becomes 50.
        int steps = (int) (scrollOffset / h);
        if (steps != 0) {
            int target = currentItem - steps;
            if (!cyclic) {
                // At the ends the target is clamped and steps recomputed, so only the rows
                // actually moved come out of the offset.
                target = Math.max(0, Math.min(count - 1, target));
                steps = currentItem - target;
            }
            currentItem = cyclic ? ((target % count) + count) % count : target;
            scrollOffset -= steps * h;
        }
        if (!cyclic) {
            // At the first or last item the wheel cannot drift past the end, so any offset in that
            // direction is dropped.
            if ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0)) {
                scrollOffset = 0;
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or snap and remembers which item the gesture started
                // from.
                scroller.forceFinished(true);
                startItem = currentItem;
                // While this is set, computeScroll does nothing and the finger moves the wheel
                // directly.
                dragging = true;
                lastY = event.getY();
                // Asks the parent not to take over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; a cancel is treated like a lift and still
                // flings and settles.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // The fling starts at y 0, so lastScrollY restarts at 0 for computeScroll to turn
                // positions into deltas.
                lastScrollY = 0;
                settling = false;
                dragging = false;
                // The fling is bounded to 50 rows either way, and computeScroll applies its
                // positions as deltas through scrollBy.
                scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight() * 50, itemHeight() * 50);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Holds the item reported last, or the one the gesture started on; the listeners fire when the
     * settled item differs from it.
     */
    private int startItem;
    private int lastScrollY;
    private boolean dragging;

    @Override
    public void computeScroll() {
        if (dragging) {
            return;
        }
        // Three phases run in turn: apply the fling's delta, then start a snap once the fling
        // stops, then finish and report after the snap.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            invalidate();
        } else if (!settling && scrollOffset != 0) {
            // snap to the nearest item
            settling = true;
            lastScrollY = 0;
            int h = itemHeight();
            // If more than half a row is showing, the wheel scrolls on to the next row, otherwise
            // back: with h 80 and offset 50, the target is 80 - 50 = 30, taking the offset to 80
            // so scrollBy moves to the next item; an offset of 30 gives -30 and returns to 0.
            int target = Math.abs(scrollOffset) > h / 2f ? (int) (Math.signum(scrollOffset) * h - scrollOffset) : (int) -scrollOffset;
            scroller.startScroll(0, 0, 0, target, 200);
            invalidate();
        } else {
            // Any rounding left by the int snap distance is cleared here, so the wheel comes to
            // rest exactly on a row.
            settling = false;
            scrollOffset = 0;
            if (startItem != currentItem) {
                int old = startItem;
                startItem = currentItem;
                for (OnWheelChangedListener listener : changingListeners) {
                    listener.onChanged(this, old, currentItem);
                }
            }
        }
    }
}
