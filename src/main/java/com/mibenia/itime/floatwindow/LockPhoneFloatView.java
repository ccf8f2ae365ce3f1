package com.mibenia.itime.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.DateTextUtils;

/**
 * 锁机悬浮窗：全屏显示剩余时间和结束按钮；严格模式下时间到了才能结束
 */
public class LockPhoneFloatView extends FrameLayout {

    private TextView tvTime;
    private TextView tvLock;
    private OnFloatClickListener clickListener;
    private final boolean strict;
    private long timeLeft;

    public LockPhoneFloatView(Context context) {
        super(context);
        View bodyView = LayoutInflater.from(context).inflate(Layouts.lock_phone_float_window_layout, null);
        tvTime = bodyView.findViewById(ViewIds.tv_time);
        tvLock = bodyView.findViewById(ViewIds.tv_lock);
        strict = new PreferenceManager(context).isLockStrict();
        tvLock.setOnClickListener(v -> {
            // In strict mode the lock can only be left once the time is up.
            if (clickListener != null && (!strict || timeLeft <= 0)) {
                clickListener.onFloatClick();
            }
        });
        addView(bodyView);
    }

    /** The whole lock length in seconds, shown until the first tick. */
    public void setLockTime(long seconds) {
        setTime(seconds);
    }

    /** The time left in seconds; at 0 the button reads as the way out. */
    public void setTime(long seconds) {
        timeLeft = seconds;
        tvTime.setText(DateTextUtils.formatDuration(seconds));
        tvLock.setText(seconds > 0 && strict ? "锁机中" : "结束锁机");
    }

    public void setOnFloatClick(OnFloatClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnFloatClickListener {
        void onFloatClick();
    }
}
