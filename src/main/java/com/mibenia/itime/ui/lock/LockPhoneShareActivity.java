/*
 * Builds a shareable card of lock-phone statistics: total and consecutive locked days, plus the
 * count and minutes for one chosen day, drawn over a randomly picked background. Database reads
 * run on the io scheduler and their results are applied on the main thread; each subscription is
 * added to disposables, which onDestroy disposes. The left and right arrows move currentCalendar
 * by a day and re-query that day, and stale answers are dropped. Sharing asks for save permission,
 * hides the operation bar, waits briefly, captures shareContainer as an image and opens a share
 * dialog.
 */
package com.mibenia.itime.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.view.HourMinutesView;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import share.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import session.UserSession;

public class LockPhoneShareActivity extends AppCompatActivity {
    private View shareContainer;//分享容器
    private View operationLayout;//操作栏
    private ImageView shareBackground;//分享背景
    private TextView totalDaysText;//累计锁机天数
    private TextView continueDaysText;//连续锁机天数
    private TodayFocusAccumulate todayAccumulate;//今日累计
    private TextView todayTimesText;//今日累计次数
    private HourMinutesView hourMinutesView;//今日累计时间
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    /**
     * The day shown in the per-day panel; starts at today and is moved one day at a time by the
     * arrows.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private Calendar lockCalendar = Calendar.getInstance();
    private TextView dateText;//时间
    private ImageView leftArrow, rightArrow;//选择日期箭头
    /**
     * Replaced in initViews by the "themeColor" extra, or -1 when the extra is missing.
     */
    private int themeColor = Color.WHITE;
    private boolean shared = false;

    private ImageView vipIcon;

    private int totalDays;
    private int continueDays;

    private CompositeDisposable disposables;

    /**
     * Computes the total of days with lock records and the current streak on a background thread,
     * then writes both into the texts on the main thread.
     */
    private void loadAccumulation() {
        // The streak counter is reset so a repeated load does not add onto the previous count.
        continueDays = 0;
        selectedDay = 0;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                ArrayList<RecordAccumulate> lockPhoneAccumulation = LockPhoneRecordDbManager.getInstance().getLockPhoneAccumulation();
                // totalDays is the number of entries the query returns.
                totalDays = lockPhoneAccumulation.size();

                // The streak walk starts from today and moves lastDate back to each entry it
                // accepts.
                String lastDate = DateTextUtils.format(new Date(), "yyyyMMdd");
                if (lockPhoneAccumulation.size() > 0) {
                    for (int i = 0; i < lockPhoneAccumulation.size(); i++) {
                        RecordAccumulate accumulate = lockPhoneAccumulation.get(i);
                        Date newAccumulateDate = DateTextUtils.parse(accumulate.getDate(), "yyyyMMdd");

                        Date endDate = DateTextUtils.parse(lastDate, "yyyyMMdd");
                        // A gap of 0 or 1 day from the last accepted date extends the streak, so
                        // entries for today, the day before and three days ago give a streak of 2;
                        // the walk only works when entries come newest first.
                        int gapDays = DateTextUtils.toDays(DateTextUtils.between(endDate, newAccumulateDate));
                        if (gapDays == 1 || gapDays == 0) {
                            continueDays++;
                            lastDate = accumulate.getDate();
                        } else {
                            break;
                        }
                    }
                }
                // totalDays and continueDays are written on the io thread and read in onNext only
                // after observeOn moves delivery to the main thread.
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {


            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                updateAccumulationViews(aBoolean);
            }

            @Override
            public void onError(Throwable e) {

            }

            private void updateAccumulationViews(Boolean aBoolean) {
                totalDaysText.setText("共锁机" + totalDays + "天");
                continueDaysText.setText("连续锁机" + continueDays + "天");
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * The selected date is copied into fields and local copies on the main thread before the
     * background query reads the local copies. The month is stored from 1, as the database query expects.
     */
    private void refreshTodayFocus() {
        selectedYear = currentCalendar.get(Calendar.YEAR);
        selectedMonth = currentCalendar.get(Calendar.MONTH) + 1;
        selectedDay = currentCalendar.get(Calendar.DATE);
        final int year = selectedYear, month = selectedMonth, day = selectedDay;
        // A one-element array lets the background subscriber hand its result to the main-thread
        // callback.
        final TodayFocusAccumulate[] result = new TodayFocusAccumulate[1];
        dateText.setText(DateTextUtils.format(currentCalendar.getTime(), "yyyy年MM月dd日"));
        Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                result[0] = LockPhoneRecordDbManager.getInstance().getTodayLockPhoneAccumulation(year, month, day);
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Arrow taps can start several queries; only the one whose date still matches the
                // selected date updates the views.
                if (year == selectedYear && month == selectedMonth && day == selectedDay) {
                    todayAccumulate = result[0];
                    updateTodayViews(aBoolean);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            private void updateTodayViews(Boolean aBoolean) {
                // todayAccumulate is assigned in onNext before this call, so it is set
                // here.
                todayTimesText.setText(String.valueOf(todayAccumulate.count));
                hourMinutesView.setTimes(todayAccumulate.totalMinites);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void share() {
        // Capture only runs once the save permission is granted; a denial shows a failure toast.
        PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                captureAndShare();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(LockPhoneShareActivity.this, "分享失败");
            }
        });
    }

    private void loadBackground() {
        // Each call picks a random entry from SHARE_BACKGROUNDS, so repeated refreshes may land on
        // the same one.
        String[] colors = ThemeColors.SHARE_BACKGROUNDS;
        int length = colors.length;
        Random random = new Random();
        int index = random.nextInt(length);
        // The current drawable is used as placeholder so the old background stays visible while
        // the new one loads.
        Glide.with(this).load(colors[index]).placeholder(shareBackground.getDrawable())
                .centerCrop()
                .into(shareBackground);
    }

    private void initTodayFocusViews() {
        todayTimesText = findViewById(ViewIds.tv_today_focus_times);
        hourMinutesView = findViewById(ViewIds.hm_today_focus_interval);
        hourMinutesView.setColor(Color.WHITE);


        leftArrow = findViewById(ViewIds.iv_today_focus_left);
        rightArrow = findViewById(ViewIds.iv_today_focus_right);
        leftArrow.setColorFilter(Color.WHITE);
        rightArrow.setColorFilter(Color.WHITE);

        dateText = findViewById(ViewIds.tv_today_focus_date);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across month and year boundaries when stepping back from
                // the first of a month.
                currentCalendar.add(Calendar.DATE, -1);
                refreshTodayFocus();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit, so the panel can move past today.
                currentCalendar.add(Calendar.DATE, 1);
                refreshTodayFocus();
            }
        });
    }

    private void captureAndShare() {
        // The operation bar is hidden so the captured image holds only the card; the 300 ms delay
        // lets the screen redraw without it first.
        operationLayout.setVisibility(View.GONE);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.withView(shareContainer).build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            @Override
                            public void onResult(boolean success, String screenshot, Uri savedFilePath) {
                                if (success) {
                                    ShareHelper.showImageShareDialog(LockPhoneShareActivity.this, savedFilePath, screenshot);
                                    shared = true;
                                }
                                // The bar is shown again after every capture, whether or not it
                                // succeeded.
                                operationLayout.setVisibility(View.VISIBLE);
                            }
                        })
                        .start();
            }
        }, 300);

    }


    protected void bindListeners() {
        findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(ViewIds.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBackground();
            }
        });

    }

    protected void initViews() {
        // Color.WHITE is 0xFFFFFFFF, which equals -1, so passing white behaves the same as passing
        // no colour and the texts keep their layout colour.
        themeColor = getIntent().getIntExtra("themeColor", -1);
        shareContainer = findViewById(ViewIds.ll_share_container);
        operationLayout = findViewById(ViewIds.cl_operation);
        shareBackground = findViewById(ViewIds.iv_share_bg);
        totalDaysText = findViewById(ViewIds.tv_total_focus_day);
        continueDaysText = findViewById(ViewIds.tv_continue_focus_day);
        if (themeColor != -1) {
            totalDaysText.setTextColor(themeColor);
            continueDaysText.setTextColor(themeColor);
        }
        // Needs shareBackground, found just above, for its placeholder.
        loadBackground();
        initTodayFocusViews();
        vipIcon = findViewById(ViewIds.iv_vip);

        UserInfo userInfo = UserSession.getUserInfo();
        // The VIP badge shows only for a logged-in VIP user.
        if (userInfo.isUserLogin() && userInfo.isVip()) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
    }

    public static void start(Context context, int themeColor) {
        Intent intent = new Intent(context, LockPhoneShareActivity.class);
        intent.putExtra("themeColor", themeColor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Must exist before loadData, because every subscription adds itself to it in onSubscribe.
        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_lock_phone_share);
        initViews();
        bindListeners();
        loadData();
    }

    protected void loadData() {
        // loadAccumulation resets selectedDay to zero, and refreshTodayFocus sets it again right
        // after, so this order matters for the date check in its callback.
        loadAccumulation();
        refreshTodayFocus();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels queries still in flight so their callbacks do not touch views after
        // the activity is gone.
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Every exit, including the close button, leaves with the push-bottom-out animation.
        super.finish();

        overridePendingTransition(AnimRes.playerdetail_no_anim,
                AnimRes.playerdetail_push_bottom_out);
    }

}
