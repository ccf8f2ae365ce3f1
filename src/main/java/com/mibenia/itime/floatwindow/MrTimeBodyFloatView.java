/*
 * A draggable floating body for the float window. A drag moves the window by writing screen
 * coordinates into the WindowManager layout params. When the finger lifts after moving beyond the
 * touch slop, the view snaps to an edge; a short tap goes to the listener instead. The snap is a
 * Runnable that re-posts itself, easing the params toward the target, then reloads the stored
 * position, clamps it vertically and shows the left or right docked look. setParams must be called
 * before any drag, because every move and snap writes to those params. release nulls the shared
 * state when the view detaches.
 */
package com.mibenia.itime.floatwindow;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.DateTextUtils;

import app.res.DrawableIds;
import app.res.ViewIds;
import app.res.Layouts;

import drawable.ShapeDrawableBuilder;

public class MrTimeBodyFloatView extends FrameLayout {

    /**
     * Set for the whole snap animation. While it is true, onTouchEvent swallows every event, so a
     * drag cannot fight the animation for the layout params.
     */
    private boolean animating = false;
    private BodyFloatClickListener floatClickListener;

    /**
     * Set from outside through setIsShowing. The snap animation keeps posting frames only while
     * this is true.
     */
    private boolean showing = false;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Side the view last docked to; refreshEdgeState uses it to pick the left or right icon.
     */
    private boolean isLeft = true;
    private boolean dockedFlag = false;
    private PreferenceManager sharedPreferencesHelper;
    private Context context;
    private ImageView ivBody;
    private ImageView ivLeft;
    private ImageView ivRight;
    private View clTiming;
    private TextView tvTimingTime;
    private ImageView ivTimingDot;

    /**
     * The preference helper must exist before initView, because initView calls applyTheme, which
     * reads the app theme from it.
     */
    public MrTimeBodyFloatView(Context context) {
        super(context);
        this.context = context;
        sharedPreferencesHelper = new PreferenceManager(context);
        initView();
    }

    /**
     * Works out a horizontal delta to the nearer side and a vertical delta that keeps the view
     * inside a 30 dp band at the top and bottom, then animates over both. The listener's moveTo
     * gets the final docked x (0, or screenWidth minus the 40 dp width) at once, before the
     * animation starts.
     */
    public void snapToEdge() {
        // The width is a fixed 40 dp rather than measured, so all the edge math assumes that size.
        int viewWidth = dpToPx(40);
        animating = true;
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int middle = layoutParams.x + (viewWidth / 2);
        int x;
        boolean isLeftDocked;
        int margin = dpToPx(0);
        int topMargin = dpToPx(30);
        // Example with a 1080 px screen and a 120 px width: x = 700 gives middle 760, past 540, so
        // the view docks right with delta 1080 - 700 - 120 = 260. x = 200 gives middle 260 and
        // docks left with delta -200. With margin 0, any x at or left of 0 takes this first
        // branch.
        if (middle <= margin + (viewWidth / 2)) {
            x = margin - layoutParams.x;
            isLeftDocked = true;
        } else if (middle > screenWidth / 2) {
            isLeftDocked = false;
            // Either way the result is screenWidth minus x minus viewWidth, the move that puts the
            // view's right edge on the screen edge.
            x = screenWidth - (middle >= screenWidth - (viewWidth / 2) - margin ? layoutParams.x : layoutParams.x) - viewWidth - margin;
        } else {
            isLeftDocked = true;
            x = margin - layoutParams.x;
        }
        int[] anchorLocationInWindow = new int[2];
        getLocationInWindow(anchorLocationInWindow);
        // rawY - touchOffsetY is the window top the last drag frame produced, not the clamped y
        // computed below.
        if (isLeftDocked) {
            floatClickListener.moveTo(0, (int) (rawY - touchOffsetY));
        } else {
            floatClickListener.moveTo(screenWidth - viewWidth, (int) (rawY - touchOffsetY));
        }
        isLeft = isLeftDocked;
        // keep the view inside the top and bottom margins
        int y;
        // Example: a top margin of 90 px (30 dp at density 3) and y = 40 give a delta of +50,
        // pushing the view down. A view that reaches into the bottom band gets a negative delta
        // equal to the overlap.
        if (layoutParams.y < topMargin) {
            y = topMargin - layoutParams.y;
        } else if (layoutParams.y + getHeight() + topMargin >= screenHeight) {
            y = screenHeight - topMargin - layoutParams.y - getHeight();
        } else {
            y = 0;
        }
        int duration;
        // The duration scales with the larger axis: a full-width move takes 600 ms and a
        // full-height one 800 ms, so the 260 px move on a 1080 px screen takes 144 ms. The ratio
        // is negative for leftward or upward moves, which is why Math.abs is applied when posting.
        if (Math.abs(x) > Math.abs(y)) {
            duration = (int) (600 * ((float) x / screenWidth));
        } else {
            duration = (int) (800 * ((float) y / screenHeight));
        }
        // The start time is taken now, and the Runnable captures the current params as its start
        // point when it is built, so nothing may move the params between here and the first frame.
        post(new EdgeSnapAnimation(Math.abs(duration), x, y, System.currentTimeMillis(), new SnapEndListener() {
            @Override
            public void onSnapEnd() {
                // The final position is reloaded from the stored preferences, not taken from the
                // animated end point. Only y is then clamped into the band and written back.
                layoutParams.x = (int) sharedPreferencesHelper.getMrTimeFloatX2();
                layoutParams.y = (int) sharedPreferencesHelper.getMrTimeFloatY2();
                if (layoutParams.y < topMargin) {
                    layoutParams.y = topMargin;
                } else if (layoutParams.y + getHeight() + topMargin >= screenHeight) {
                    layoutParams.y = screenHeight - topMargin - getHeight();
                }
                sharedPreferencesHelper.setMrTimeFloatY2(layoutParams.y);
                // Pushes the reloaded position to the window before switching the icon state and
                // telling the listener the snap is finished.
                windowManager.updateViewLayout(MrTimeBodyFloatView.this, layoutParams);
                refreshEdgeState();
                floatClickListener.onSnapFinished();
            }

        }));
    }

    /**
     * Moves the window by (deltaX, deltaY) over the given duration, then notifies the listener.
     */
    private class EdgeSnapAnimation implements Runnable {

        private int duration;
        private long startTime;
        private Interpolator interpolator;
        private int startX;
        private int startY;
        private int deltaX;
        private int deltaY;
        private SnapEndListener endListener;

        public EdgeSnapAnimation(int duration, int deltaX, int deltaY, long startTime, SnapEndListener snapEndListener) {
            super();
            this.duration = duration;
            this.startTime = startTime;
            this.interpolator = new AccelerateDecelerateInterpolator();
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            // The start point is read from the params when the Runnable is built, so the deltas
            // are relative to where the window stood when the snap was posted.
            this.startX = layoutParams.x;
            this.startY = layoutParams.y;
            this.endListener = snapEndListener;
        }

        @Override
        public void run() {
            // A frame still posted after release has nothing left to move, so it only clears
            // animating.
            if (layoutParams == null) {
                animating = false;
                return;
            }
            // The end listener is called only here. A duration of 0 lands here on the first run,
            // so t is never computed with a zero divisor.
            if (System.currentTimeMillis() >= (startTime + duration)) {
                animating = false;
                if (endListener != null) {
                    endListener.onSnapEnd();
                }
                return;
            }
            // t runs from 0 toward 1. With a 300 ms duration and 150 ms elapsed, t is 0.5, which
            // the accelerate-decelerate curve maps to 0.5, putting the window halfway along both
            // deltas.
            float t = (System.currentTimeMillis() - startTime) / (float) duration;
            float ti = interpolator.getInterpolation(t);
            int deltaX = (int) (this.deltaX * ti);
            int deltaY = (int) (this.deltaY * ti);
            layoutParams.x = startX + deltaX;
            layoutParams.y = startY + deltaY;
            // Frames repeat every 5 ms only while showing. When the view is hidden the loop stops
            // without reaching the end branch, and animating is cleared so touches work again.
            if (showing) {
                windowManager.updateViewLayout(MrTimeBodyFloatView.this, layoutParams);
                postDelayed(this, 5);
            } else {
                animating = false;
            }
        }

    }

    /**
     * Called once, when an EdgeSnapAnimation reaches its duration.
     */
    public interface SnapEndListener {
        void onSnapEnd();
    }


    /**
     * Inflates the body layout, wires the timing chip's click, tints the icons and adds the
     * inflated tree as this view's only child.
     */
    private void initView() {
        windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        View bodyView = LayoutInflater.from(this.getContext()).inflate(Layouts.layout_float_window_mrtime_body, null);
        ivBody = bodyView.findViewById(ViewIds.iv_mrtime);
        ivLeft = bodyView.findViewById(ViewIds.iv_mrtime_left);
        ivRight = bodyView.findViewById(ViewIds.iv_mrtime_right);
        clTiming = bodyView.findViewById(ViewIds.cl_timing);
        tvTimingTime = bodyView.findViewById(ViewIds.tv_timing_time);
        ivTimingDot = bodyView.findViewById(ViewIds.iv_timing_dot);
        clTiming.setOnClickListener(view -> onBodyClick());
        applyTheme();
        addView(bodyView);
    }

    /**
     * A tap on the timing chip opens the running timer. Nothing happens when no timer is running,
     * and any exception from the helper is swallowed so a tap cannot crash the floating window.
     */
    private void onBodyClick() {
        try {
            if (TimingHelper.isTimingRunning()) {
                TimingHelper.openTiming(context);
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Subtracting the touch point inside the view keeps the finger over the same spot of the view
     * while the window follows it.
     */
    private void updatePosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Tints all three body icons with the colour of the theme stored in preferences. It can be
     * called again after a theme change.
     */
    public void applyTheme() {
        ThemeUtils.Theme theme = ThemeUtils.Theme.mapValueToTheme(sharedPreferencesHelper.getAppTheme());
        int themeColor = ThemeUtils.getThemeColor(context, theme);
        ivRight.setColorFilter(themeColor);
        ivLeft.setColorFilter(themeColor);
        ivBody.setColorFilter(themeColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Drops the context, helper, window manager, params and listener, so the view must not be
     * dragged or snapped after this.
     */
    public void release() {
        sharedPreferencesHelper = null;
        context = null;
        windowManager = null;
        layoutParams = null;
        floatClickListener = null;
    }

    /**
     * The offsets are the finger position inside the view at ACTION_DOWN. The raw values are
     * screen coordinates, and the down values are kept to measure total travel for the tap-or-drag
     * test.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;


    /**
     * Converts dp to px.
     */
    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 30 dp at density 2.625 is
        // 78.75, giving 79 px.
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void hideTiming() {
        clTiming.setVisibility(GONE);
    }


    /**
     * Shows the timing chip with a dot in the type colour and the remaining time as formatted by
     * DateTextUtils.
     */
    public void showTiming(int typeColor, long timeRemain, String typeName) {
        clTiming.setVisibility(VISIBLE);
        ShapeDrawableBuilder shapeDrawableBuilder = ShapeDrawableBuilder.builder().build("", typeColor);
        ivTimingDot.setImageDrawable(shapeDrawableBuilder);
        tvTimingTime.setText(DateTextUtils.formatDuration(timeRemain));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        switch (event.getAction()) {
            // Down records both offsets and the start point, and switches to the centre look for
            // the drag.
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                showCenterState();
                break;
            case MotionEvent.ACTION_UP:
                // Only total travel from the down point is compared against the system touch slop,
                // so a drag that ends where it started counts as a tap.
                if (Math.abs(downRawX - rawX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(downRawY - rawY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    snapToEdge();
                } else {
                    if (floatClickListener != null) {
                        floatClickListener.onFloatClick();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                updatePosition();
                break;
        }
        return true;
    }


    /**
     * Exactly one of the body, left and right icons is visible in each of the three states, and
     * the timing chip gets the matching background.
     */
    public void showCenterState() {
        ivBody.setVisibility(VISIBLE);
        ivLeft.setVisibility(GONE);
        ivRight.setVisibility(GONE);
        clTiming.setBackgroundResource(DrawableIds.bg_mr_timing_corner_center);
    }

    public void showLeftState() {
        ivRight.setVisibility(GONE);
        ivBody.setVisibility(GONE);
        ivLeft.setVisibility(VISIBLE);
        clTiming.setBackgroundResource(DrawableIds.bg_mr_timing_corner_left);
    }

    public void showRightState() {
        ivLeft.setVisibility(GONE);
        ivBody.setVisibility(GONE);
        ivRight.setVisibility(VISIBLE);
        clTiming.setBackgroundResource(DrawableIds.bg_mr_timing_corner_right);
    }

    /**
     * Applies the look for the side already stored in isLeft without changing it, unlike setLeft.
     */
    public void refreshEdgeState() {
        if (isLeft) {
            showLeftState();
        } else {
            showRightState();
        }
    }

    public void setIsShowing(boolean isShowing) {
        this.showing = isShowing;
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
        if (isLeft) {
            showLeftState();
        } else {
            showRightState();
        }
    }

    public void setOnFloatClick(BodyFloatClickListener floatClickListener) {
        this.floatClickListener = floatClickListener;
    }

    /**
     * This must be the params object the window was added with, because drag and snap change it in
     * place and pass it back to updateViewLayout.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * onFloatClick reports a tap, moveTo receives the docked target before the animation, and
     * onSnapFinished fires after the final layout update.
     */
    public interface BodyFloatClickListener {
        void onFloatClick();

        void moveTo(int x, int y);

        void onSnapFinished();
    }
}
