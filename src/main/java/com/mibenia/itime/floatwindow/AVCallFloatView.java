/*
 * A FrameLayout added straight to the WindowManager that shows a name with a formatted duration
 * and moves its window with the finger. Before any touch, callers must hand it the window's
 * LayoutParams through setParams, and through setIsShowing whether it is attached, since a move
 * only updates the window layout while it is. On release, the distance from the down point decides
 * whether the listener hears of a drag end with the final position or of a tap.
 */
package com.mibenia.itime.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.DateTextUtils;

/**
 * 计时悬浮球：显示正在计时的类型和时长，可拖动，点击打开计时
 */
public class AVCallFloatView extends FrameLayout {

    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing = false;
    private OnFloatListener listener;
    private TextView tvName;
    private TextView tvTime;

    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw screen position
     * keeps the grabbed spot under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Screen position at ACTION_DOWN, compared on release to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;

    public AVCallFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent and then added as the only child of this frame.
        View bodyView = LayoutInflater.from(context).inflate(Layouts.float_window_layout, null);
        tvName = bodyView.findViewById(ViewIds.tv_name);
        tvTime = bodyView.findViewById(ViewIds.tv_timing_time);
        addView(bodyView);
    }

    /** time in seconds, as TimingEvent carries it */
    public void updateTiming(long time, String name) {
        tvName.setText(name);
        tvTime.setText(DateTextUtils.formatDuration(time));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: grabbed at (20, 30) inside the view with the finger now at raw (500,
                // 800), so the window goes to (480, 770).
                layoutParams.x = (int) (event.getRawX() - touchOffsetX);
                layoutParams.y = (int) (event.getRawY() - touchOffsetY);
                // updateViewLayout throws for a view not attached to the window manager, so before
                // showing, a move only changes the params.
                if (showing) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Touch slop is the platform's movement threshold; a release within it on both
                // axes counts as a click.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop) {
                    if (listener != null) {
                        listener.onFloatMoved(layoutParams.x, layoutParams.y);
                    }
                } else if (listener != null) {
                    listener.onFloatClick();
                }
                break;
        }
        // Consumes every event so the view keeps receiving the MOVE and UP events that follow
        // DOWN.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    public void setIsShowing(boolean isShowing) {
        this.showing = isShowing;
    }

    public void setOnFloatClick(OnFloatListener listener) {
        this.listener = listener;
    }

    public interface OnFloatListener {
        void onFloatClick();

        void onFloatMoved(int floatX, int floatY);
    }
}
