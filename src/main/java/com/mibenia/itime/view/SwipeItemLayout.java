/*
 * Lays out a row as one main child filling the view, with menu children side by side beyond its
 * right edge. The menu is revealed by scrolling the view's content horizontally between 0 and the
 * total menu width. onMeasure picks the main child and sums the menu widths, which onLayout,
 * dragBy, settle and open all rely on. A Scroller animates open and close through computeScroll.
 * The nested OnSwipeItemTouchListener, attached to a RecyclerView, finds the row under a touch,
 * feeds horizontal drags to dragBy and calls settle on release. It also remembers the row it last
 * settled, so that a later touch elsewhere first closes that row.
 */
package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import app.res.StyleableIds;

/**
 * A list row whose main child can be swiped left to uncover the menu children laid out to its
 * right. A child marked layout_itemType 0 is the main one (else the first child); the rest form
 * the menu. OnSwipeItemTouchListener drives the swipe for the rows of a RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Animates open and close; computeScroll copies its position into scrollX on each frame.
     */
    private final Scroller scroller;
    /**
     * Chosen anew in each onMeasure, so onLayout depends on a measure pass having run before it.
     */
    private View mainView;
    /**
     * The total measured width of the visible menu children; the scroll range is 0..menuWidth.
     */
    private int menuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * This stays -1 when the attribute is absent or the params were converted from another
         * type; 0 marks the main child.
         */
        public int itemType = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray t = c.obtainStyledAttributes(attrs, StyleableIds.SwipeItemLayout_Layout);
            itemType = t.getInt(StyleableIds.SwipeItemLayout_Layout_layout_itemType, -1);
            t.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get the full width and a wrapped height.
        return new LayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // findMain casts each child's params to this type, so params of any other type are
        // converted through generateLayoutParams when the child is added.
        return p instanceof LayoutParams;
    }

    private View findMain() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).itemType == 0) {
                return child;
            }
        }
        // With no child marked 0, the first child is the main one; with no children there is none.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mainView = findMain();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mainView != null) {
            // The main child sets the row height. When the width is unbounded, the row takes the
            // main child's width.
            measureChildWithMargins(mainView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            height = mainView.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mainView.getMeasuredWidth();
            }
        }
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mainView || child.getVisibility() == GONE) {
                continue;
            }
            // Menu children are measured at exactly the row height and at most the row width,
            // following their own width param. For example, two buttons of 80 and 60 give a
            // menuWidth of 140; GONE children add nothing.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0,
                    child.getLayoutParams().width), menuHeightSpec);
            menuWidth += child.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mainView != null) {
            // The main child fills the row whatever its measured size. The menu starts at x =
            // width, out of view until the content scrolls.
            mainView.layout(0, 0, width, height);
        }
        int left = width;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mainView || child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
        // If the menu became narrower while open, the scroll is pulled back so no empty space
        // shows past the last menu child.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    public boolean isOpen() {
        // Any scroll counts as open, even a row dragged only partly.
        return getScrollX() > 0;
    }

    public void open() {
        smoothTo(menuWidth);
    }

    public void close() {
        smoothTo(0);
    }

    void dragBy(int dx) {
        // This stops a running animation so that the drag and the animation don't both move the
        // row. The clamp keeps scrollX within 0..menuWidth; e.g. dx 50 at scrollX 120 with
        // menuWidth 140 gives 140.
        scroller.forceFinished(true);
        scrollTo(Math.max(0, Math.min(menuWidth, getScrollX() + dx)), 0);
    }

    /** Ends a drag: opens when more than half the menu shows, else closes. */
    void settle() {
        // For example, with menuWidth 140, scrollX 71 opens the row and scrollX 70 closes it.
        if (getScrollX() > menuWidth / 2) {
            open();
        } else {
            close();
        }
    }

    private void smoothTo(int x) {
        scroller.forceFinished(true);
        // Scrolls from the current position over 250 ms; invalidate starts the draw passes that
        // call computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the invalidate
        // loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached row is reset so that it shows closed when it is attached again.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    /**
     * Swipes the SwipeItemLayout rows of a RecyclerView: a horizontal drag on a row moves it, a
     * touch anywhere else first closes the row that is open.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * The smallest horizontal movement in pixels that counts as a swipe rather than a tap or a
         * vertical scroll.
         */
        private final int touchSlop;
        private SwipeItemLayout target;
        /**
         * The row last settled by a drag. It is kept even when settle closes it, and the next
         * touch elsewhere checks isOpen before closing it.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * Walks down from the RecyclerView child under the point. At each group it converts the
         * point into that group's coordinates and takes the topmost child holding it. It stops at
         * a SwipeItemLayout or at a view that is not a group, so a row wrapped in other layouts is
         * still found.
         */
        private static SwipeItemLayout findRow(RecyclerView rv, float x, float y) {
            View child = rv.findChildViewUnder(x, y);
            while (child instanceof ViewGroup && !(child instanceof SwipeItemLayout)) {
                ViewGroup group = (ViewGroup) child;
                View inner = null;
                float cx = x - child.getLeft();
                float cy = y - child.getTop();
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View c = group.getChildAt(i);
                    if (cx >= c.getLeft() && cx < c.getRight() && cy >= c.getTop() && cy < c.getBottom()) {
                        inner = c;
                        x = cx;
                        y = cy;
                        break;
                    }
                }
                child = inner;
            }
            return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    target = findRow(rv, e.getX(), e.getY());
                    // Intercepting the down sends the rest of the gesture to onTouchEvent, where
                    // target is null. The touch therefore only closes the open row and reaches no
                    // child.
                    if (opened != null && opened != target && opened.isOpen()) {
                        // a touch outside the open row only closes it
                        opened.close();
                        opened = null;
                        target = null;
                        return true;
                    }
                    // Not intercepting the down lets taps reach the row's children until a move
                    // decides otherwise.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag begins only over a row, past the touch slop, and more horizontal than
                    // vertical. For example, with slop 24, a move of 30 right and 10 down starts
                    // it, while 30 right and 40 down leaves the gesture to the list.
                    if (target != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Measuring from this point means the distance covered within the slop is
                        // not applied to the row.
                        lastX = e.getX();
                        // Stops the RecyclerView's parent from taking the gesture once the swipe
                        // owns it.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && target != null) {
                        // lastX minus x makes a leftward finger move positive, which raises
                        // scrollX and uncovers the menu.
                        target.dragBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && target != null) {
                        target.settle();
                        // The row is remembered even when settle closes it; the next down
                        // elsewhere closes it only if isOpen still holds.
                        opened = target;
                    }
                    dragging = false;
                    target = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
