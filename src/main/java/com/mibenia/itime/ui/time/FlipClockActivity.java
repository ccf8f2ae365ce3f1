/*
 * Full-screen flip clock showing the date, hour and minute digits, optional seconds, and the
 * current timing's name with its elapsed or remaining time. onCreate keeps the screen on and goes
 * full-screen in landscape. It then registers with EventBus and runs initViews, setupListeners and
 * updateDateAndTime in that order. updateDateAndTime seeds the digits and starts a one-second Rx
 * ticker whose subscription lands in disposables; onDestroy disposes it and unregisters from
 * EventBus. Timestamp events drive the timing text according to timingMode, which
 * refreshTimingName rereads on resume and on every TimerStartEvent.
 */
package com.mibenia.itime.ui.time;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ScreenOrientationListener;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.view.clock.FlipClockView;

import app.event.Timestamp;
import app.event.TimerStartEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import app.time.TimingDateUtils;

/**
 * 翻页时钟
 */

public class FlipClockActivity extends BaseNoActionBarActivity {

    private TextView dateText;

    private ConstraintLayout clockRootLayout;
    private ImageView closeButton;
    private TextView timingText;
    private FlipClockView hourView;
    private FlipClockView minuteView;
    private FlipClockView secondView;

    /**
     * Last time value shown; onTick compares it with the clock and uses it as the index into the
     * digit arrays.
     */
    private int currentHour = 0;

    private int currentMinute = 0;
    private int currentSecond = 0;
    private Group countdownGroup;
    /**
     * Ticks left before the control group hides. It is reset to 5 when the group is shown or the
     * switch toggles, drops by one every tick, and triggers hiding only when it reaches exactly 0.
     */
    private int hideCountdown = 5;
    private Switch showSecondSwitch;
    private ConstraintLayout timingLayout;
    private TextView timingNameText;
    /**
     * 0 shows elapsed time; 1 and 2 count down from the stored timing duration.
     */
    private int timingMode;
    private boolean timingEnded = false;
    private boolean portrait = true;
    private ScreenOrientationListener orientationListener;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FlipClockActivity.class);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingEvent(Timestamp event) {
        //获取timing事件
        updateTiming(event.millis);
    }

    /**
     * Example for modes 1 and 2: a duration of 1,500,000 ms and timing of 600,000 ms shows 900,000
     * ms remaining. When timing equals the duration, zero is shown, and when timing exceeds it the
     * text is left as is. Only mode 2 sets timingEnded, so it writes zero once, while mode 1
     * rewrites zero on each matching event. Other modes change nothing.
     */
    private void updateTiming(long timing) {
        switch (timingMode) {
            case 0:
                timingText.setText(DateTextUtils.formatDuration(timing));
                break;
            case 1:
                long duration = TimingDateUtils.getTimingDuration(this);
                if (duration == timing) {
                    //结束了
                    if (!timingEnded) {
                        timingText.setText(DateTextUtils.formatDuration(0));
                    }

                } else if (duration > timing) {
                    timingText.setText(DateTextUtils.formatDuration(duration - timing));
                }

                break;
            case 2:
                long pomodoDuration = TimingDateUtils.getTimingDuration(this);
                if (pomodoDuration == timing) {
                    //结束了
                    if (!timingEnded) {
                        timingText.setText(DateTextUtils.formatDuration(0));
                        timingEnded = true;
                    }


                } else if (pomodoDuration > timing) {
                    timingText.setText(DateTextUtils.formatDuration(pomodoDuration - timing));
                }
                break;
        }
    }

    /**
     * A timer start can change the type, subtype or mode, so the name and mode are reread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingIntervalChange(TimerStartEvent event) {
        refreshTimingName();
    }


    /**
     * The weekday index is DAY_OF_WEEK - 1, so Sunday maps to 0. Digits are picked from
     * HOUR_DIGITS by hour (0 to 23) and from MINUTE_DIGITS by minute or second (0 to 59). Each
     * call starts another ticker subscription.
     */
    protected void updateDateAndTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        String time = format.format(calendar.getTime());
        String week = DateTextUtils.getChineseWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        dateText.setText(time + "    " + week);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        currentSecond = calendar.get(Calendar.SECOND);
        hourView.setClockTime(ThemeColors.HOUR_DIGITS[currentHour]);
        minuteView.setClockTime(ThemeColors.MINUTE_DIGITS[currentMinute]);
        secondView.setClockTime(ThemeColors.MINUTE_DIGITS[currentSecond]);
        startClockTicker();
    }

    protected void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tap toggles the control group; showing it restarts the five-tick hide countdown.
        clockRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownGroup.getVisibility() == View.VISIBLE) {
                    countdownGroup.setVisibility(View.GONE);
                } else {
                    countdownGroup.setVisibility(View.VISIBLE);
                    hideCountdown = 5;
                }

            }
        });

        // Stores the choice in preferences. Before showing seconds, it resyncs currentSecond and
        // the view to now, because onTick flips seconds only while the view is visible.
        showSecondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideCountdown = 5;
                preferenceManager.setShowClockSecond(isChecked);
                if (isChecked) {
                    Calendar calendar = Calendar.getInstance();
                    currentSecond = calendar.get(Calendar.SECOND);
                    secondView.setVisibility(View.VISIBLE);
                    secondView.setClockTime(ThemeColors.MINUTE_DIGITS[currentSecond]);
                } else {
                    secondView.setVisibility(View.GONE);
                }
            }
        });

        // Opens the timing screen only while a timing is running.
        timingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimingHelper.isTimingRunning()) {
                    TimingHelper.openTiming(activity);
                }
            }
        });
    }

    /**
     * The orientation listener is enabled only when the system auto-rotate setting is 1. Max
     * values 24, 60 and 60 match the hour, minute and second ranges used to index the digit
     * arrays, and seconds visibility follows the stored preference.
     */
    protected void initViews() {
        View topBar = findViewById(ViewIds.top_action_bar);
        SystemBarsHelper.applyStatusBarPadding(topBar);
        orientationListener = new ScreenOrientationListener(this);
        // 检查系统是否开启自动旋转
        boolean isAutoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (isAutoRotateOn) {
            orientationListener.enable();// 开启监听
        }
        dateText = findViewById(ViewIds.tv_date);
        clockRootLayout = findViewById(ViewIds.cl_root);
        countdownGroup = findViewById(ViewIds.group);
        showSecondSwitch = findViewById(ViewIds.switch_show_second);
        timingLayout = findViewById(ViewIds.cl_timing);
        timingText = findViewById(ViewIds.tv_timing);
        timingNameText = findViewById(ViewIds.tv_timing_name);
        closeButton = findViewById(ViewIds.iv_close);
        hourView = findViewById(ViewIds.fcv_hour);
        secondView = findViewById(ViewIds.fcv_second);
        minuteView = findViewById(ViewIds.fcv_minute);

        hourView.setClockBackground(getResources().getDrawable(DrawableIds.time_bg));
        minuteView.setClockBackground(getResources().getDrawable(DrawableIds.time_bg));
        secondView.setClockBackground(getResources().getDrawable(DrawableIds.time_second_bg));

        hourView.setMaxValue(24);
        minuteView.setMaxValue(60);
        secondView.setMaxValue(60);

        showSecondSwitch.setChecked(preferenceManager.isShowClockSecond());
        if (showSecondSwitch.isChecked()) {
            secondView.setVisibility(View.VISIBLE);
        } else {
            secondView.setVisibility(View.GONE);
        }

    }

    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {

        Window window = activity.getWindow();

        if (keepScreenOn) {

            // 保持屏幕常亮

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {

            // 清除屏幕常亮标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

    }

    /**
     * A typeId of -1 means no timing, so both timing texts are hidden. Otherwise the type name is
     * shown, joined with "•" and the subtype title when the subtype is found.
     */
    private void refreshTimingName() {
        long typeId = preferenceManager.getTimingTypeId();
        long subTypeId = preferenceManager.getTimingSubTypeId();
        timingMode = preferenceManager.getTimingMode();
        if (typeId != -1) {
            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
            RecordSubType subType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(subTypeId);
            String name = recordType.getTypeName();
            if (subType != null) {
                name = recordType.getTypeName() + "•" + subType.getTitle();
            }
            timingNameText.setText(name);
            timingText.setVisibility(View.VISIBLE);
            timingNameText.setVisibility(View.VISIBLE);
        } else {
            timingText.setVisibility(View.GONE);
            timingNameText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimingName();
    }

    /**
     * The window feature and full-screen flags are set before super.onCreate and setContentView,
     * since a window feature must be requested before content is added. disposables is created
     * before updateDateAndTime starts the ticker that adds to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setKeepScreenOn(this, true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        } else {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            portrait = false;
        }
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);
        this.setContentView(Layouts.activity_flip_clock);
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        initViews();
        setupListeners();
        updateDateAndTime();
    }

    /**
     * Stops orientation tracking, disposes the ticker subscriptions and unregisters, so no tick or
     * event reaches the destroyed views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        EventBus.getDefault().unregister(this);
    }
    private CompositeDisposable disposables;
    /**
     * Emits immediately and then every 1000 ms, delivered on the main thread so onTick can touch
     * views.
     */
    public void startClockTicker() {
        final Observable<Long> observable = Observable.interval(0,1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
         observable.subscribe(new Observer() {

                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                public void onNext(Object o) {
                    onTick((Long) o);
                }

                // Each view is first resynced to its stored value if its own value differs. Then
                // each stored value is compared with the clock and, when changed, updated and
                // flipped. At 10:59:59 going to 11:00:00, both hour and minute flip; seconds flip
                // only while visible.
                private void onTick(Long aLong) {
                    int newHour = hourView.getCurrentValue();
                    int newMin = minuteView.getCurrentValue();
                    int newSec = secondView.getCurrentValue();
                    if (newHour !=  currentHour) {
                        hourView.setClockTime(ThemeColors.HOUR_DIGITS[currentHour]);
                    }
                    if (newMin != currentMinute) {
                        minuteView.setClockTime(ThemeColors.MINUTE_DIGITS[currentMinute]);
                    }
                    if (newSec != currentSecond) {
                        secondView.setClockTime(ThemeColors.MINUTE_DIGITS[currentSecond]);
                    }

                    Calendar calendar = Calendar.getInstance();
                    if(currentHour != calendar.get(Calendar.HOUR_OF_DAY)){
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        hourView.flip();
                    }

                    if(currentMinute != calendar.get(Calendar.MINUTE)){
                        currentMinute = calendar.get(Calendar.MINUTE);
                        minuteView.flip();
                    }

                    if(secondView.getVisibility() == View.VISIBLE && currentSecond != calendar.get(Calendar.SECOND)){
                        currentSecond = calendar.get(Calendar.SECOND);
                        secondView.flip();
                    }

                    // The counter keeps falling past 0, so it hides the group only on the tick
                    // where it hits 0, about five ticks after the last reset.
                    hideCountdown -= 1;
                    if (hideCountdown == 0 && countdownGroup.getVisibility() == View.VISIBLE) {
                        countdownGroup.setVisibility(View.GONE);
                    }
                }

                public void onError(Throwable e) {
                }

                public void onComplete() {

                }
        });
    }



    /**
     * Returns 0 for the theme resource id.
     */
    @Override
    public int getThemeResId() {
        return 0;
    }
}
