/*
 * Floating overlay that shows the current timing session or counted plan, either as a full card or
 * as a small round bubble, and lets the user drag it, dock the bubble to a side edge and fire
 * session actions through a callback. refresh reads session state from TimingHelper and the chosen
 * type, subtype and comment from PreferenceManager, then fills the card. When the view reappears,
 * refresh restores the saved bubble side and height. The expanded flag picks which of the two
 * child views is shown and touchable. The dragging and animating flags make touch handling and the
 * deferred entry animations stand down while a gesture or animator is in flight. Bubble side,
 * height and minimized state are written back to PreferenceManager for the next refresh, and a
 * one-second main-thread ticker keeps the subtitle current.
 */
package com.mibenia.itime.view.plan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.UnitUtils;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import java.util.Calendar;

public class PlanTimelineTimingFloatView extends FrameLayout {

    /**
     * Actions raised by taps on the card and its icons; the host supplies the behaviour through
     * setCallback, and every tap is ignored while no callback is set.
     */
    public interface TimingFloatCallback {
        void onCheck();

        void onCancel();

        void onForward();

        void onPrimaryAction();
    }

    private TimingFloatCallback callback;

    /**
     * Bound to the main looper so the ticker's view updates run on the UI thread, whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling one-second tick. It ends its own chain as soon as the view is hidden or
     * TimingHelper reports no active timing, so no tick outlives the session.
     */
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() != View.VISIBLE || !TimingHelper.isTimingActive()) {
                stopTicker();
                return;
            }
            updateTimerText();
            handler.postDelayed(this, 1000);
        }
    };

    private View expandedView;
    private View miniView;
    private View miniDisk;

    private View accentView;
    private ImageView timingIcon;
    private ImageView miniIcon;
    private ImageView checkIcon;
    private ImageView cancelIcon;
    private ImageView forwardIcon;
    private TextView typeNameText;
    private TextView subtitleText;
    private TextView commentText;

    // true while the mini bubble is shown instead of the full card
    private boolean expanded;
    private boolean dragging;
    private boolean animating;

    /**
     * Distance a finger must travel before a press turns into a drag; shorter movements still
     * reach the children as taps.
     */
    private int touchSlop;
    /**
     * Side gap used when docking the bubble; it is zero dp here, so the bubble sits flush against
     * the edge.
     */
    private int edgeInset;
    /**
     * Space kept clear at the bottom, used both to clamp the bubble's height and to size the
     * slide-in offset.
     */
    private int bottomInset;

    /**
     * Raw screen coordinates of the press and the translation at that moment. Moves are computed
     * from these, so shifting the view under the finger does not shift the reference point.
     */
    private float downRawX;
    private float downRawY;
    private float startTranslationX;
    private float startTranslationY;

    public PlanTimelineTimingFloatView(Context context) {
        super(context);
        init(context);
    }

    public PlanTimelineTimingFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlanTimelineTimingFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view makes the inflated layout its children. The views looked up below
        // must exist in that layout, because later code dereferences most of them without null
        // checks.
        LayoutInflater.from(context).inflate(Layouts.view_plan_timeline_timing_float, this, true);

        // Turning off clipping lets the overshooting animations and the scaled bubble draw past
        // this view's bounds without being cut off.
        setClipChildren(false);
        setClipToPadding(false);
        expandedView = findViewById(ViewIds.ll_expanded);
        miniView = findViewById(ViewIds.fl_mini);
        miniDisk = findViewById(ViewIds.fl_mini_disk);
        accentView = findViewById(ViewIds.fl_accent);
        timingIcon = findViewById(ViewIds.iv_timing_icon);
        miniIcon = findViewById(ViewIds.iv_mini_icon);
        checkIcon = findViewById(ViewIds.iv_check);
        cancelIcon = findViewById(ViewIds.iv_cancel);
        forwardIcon = findViewById(ViewIds.iv_forward);
        typeNameText = findViewById(ViewIds.tv_type_name);
        subtitleText = findViewById(ViewIds.tv_subtitle);
        commentText = findViewById(ViewIds.tv_comment);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeInset = UnitUtils.toPx(context, 0);
        bottomInset = UnitUtils.toPx(context, 24);

        bindClickListeners();

        // Starts hidden; only refresh makes it visible, and only when a timing session is running
        // or a plan is being counted.
        setVisibility(GONE);
    }

    public void setCallback(TimingFloatCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the whole display from stored state and is safe to call repeatedly. It hides the
     * view and stops the ticker when there is neither a running session nor a counted plan. A
     * subtype is only looked up when a type id is stored, and -1 means none was chosen. The bubble
     * position is restored, or the slide-in played, only on the transition from hidden to visible,
     * so later refreshes leave the current position alone.
     */
    public void refresh() {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        boolean timingRunning = TimingHelper.isTimingRunning();
        boolean isPlan = TimingHelper.isCountingPlan();
        if (!timingRunning && !isPlan) {
            stopTicker();
            setVisibility(GONE);
            return;
        }

        boolean wasHidden = getVisibility() != VISIBLE;
        setVisibility(VISIBLE);

        RecordType recordType = null;
        RecordSubType recordSubType = null;
        long typeId = preferenceManager.getTimingInvestId();
        long recordSubTypeId = preferenceManager.getTimingSubInvestId();
        if (typeId != -1) {
            recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
            if (recordSubTypeId != -1) {
                recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(recordSubTypeId);
            }
        }
        int typeColor;
        if (recordType != null) {
            typeColor = recordType.getTypeColor();
            if (recordSubType == null) {
                typeNameText.setText(recordType.getTypeName());
            } else {
                typeNameText.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
            }
        } else {
            typeColor = ThemeUtils.getThemeColor(getContext());
            if (isPlan) {
                typeNameText.setText("未选择计时事件（点我）");
            } else {
                typeNameText.setText("未选择");
            }
        }
        applyTypeColor(typeColor);
        if (isPlan) {
            showPlanTimeRange(preferenceManager);
        } else {
            showTimingInfo(preferenceManager);
        }
        setCommentText(preferenceManager.getTimerRecordComment());

        // A stored minimized state is applied only when the view was hidden before this call, so
        // it restores the bubble on reappearance but never overrides the user's current choice.
        boolean shouldExpand = wasHidden && preferenceManager.getTimingFloatMinimized();
        if (shouldExpand) {
            expanded = true;
        }
        updateExpandedVisibility();

        // Entry motion is skipped while a gesture or animation is running, so it cannot fight a
        // drag in progress. An already minimized view that was not just restored keeps its place.
        if (wasHidden && !dragging && !animating) {
            if (shouldExpand) {
                snapToPosition(preferenceManager.getTimingFloatMiniOnLeft(), preferenceManager.getTimingFloatMiniY());
            } else if (!expanded) {
                slideInFromBottom();
            }
        }

        // Restart rather than start, so repeated refreshes never leave two tick chains posted.
        restartTicker();
    }

    /**
     * Convenience form that docks the bubble to the left when minimizing.
     */
    public void setExpanded(boolean expanded, boolean save) {
        setExpandedWithEdge(expanded, save, true);
    }

    /**
     * Switches between card (expanded false) and bubble (expanded true); save also decides whether
     * the change is animated. Asking for the state the view is already in just re-docks it. In
     * bubble state, preferLeft is passed to dockToEdge as its preferMiniY flag, so true forces the
     * left side at the computed height, and false keeps the nearer side and the current height.
     */
    public void setExpandedWithEdge(boolean expanded, boolean save, boolean preferLeft) {
        if (this.expanded == expanded) {
            if (expanded) {
                dockToEdge(save, preferLeft);
            } else {
                measureAndDock(save);
            }
            return;
        }
        if (expanded) {
            // Before the bubble has been laid out, its width and height are 0, so 56 dp is assumed
            // instead.
            int miniWidth = miniView.getWidth() > 0 ? miniView.getWidth() : UnitUtils.toPx(getContext(), 56);
            int miniHeight = miniView.getHeight() > 0 ? miniView.getHeight() : UnitUtils.toPx(getContext(), 56);
            float parentWidth = getWidth();
            float targetX = preferLeft ? edgeInset : Math.max(edgeInset, parentWidth - miniWidth - edgeInset);
            // Computed before the visibility swap below, while the card is still shown, so the
            // bubble lines up with the card's current vertical center.
            float targetY = computeMiniY(miniHeight);
            // Animated collapses start from the horizontal center of this view and slide out to
            // the chosen edge; un-animated ones jump straight to the edge.
            float startX = Math.max(edgeInset, (parentWidth / 2f) - (miniWidth / 2f));
            this.expanded = true;
            // Side and height are saved even when save is false, so a later refresh restores the
            // bubble where it was placed.
            savePosition(true, preferLeft, targetY);
            setTranslationX(save ? startX : targetX);
            setTranslationY(targetY);
            updateExpandedVisibility();
            if (save) {
                animateTo(targetX, targetY, true);
            }
            return;
        }

        // Back to the card: only the minimized flag is cleared, and the stored side and height are
        // kept for the next collapse. The card then returns to translation 0,0.
        this.expanded = false;
        savePosition(false, null, null);
        updateExpandedVisibility();
        measureAndDock(save);
    }

    /**
     * Handles all dragging here rather than in onTouchEvent, so it works even when a child such as
     * the card would otherwise consume the press. Returning false for a press outside the visible
     * card or bubble, while hidden, or during an animation leaves the event unconsumed, so touches
     * on the rest of the overlay's area are not taken by it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        // Which child is live follows the expanded flag: the bubble when true, the card when
        // false.
        View activeView = expanded ? miniView : expandedView;
        if (activeView == null || activeView.getVisibility() != VISIBLE || animating) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isTouchInView(activeView, ev)) {
                    return false;
                }
                // Every press starts as a possible tap; the anchor values recorded here are what
                // the move handling measures against.
                dragging = false;
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !isTouchInView(activeView, ev)) {
                    return false;
                }
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                // Once either axis passes the touch slop the gesture stays a drag until the finger
                // lifts, even if it comes back within the slop.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float nextX = startTranslationX + dx;
                    float nextY = startTranslationY + dy;
                    setTranslationX(nextX);
                    setTranslationY(nextY);
                    // Consuming drag moves keeps them from the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished drag is consumed without calling super, so the child never receives
                // the lift and no click fires after a drag.
                if (dragging) {
                    dragging = false;
                    if (expanded) {
                        // A dragged bubble snaps to the nearer side at its current height, which
                        // is clamped and saved.
                        dockToEdge(true, false);
                    } else {
                        // Released card: a center far enough toward a side edge, or pulled far
                        // enough up, collapses it into a bubble. Otherwise it springs back to 0,0.
                        // Example with width 1080: edgeSnap is 237.6 and centerX is translationX
                        // plus 540, so the left side is picked below translationX -302.4 and the
                        // right side above 302.4.
                        float centerX = getTranslationX() + (getWidth() / 2f);
                        float edgeSnap = getWidth() * 0.22f;
                        // Upward pull threshold: the larger of 120 dp and 18% of the height. It is
                        // a distance test on translationY, not a speed test.
                        float topSnap = Math.max(UnitUtils.toPx(getContext(), 120), getHeight() * 0.18f);
                        boolean flingUp = getTranslationY() < -topSnap;
                        if (centerX < edgeSnap) {
                            setExpandedWithEdge(true, true, true);
                        } else if (centerX > getWidth() - edgeSnap) {
                            setExpandedWithEdge(true, true, false);
                        } else if (flingUp) {
                            // For an upward pull the side follows where the card's center ended,
                            // with ties going left.
                            setExpandedWithEdge(true, true, centerX <= getWidth() / 2f);
                        } else {
                            measureAndDock(true);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick so the handler does not keep calling back into a view that has
        // left the window.
        stopTicker();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centres the card only when it is visible, idle, not minimized and sitting at the
        // origin, so a size change never disturbs a position the user chose.
        if (getVisibility() == VISIBLE && !dragging && !animating
                && !expanded && getTranslationX() == 0f && getTranslationY() == 0f) {
            measureAndDock(false);
        }
    }

    /**
     * Returning false means this container never consumes events itself; the drag logic above is
     * the only place it takes a gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled in dispatchTouchEvent.
        return false;
    }

    private void bindClickListeners() {
        expandedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager preferenceManager = new PreferenceManager(getContext());
                // A tap on the card body sends timing method 1 to the primary action and every
                // other method to the forward action, the same action the forward icon raises.
                if (preferenceManager.getTimingMethod() == 1) {
                    if (callback != null) {
                        callback.onPrimaryAction();
                    }
                } else {
                    if (callback != null) {
                        callback.onForward();
                    }
                }
            }
        });
        checkIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCheck();
                }
            }
        });
        cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        forwardIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onForward();
                }
            }
        });
        miniView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bubble animates back to the full card and saves the unminimized
                // state.
                setExpanded(false, true);
            }
        });
    }

    /**
     * An empty or null comment hides the comment line entirely instead of leaving a blank gap in
     * the card.
     */
    private void setCommentText(String comment) {
        if (!TextUtils.isEmpty(comment)) {
            commentText.setText(comment);
            commentText.setVisibility(VISIBLE);
        } else {
            commentText.setText("");
            commentText.setVisibility(GONE);
        }
    }

    /**
     * Plan mode: shows the check and cancel actions and a subtitle of start time, current time and
     * elapsed minutes. The current time is formatted through the shared hour and minute label
     * tables so TimeFormatter parses both times the same way.
     */
    private void showPlanTimeRange(PreferenceManager preferenceManager) {
        checkIcon.setVisibility(VISIBLE);
        cancelIcon.setVisibility(VISIBLE);
        forwardIcon.setVisibility(GONE);
        timingIcon.setImageResource(DrawableIds.action_white_clock);
        miniIcon.setImageResource(DrawableIds.action_white_clock);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        String nowTime = ThemeColors.hourLabels[currentHour] + ":" + ThemeColors.minuteLabels[currentMinute];
        String startTime = preferenceManager.getFastStartTime();
        int startTimeMinutes = TimeFormatter.parseMinutes(startTime);
        int nowTimeMinutes = TimeFormatter.parseMinutes(nowTime);
        // A start later than now is taken as crossing midnight. Example: start 23:30 (1410) and
        // now 00:15 (15) give 1440 - 1410 + 15 = 45 minutes.
        int durationMinutes = startTimeMinutes > nowTimeMinutes ?
                (24 * 60 - startTimeMinutes + nowTimeMinutes) : (nowTimeMinutes - startTimeMinutes);
        subtitleText.setText(startTime + "~" + nowTime + " (" + TimeFormatter.formatMinutesChinese(durationMinutes) + ")");
        subtitleText.setVisibility(VISIBLE);
    }

    /**
     * Session mode: only the forward action is offered, and the icon on both the card and the
     * bubble follows the timing type (0, 1, or anything else).
     */
    private void showTimingInfo(PreferenceManager preferenceManager) {
        checkIcon.setVisibility(GONE);
        cancelIcon.setVisibility(GONE);
        forwardIcon.setVisibility(VISIBLE);
        if (preferenceManager.getTimingType() == 0) {
            timingIcon.setImageResource(DrawableIds.action_white_clock);
            miniIcon.setImageResource(DrawableIds.action_white_clock);
        } else if (preferenceManager.getTimingType() == 1) {
            timingIcon.setImageResource(DrawableIds.ic_timing_count_down);
            miniIcon.setImageResource(DrawableIds.ic_timing_count_down);
        } else {
            timingIcon.setImageResource(DrawableIds.ic_timing_tomato);
            miniIcon.setImageResource(DrawableIds.ic_timing_tomato);
        }
        long elapsedSeconds = TimingHelper.getElapsedSeconds();
        // Negative elapsed values are shown as zero.
        subtitleText.setText(DateTextUtils.formatDuration(Math.max(0, elapsedSeconds)));
        subtitleText.setVisibility(VISIBLE);
    }

    /**
     * Exactly one of the two children is visible at a time, and dispatchTouchEvent uses the same
     * choice to pick the touch target.
     */
    private void updateExpandedVisibility() {
        if (expanded) {
            expandedView.setVisibility(GONE);
            miniView.setVisibility(VISIBLE);
        } else {
            expandedView.setVisibility(VISIBLE);
            miniView.setVisibility(GONE);
        }
    }

    /**
     * Returns a bubble top edge that centers the bubble on the card's current vertical middle.
     * Before the card has a height, it assumes a 56 dp card resting above the bottom inset and the
     * card's bottom padding. The result is always passed through clampY.
     */
    private float computeMiniY(int miniHeight) {
        float y;
        if (expandedView.getHeight() > 0) {
            y = expandedView.getTop() + expandedView.getHeight() / 2f + getTranslationY();
        } else {
            int fallbackHeight = UnitUtils.toPx(getContext(), 56);
            y = getHeight() - bottomInset - expandedView.getPaddingBottom() - fallbackHeight / 2f;
        }
        return clampY(y - miniHeight / 2f, miniHeight);
    }

    /**
     * Stores the minimized flag on every call. A null side leaves the stored side unchanged, and
     * the height is only written while minimized.
     */
    private void savePosition(boolean minimized, Boolean miniOnLeft, Float miniY) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        preferenceManager.setTimingFloatMinimized(minimized);
        if (miniOnLeft != null) {
            preferenceManager.setTimingFloatMiniOnLeft(miniOnLeft);
        }
        if (minimized && miniY != null) {
            preferenceManager.setTimingFloatMiniY(miniY);
        }
    }

    /**
     * Plays the card's entry animation upward from below. If the view or card has not been laid
     * out yet, it is first parked 110 dp down and transparent, and the animation runs on the next
     * message-loop pass once sizes are known.
     */
    private void slideInFromBottom() {
        if (expanded || dragging) {
            return;
        }
        Runnable prepareAndAnimate = new Runnable() {
            @Override
            public void run() {
                // The posted run re-checks state, since the view may have been hidden, minimized
                // or grabbed in the meantime.
                if (getVisibility() != VISIBLE || expanded || dragging || animating) {
                    return;
                }
                // Start offset: the card height, or 70 dp before layout, plus the 24 dp bottom
                // inset and 16 dp, and at least 96 dp. Before layout that is 70 + 24 + 16 = 110
                // dp, the same offset used for the parked state below.
                float hiddenOffset = (expandedView != null && expandedView.getHeight() > 0 ? expandedView.getHeight() : UnitUtils.toPx(getContext(), 70))
                        + bottomInset + UnitUtils.toPx(getContext(), 16);
                hiddenOffset = Math.max(hiddenOffset, UnitUtils.toPx(getContext(), 96));
                setTranslationX(0f);
                setTranslationY(hiddenOffset);
                if (expandedView != null) {
                    expandedView.setAlpha(0.25f);
                }

                animating = true;
                final float targetY = hiddenOffset;
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(320);
                animator.setInterpolator(new OvershootInterpolator(0.85f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        setTranslationX(0f);
                        // Moves from the hidden offset to 0 while alpha goes from 0.25 to 1. The
                        // overshoot interpolator briefly carries the card a little past its
                        // resting place.
                        setTranslationY(targetY * (1f - progress));
                        if (expandedView != null) {
                            expandedView.setAlpha(0.25f + progress * 0.75f);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends exactly at the origin at full alpha, whatever the last interpolated
                        // frame was.
                        animating = false;
                        setTranslationX(0f);
                        setTranslationY(0f);
                        if (expandedView != null) {
                            expandedView.setAlpha(1f);
                        }
                    }
                });
                animator.start();
            }
        };

        if (getWidth() > 0 && (expandedView == null || expandedView.getHeight() > 0)) {
            prepareAndAnimate.run();
            return;
        }
        setTranslationX(0f);
        setTranslationY(UnitUtils.toPx(getContext(), 110));
        if (expandedView != null) {
            expandedView.setAlpha(0f);
        }
        post(prepareAndAnimate);
    }

    /**
     * Restores a saved bubble: it is made invisible right away so it never flashes at a stale
     * position. Once this view has a size, it is docked at the saved side and height, or at the
     * computed height when the saved value is negative. The post repeats until width and height
     * are non-zero.
     */
    private void snapToPosition(final boolean miniOnLeft, final float miniY) {
        if (miniView != null) {
            miniView.setAlpha(0f);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Skipped if the state changed before the posted run, such as the view being
                // hidden, expanded or touched.
                if (getVisibility() != VISIBLE || !expanded || dragging || animating) {
                    return;
                }
                int miniWidth = miniView.getWidth() > 0 ? miniView.getWidth() : UnitUtils.toPx(getContext(), 56);
                int miniHeight = miniView.getHeight() > 0 ? miniView.getHeight() : UnitUtils.toPx(getContext(), 56);
                float parentWidth = getWidth();
                float parentHeight = getHeight();
                if (parentWidth <= 0 || parentHeight <= 0) {
                    post(this);
                    return;
                }
                float targetX = miniOnLeft ? edgeInset : Math.max(edgeInset, parentWidth - miniWidth - edgeInset);
                float targetY = miniY >= 0 ? clampY(miniY, miniHeight) : computeMiniY(miniHeight);
                animateExpandFromMini(targetX, targetY, miniOnLeft);
            }
        });
    }

    /**
     * Entry animation for a restored bubble: it slides 40 dp in from outside its docked side while
     * growing from 45% to full size around its center. Alpha reaches 1 at about 71% of the
     * animation because it runs at 1.4 times the progress.
     */
    private void animateExpandFromMini(final float targetX, final float targetY, boolean fromLeft) {
        if (!expanded || dragging) {
            return;
        }
        final float startX = targetX + (fromLeft ? -UnitUtils.toPx(getContext(), 40) : UnitUtils.toPx(getContext(), 40));
        setTranslationX(startX);
        setTranslationY(targetY);
        if (miniView != null) {
            // Before layout the pivot falls back to 24 dp on each axis for the centered scale.
            miniView.setPivotX(miniView.getWidth() > 0 ? miniView.getWidth() / 2f : UnitUtils.toPx(getContext(), 24));
            miniView.setPivotY(miniView.getHeight() > 0 ? miniView.getHeight() / 2f : UnitUtils.toPx(getContext(), 24));
            miniView.setScaleX(0.45f);
            miniView.setScaleY(0.45f);
            miniView.setAlpha(0f);
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(340);
        animator.setInterpolator(new OvershootInterpolator(0.95f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                setTranslationX(startX + (targetX - startX) * progress);
                setTranslationY(targetY);
                if (miniView != null) {
                    float scale = 0.45f + progress * 0.55f;
                    miniView.setScaleX(scale);
                    miniView.setScaleY(scale);
                    miniView.setAlpha(Math.min(1f, progress * 1.4f));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact target and full size so the overshoot leaves no residue.
                animating = false;
                setTranslationX(targetX);
                setTranslationY(targetY);
                if (miniView != null) {
                    miniView.setScaleX(1f);
                    miniView.setScaleY(1f);
                    miniView.setAlpha(1f);
                }
            }
        });
        animator.start();
    }

    /**
     * Returns the card to translation 0,0 once it can be measured at the view's width minus 32 dp.
     * A card that measures to zero is retried on the next message-loop pass until it has a size.
     */
    private void measureAndDock(boolean animate) {
        expandedView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - UnitUtils.toPx(getContext(), 32)), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int expandedWidth = expandedView.getMeasuredWidth();
        int expandedHeight = expandedView.getMeasuredHeight();
        if (expandedWidth <= 0 || expandedHeight <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    measureAndDock(animate);
                }
            });
            return;
        }
        animateTo(0f, 0f, animate);
    }

    /**
     * Moves this view's translation to the target, either at once or over 220 ms with
     * deceleration. The animating flag set here makes touches ignored until the end.
     */
    private void animateTo(float targetX, float targetY, boolean animate) {
        if (!animate) {
            setTranslationX(targetX);
            setTranslationY(targetY);
            return;
        }
        animating = true;
        final float startX = getTranslationX();
        final float startY = getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(220);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                setTranslationX(startX + (targetX - startX) * progress);
                setTranslationY(startY + (targetY - startY) * progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                setTranslationX(targetX);
                setTranslationY(targetY);
            }
        });
        animator.start();
    }

    /**
     * Docks the bubble to a side. With preferMiniY set it always goes left at the computed height;
     * otherwise it picks the side nearer its center and keeps its current height within the clamp.
     * The result is saved before moving. Without a laid-out size it retries on the next pass.
     */
    private void dockToEdge(boolean animate, boolean preferMiniY) {
        int miniWidth = miniView.getWidth() > 0 ? miniView.getWidth() : UnitUtils.toPx(getContext(), 56);
        int miniHeight = miniView.getHeight() > 0 ? miniView.getHeight() : UnitUtils.toPx(getContext(), 56);
        float parentWidth = getWidth();
        float parentHeight = getHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    dockToEdge(animate, preferMiniY);
                }
            });
            return;
        }
        float currentX = getTranslationX();
        boolean nearLeft = preferMiniY || currentX + miniWidth / 2f <= parentWidth / 2f;
        float targetX = nearLeft ? edgeInset : parentWidth - miniWidth - edgeInset;
        float targetY = preferMiniY ? computeMiniY(miniHeight) : clampY(getTranslationY(), miniHeight);
        savePosition(true, nearLeft, targetY);
        animateTo(targetX, targetY, animate);
    }

    /**
     * Keeps the bubble between 56 dp from the top and the bottom inset. When the view is too short
     * for that range, the lower bound wins. Example: height 2000, bubble 150 and inset 60 give a
     * maximum of 1790.
     */
    private float clampY(float y, int viewHeight) {
        float minY = edgeInset + UnitUtils.toPx(getContext(), 56);
        float maxY = Math.max(minY, getHeight() - viewHeight - bottomInset);
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * Removing first keeps a single pending tick; no tick is posted unless the view is visible and
     * timing is active.
     */
    private void restartTicker() {
        stopTicker();
        if (getVisibility() == VISIBLE && TimingHelper.isTimingActive()) {
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public void stopTicker() {
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Per-second update of the subtitle only: the plan range is recomputed in full, while a
     * running session only rewrites the elapsed text.
     */
    private void updateTimerText() {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        if (TimingHelper.isCountingPlan()) {
            showPlanTimeRange(preferenceManager);
        } else if (TimingHelper.isTimingRunning()) {
            long elapsedSeconds = TimingHelper.getElapsedSeconds();
            subtitleText.setText(DateTextUtils.formatDuration(Math.max(0, elapsedSeconds)));
            subtitleText.setVisibility(VISIBLE);
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included, so the
     * test holds whatever translation this view currently has.
     */
    private boolean isTouchInView(View targetView, MotionEvent event) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        return rawX >= location[0] && rawX <= location[0] + targetView.getWidth()
                && rawY >= location[1] && rawY <= location[1] + targetView.getHeight();
    }

    /**
     * Themes the card, accent strip, action icons and bubble from one type color. The card gets a
     * 15% tint of it inside a 3 dp border of the full color with 14 dp corners.
     */
    private void applyTypeColor(int typeColor) {
        float radius = UnitUtils.toPx(getContext(), 14);
        int stroke = UnitUtils.toPx(getContext(), 3);
        int fillColor = lightenColor(typeColor, 0.15f);

        GradientDrawable expandedBg = new GradientDrawable();
        expandedBg.setColor(fillColor);
        expandedBg.setCornerRadius(radius);
        expandedBg.setStroke(stroke, typeColor);
        expandedView.setBackground(expandedBg);

        // Insetting the accent strip by the stroke width on its left, top and bottom keeps it
        // inside the border instead of covering it.
        MarginLayoutParams accentParams = (MarginLayoutParams) accentView.getLayoutParams();
        if (accentParams != null) {
            accentParams.leftMargin = stroke;
            accentParams.topMargin = stroke;
            accentParams.bottomMargin = stroke;
            accentView.setLayoutParams(accentParams);
        }

        GradientDrawable accentBg = new GradientDrawable();
        accentBg.setColor(typeColor);
        float accentRadius = Math.max(0, radius - stroke);
        // Only the two left corners are rounded, at the card radius minus the stroke (11 dp), so
        // the strip follows the border's inner curve.
        accentBg.setCornerRadii(new float[]{accentRadius, accentRadius, 0, 0, 0, 0, accentRadius, accentRadius});
        accentView.setBackground(accentBg);

        // SRC_IN replaces each icon's color with the type color while keeping its shape.
        forwardIcon.setColorFilter(typeColor, PorterDuff.Mode.SRC_IN);
        cancelIcon.setColorFilter(typeColor, PorterDuff.Mode.SRC_IN);
        checkIcon.setColorFilter(typeColor, PorterDuff.Mode.SRC_IN);

        GradientDrawable miniBg = new GradientDrawable();
        miniBg.setShape(GradientDrawable.OVAL);
        miniBg.setColor(typeColor);
        // The round background goes on the inner disk when the layout has one, otherwise on the
        // bubble itself.
        if (miniDisk != null) {
            miniDisk.setBackground(miniBg);
        } else {
            miniView.setBackground(miniBg);
        }
    }

    // Blends the color with white; ratio is the share of the original color.
    private static int lightenColor(int color, float ratio) {
        // Ratio is clamped to 0 to 1. Example with ratio 0.15 and red 200: 200 × 0.15 + 255 × 0.85
        // = 246.75, rounded to 247. Alpha is dropped, so the result is always opaque.
        float safeRatio = Math.max(0f, Math.min(1f, ratio));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = Math.round(red * safeRatio + 255f * (1f - safeRatio));
        green = Math.round(green * safeRatio + 255f * (1f - safeRatio));
        blue = Math.round(blue * safeRatio + 255f * (1f - safeRatio));
        return Color.rgb(red, green, blue);
    }
}
