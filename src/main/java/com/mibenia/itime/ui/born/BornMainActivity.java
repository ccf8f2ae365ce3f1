/*
 * Shows a live "life clock" built from a stored birth date and hoped-for age. It loads those
 * values from preferences, splits the time lived into whole years, and maps the share of the
 * planned lifespan already gone onto a 24-hour clock, a progress bar and several counters.
 * onCreate binds the views and starts a one-second RxJava timer, and each tick calls
 * refreshLifeStats again. A BornSettingEvent from the settings screen triggers an immediate
 * refresh. Sharing renders the shown layout into an image once storage permission is granted.
 */
package com.mibenia.itime.ui.born;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.view.born.ClockView;

import event.BornSettingEvent;
import app.image2.ImageLoader;
import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;
import share.ShareHelper;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class BornMainActivity extends BaseNoActionBarActivity {

    /**
     * Holds the timer subscription. It is created in onCreate before initData, so startTimer can
     * add to it, and it is disposed in onDestroy to stop the ticks.
     */
    private CompositeDisposable disposables;
    private TextView yearOldView, lifeClockView, eatSizeView, weekSizeView, lastLiftView;
    private RoundCornerProgressBar progressBar;
    private ImageView bgImage, shareImage;

    private View shareContainer, shareBottom;
    /**
     * Rebuilt on every refreshLifeStats call: ageDate is birthDate plus the whole years lived, and
     * hopeDate is birthDate plus the hoped-for age.
     */
    private Date now, birthDate, ageDate, hopeDate;
    private ClockView clockView;
    /**
     * Written only by calculateAge; refreshLifeStats reads years.
     */
    private int years, months, days;
    private String bgUrl;
    /**
     * Makes each warning toast appear once per run of bad input rather than every second. It is
     * cleared when the values become valid again or new settings arrive.
     */
    private boolean warningShown;

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    private void loadRandomBackground() {
        String[] bg = TimeTables.bornBackgroundUrls;
        // Random index in [0, length), so the array must not be empty or nextInt throws.
        bgUrl = bg[(new Random()).nextInt(bg.length)];
        // Using the current drawable as the placeholder keeps the old background visible while the
        // new one loads.
        Glide.with(activity).load(bgUrl).centerCrop().placeholder(bgImage.getDrawable()).dontAnimate().into(bgImage);
    }

    /**
     * 本函数主要用于计算时间
     */
    private void calculateAge(Date birthDay, Date today) {
        // Splits the span from birthDay to today into calendar years, months and days, storing
        // them in the fields.
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int maxDaysInBirthMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 将日期设置为运算时间，并获取运算时间的年月日状况
        cal.setTime(today);
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        int maxDaysInCurrentMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        days = dayOfMonthNow - dayOfMonthBirth;

        // Borrows a month when the day of month has not been reached yet; the borrowed length is
        // the birth month's. Example: born Jan 31, today Mar 1 gives days = 1 - 31 = -30, then 31
        // - 30 = 1, and the month drops back to February.
        if (days < 0) {
            monthNow -= 1;
            days = maxDaysInBirthMonth + days;
        }

        // A day count equal to the current month's length is rolled into a full month with zero
        // days.
        if (days == maxDaysInCurrentMonth) {
            monthNow += 1;
            days = 0;
        }

        // Example: born 1990-05-10, today 2024-03-20 gives 34*12 + (2 - 4) = 406 months, which is
        // 33 years and 10 months.
        int totalMonths = (yearNow - yearBirth) * 12 + (monthNow - monthBirth);
        years = totalMonths / 12;
        months = totalMonths % 12;
    }

    private void share() {
        PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }

            @Override
            public void onGranted() {
                shareAfterPermission();
            }
        });
    }

    private void shareAfterPermission() {
        shareImage.setVisibility(View.VISIBLE);
        Glide.with(activity).load(bgUrl).centerCrop().dontAnimate().into(shareImage);
        // Shows the share copy of the background, then waits 300 ms before rendering
        // shareContainer. On success the share dialog gets the resulting url. shareImage is hidden
        // again on both success and failure.
        MainThreadExecutor.postDelayed(() ->
                ImageLoader.withView(shareContainer).build()
                        .setResultListener((ok, msg, url) -> {
                            if (ok) {
                                ShareHelper.showImageShareDialog(activity, url, msg);
                            }
                            shareImage.setVisibility(View.GONE);
                        }).start(), 300);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BornMainActivity.class));
    }

    private void refreshLifeStats() {
        String born = preferenceManager.getBornDate();
        int hopeAge = preferenceManager.getHopeAge();
        birthDate = DateTextUtils.computeNextRemindDate(true, DateUtils.parseDateTime(born), 0);
        now = new Date();
        calculateAge(birthDate, now);
        Calendar c = Calendar.getInstance();
        c.setTime(birthDate);
        // Last birthday anniversary, used as the start of the fractional-age counter.
        c.add(Calendar.YEAR, years);
        ageDate = c.getTime();
        Calendar c1 = Calendar.getInstance();
        c1.setTime(birthDate);
        c1.add(Calendar.YEAR, hopeAge);
        hopeDate = c1.getTime();
        // If the birth date is not before now, a toast is shown once and every view keeps its
        // previous values.
        if (DateTextUtils.millisBetween(now, birthDate) <= 0) {
            if (!warningShown) {
                ToastUtils.show(activity, "你还没出生？");
            }
            warningShown = true;
        } else if (DateTextUtils.millisBetween(hopeDate, now) <= 0) {
            hopeDate = now;
            if (!warningShown) {
                ToastUtils.show(activity, "赶紧重新设置一下你的预期寿命。");
            }
            warningShown = true;
        } else {
            warningShown = false;
            long ageSecond = DateTextUtils.millisBetween(now, ageDate);
            // Scales the time since the last anniversary by 25/7884 in integer math; the multiply
            // is done first so small values are not truncated to zero.
            long lifeClock = 25 * ageSecond / 7884;
            // Left-pads to 8 digits and keeps only the last 8, so 123 shows as "00000123".
            String lifeClockText = ("00000000" + lifeClock).substring(("00000000" + lifeClock).length() - 8);
            yearOldView.setText(years + "." + lifeClockText);
            ageSecond = DateTextUtils.millisBetween(now, birthDate);
            long totalSize = DateTextUtils.millisBetween(hopeDate, birthDate);
            // Fraction of the planned lifespan already lived, expressed in seconds of a
            // 86,400-second day. Example: half the span gives 43200, so the progress bar shows 50
            // and the clock reads 12:00:00.
            long percent = (ageSecond * 24 * 60 * 60) / totalSize;
            progressBar.setProgress(percent * 100 / (24 * 60 * 60));

            progressBar.setProgressColor(ThemeUtils.getThemeColor(activity));
            progressBar.setProgressBackgroundColor(getResources().getColor(ColorRes.half_transparent));

            // Whole days left until hopeDate, taken as absolute; meals are three per day and weeks
            // are days / 7.
            int et = Math.abs(DateTextUtils.millisToDays(DateTextUtils.millisFromNow(hopeDate)));
            eatSizeView.setText(String.valueOf(et * 3));
            weekSizeView.setText(String.valueOf(et / 7));

            // Same fraction as a percentage rounded to two places: 43200 * 100 / 86400.0 = 50.00.
            BigDecimal bo = BigDecimal.valueOf((int) (percent * 100) / (24.0 * 60 * 60)).setScale(2, RoundingMode.HALF_UP);
            lastLiftView.setText(bo + "%");

            // Splits the day-seconds value into clock hands: 45296 gives 12 h 34 m 56 s.
            int s = (int) percent;
            int hours = (s / 60) / 60;
            int minutes = (s / 60) % 60;
            int second = s % 60;

            clockView.setTime(hours, minutes, second);
            lifeClockView.setText(TimeFormatter.formatTimeWithUnits(hours, minutes, second));
        }
    }

    protected void initExtras() {

    }

    protected void initData() {
        refreshLifeStats();
        startTimer();
    }

    protected void bindViews() {
        SystemBarsHelper.applyStatusBarPadding(findViewById(ViewIds.top_action_bar));

        bgImage = findViewById(ViewIds.bg_iv);
        yearOldView = findViewById(ViewIds.tv_year_old);
        lifeClockView = findViewById(ViewIds.tv_life_clock);
        progressBar = findViewById(ViewIds.rpb);
        eatSizeView = findViewById(ViewIds.tv_eat_size);
        weekSizeView = findViewById(ViewIds.tv_week_size);
        lastLiftView = findViewById(ViewIds.tv_last_lift);
        shareContainer = findViewById(ViewIds.ll_share_container);
        shareImage = findViewById(ViewIds.iv_share_bg);
        shareBottom = findViewById(ViewIds.cl_share_bottom);

        clockView = findViewById(ViewIds.clockView);

        // Any exception from picking or loading the background is swallowed, so the rest of the
        // view binding still runs.
        try {
            loadRandomBackground();
        } catch (Exception ignored) {
        }

        findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(ViewIds.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BornSettingActivity.start(activity);
            }
        });

        findViewById(ViewIds.iv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRandomBackground();
            }
        });

        findViewById(ViewIds.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });


    }


    public void startTimer() {
        // Zero initial delay, so the first refresh happens right away. Ticks are emitted off the
        // main thread, and refreshLifeStats runs on the UI thread.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)//每隔1000毫秒
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//使用UI线程处理
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable joins the composite, so onDestroy ends the timer.
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        refreshLifeStats();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarsHelper.setupTransparentBars(this);
        setContentView(Layouts.activity_born_main);
        // Must exist before initData, because startTimer registers its subscription here.
        disposables = new CompositeDisposable();

        EventBus.getDefault().register(this);

        bindViews();
        initExtras();
        initData();

        // With no stored birth date, the settings screen opens on top; its save event refreshes
        // this screen.
        if (TextUtils.isEmpty(preferenceManager.getBornDate())) {
            BornSettingActivity.start(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Paired with EventBus.getDefault().register(this) in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BornSettingEvent event) {
        // Cleared so a still-invalid setting shows its toast again after an edit.
        warningShown = false;
        refreshLifeStats();
    }


}
