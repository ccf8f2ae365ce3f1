/*
 * Shows today's growth fragment and, while the screen is resumed, reads the clock once a second.
 * It posts a GrowthRefreshEvent on EventBus whenever the minute, hour, day or month differs from
 * the last values it saw. onResume starts the ticker and onPause disposes it, so ticks run only in
 * the foreground. The last-seen fields are instance state and survive a pause, so after resuming
 * it posts again only once the time has moved on.
 */
package com.mibenia.itime.ui.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.fragment.growth.TodayGrowthFragment;
import com.mibenia.itime.utils.DebugLog;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.event2.GrowthRefreshEvent;

/**
 * Hosts TodayGrowthFragment. While in the foreground, it checks the clock once a second and hands
 * a GrowthRefreshEvent to EventBus whenever the minute changes.
 */
public class GrowthTodayMainActivity extends BaseNoActionBarActivity {

    /**
     * Last observed clock values, all 0 at start. Month is stored as 1–12, so the first tick after
     * creation always differs and always posts.
     */
    private int lastMinute;
    private int lastHour;
    private int lastDay;
    private int lastMonth;

    public static void start(Context context) {

        Intent intent = new Intent(context, GrowthTodayMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Holds the ticker subscription. startTicker creates it fresh and onPause disposes it and sets
     * it to null.
     */
    private CompositeDisposable disposables;
    private void startTicker() {
        disposables = new CompositeDisposable();
        // Zero initial delay means the first check runs at once, then every second. observeOn
        // moves each tick to the main thread, so the toast and the EventBus post happen on the UI
        // thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }
                    @Override
                    public void onNext(Long l) {
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);//获取当前天数
                        // Calendar.MONTH is zero-based, so March reads 2 and is stored as 3.
                        int month = Calendar.getInstance().get(Calendar.MONTH)+1;
                        //获取当前小时和分钟
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int minuts = Calendar.getInstance().get(Calendar.MINUTE);

                        // The toast fires only when a tick lands at 00:00 on a day different from
                        // the stored one. If the screen was paused across midnight and resumes at
                        // 00:05, no toast is shown.
                        if(day != lastDay && hour == 0 && minuts == 0){
                            //新的一天开始了
                            ToastUtils.show(activity,"新的一天到来~");
                        }

                        // Checking all four fields catches a repeated minute number in another
                        // hour, such as 10:05 then 11:05. The stored values are updated before
                        // posting, so later ticks in the same minute post nothing.
                        if ((minuts != lastMinute) || (hour != lastHour) || (month != lastMonth) || (day != lastDay)) {
                            DebugLog.log("time flow 1");
                            lastMonth = month;
                            lastDay = day;
                            lastHour = hour;
                            lastMinute = minuts;

                            EventBus.getDefault().post(new GrowthRefreshEvent());

                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }
    protected void addTodayFragment() {
        // Adds the fragment only if the container is empty, so a fragment the manager restored
        // after recreation is not added twice.
        if (getSupportFragmentManager().findFragmentById(ViewIds.container) == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.container, TodayGrowthFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.growth_today_main);

        addTodayFragment();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes without a ticker. Nulling the field lets
        // onResume build a new CompositeDisposable, because a disposed one would dispose anything
        // added to it.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        startTicker();
    }
}
