/*
 * Shows total recorded minutes, days and record count for a chosen period, and opens a web
 * analysis of that same period. A switch picks the period kind, and the arrows move a shared
 * Calendar anchor by one period. applyAccumulateType turns the anchor into start and end day
 * fields; updateViews then writes the date label, sets arrow visibility and starts loadStatistics,
 * which queries the database off the main thread and fills the three totals. In the custom kind
 * the range comes from a date dialog, which sets the fields and goes straight to updateViews.
 */
package com.mibenia.itime.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.StatusBarUtils;
import com.mibenia.itime.utils.DateChooseDialog;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.SwitchMultiButton;

import app.res.ColorRes;
import app.res.Layouts;
import app.res.ViewIds;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

public class TimeAnalyzeActivity extends BaseNoActionBarActivity {
    /**
     * Today's parts are captured once in onCreate and are read only to add the this-week or today
     * suffix to the label.
     */
    private int todayYear;
    /**
     * Start and end fields hold the queried range with one-based months; they are written by the
     * range helpers and the custom dialog, and read by the label, the query and the analyze
     * button.
     */
    private int startYear;
    private int endYear;
    private int todayMonth;
    private int startMonth;
    private int endMonth;
    private int todayDay;
    private int startDay;
    private int endDay;
    private int todayWeek;

    /**
     * Anchor for the year, month, week and day kinds; the arrows move it, and switching kind
     * resets it to now.
     */
    private Calendar calendar = Calendar.getInstance();
    private int accumulateType = 1; //0全部、1年、2月、3周、4日、5自定义
    private TextView dateText;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView downArrowButton;
    private int totalMinutes = 0; //分钟数
    private int totalDays = 0;
    private long totalCount = 0L;
    /**
     * Bumped by every load so that results from an older query can be told apart from the latest
     * one.
     */
    private int loadGeneration = 0;
    /**
     * Holds the subscriptions of running queries so onDestroy can dispose them.
     */
    private CompositeDisposable compositeDisposable;

    private HourMinutesView totalTimeView;
    private TextView totalDaysView;
    private TextView totalCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before the first loadStatistics, because that method's onSubscribe adds to
        // this container.
        compositeDisposable = new CompositeDisposable();
        setContentView(Layouts.activity_time_analyze);

        // Today's parts must be set before any label is built, and views must be looked up before
        // listeners are bound to them.
        initToday();
        initViews();
        bindListeners();
        initData();
    }

    protected void initData() {

    }

    protected void bindListeners() {
        // The date label and the arrow open the range dialog only in the custom kind; in other
        // kinds taps are ignored.
        dateText.setOnClickListener(v -> {
            if (accumulateType == 5) {
                loadDateRange();
            }
        });
        downArrowButton.setOnClickListener(v -> {
            if (accumulateType == 5) {
                loadDateRange();
            }
        });
        prevButton.setOnClickListener(v -> showPrevious());
        nextButton.setOnClickListener(v -> showNext());

        // Passes the range currently shown, not the anchor, to the web analysis screen.
        findViewById(ViewIds.mb_analyze).setOnClickListener(v -> {
            TimeAnalyzeWebViewActivity.start(activity, startYear, startMonth, startDay, endYear, endMonth, endDay);
        });
    }

    protected void initViews() {
        initToolbar();

        dateText = (TextView) findViewById(ViewIds.tv_date);
        prevButton = (ImageView) findViewById(ViewIds.iv_pre);
        nextButton = (ImageView) findViewById(ViewIds.iv_next);
        downArrowButton = (ImageView) findViewById(ViewIds.iv_down_arrow);

        SwitchMultiButton switchMultiButton = (SwitchMultiButton) findViewById(ViewIds.smb_accumulate_type);
        // Resetting the anchor before computing the range means, for example, that switching to
        // month always lands on the current month.
        switchMultiButton.setOnSwitchListener((position, tabText) -> {
            accumulateType = position;
            calendar = Calendar.getInstance();
            applyAccumulateType();
            updateViews();
        });
        totalTimeView = (HourMinutesView) findViewById(ViewIds.hm_total_record_time);
        totalDaysView = (TextView) findViewById(ViewIds.tv_total_record_days);
        totalCountView = (TextView) findViewById(ViewIds.tv_total_record_times);
        // The totals start at zero and stay so until a load succeeds.
        totalDaysView.setText(String.valueOf(totalDays));
        totalCountView.setText(String.valueOf(totalCount));
        totalTimeView.setTimes(totalMinutes);
        totalTimeView.setColor(getColor(ColorRes.text_color_primary));
        switchMultiButton.setSelectedTab(accumulateType);
    }

    /**
     * Moves the anchor one period forward for kinds 1 to 4; kinds 0 and 5 leave it unchanged, but
     * the range is still recomputed and reloaded.
     */
    public void showNext() {
        switch (accumulateType) {
            case 1:
                calendar.add(Calendar.YEAR, 1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, 1);
                break;
            case 3:
                // A week moves by seven days, so the week start and end computed from the anchor
                // shift by exactly one week.
                calendar.add(Calendar.DATE, 7);
                break;
            case 4:
                calendar.add(Calendar.DATE, 1);
                break;
        }
        applyAccumulateType();
        updateViews();
    }

    /**
     * Mirror of showNext, moving the anchor one period back.
     */
    public void showPrevious() {
        switch (accumulateType) {
            case 1:
                calendar.add(Calendar.YEAR, -1);
                break;
            case 2:
                calendar.add(Calendar.MONTH, -1);
                break;
            case 3:
                calendar.add(Calendar.DATE, -7);
                break;
            case 4:
                calendar.add(Calendar.DATE, -1);
                break;
        }
        applyAccumulateType();
        updateViews();
    }

    /**
     * Skips applyAccumulateType, so the dialog's picked range is kept instead of being replaced by
     * the seven days ending at the anchor.
     */
    private void loadDateRange() {
        DateChooseDialog.getInstance().showDialog(activity, dateRange -> {
            // A local Calendar shadows the field, so the anchor is not touched by the dialog
            // result.
            Calendar calendar = Calendar.getInstance();
            Date date = dateRange.startDate;
            calendar.setTime(date);
            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH) + 1;// 得到月，因为从0开始的，所以要加1
            startDay = calendar.get(Calendar.DAY_OF_MONTH);// 得到日

            date = dateRange.endDate;
            calendar.setTime(date);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH) + 1;// 得到月，因为从0开始的，所以要加1
            endDay = calendar.get(Calendar.DAY_OF_MONTH);// 得到日

            updateViews();
        });
    }


    private void refreshStatistics() {
        loadStatistics();
    }

    /**
     * Only months are compared: 4 to 10 March gives "3月4日-10日", while 30 March to 5 April gives
     * "3月30日-4月5日".
     */
    private String formatDateRange() {
        if (startMonth == endMonth) {
            return String.format("%s月%s日-%s日", startMonth, startDay, endDay);
        } else {
            return String.format("%s月%s日-%s月%s日", startMonth, startDay, endMonth, endDay);
        }
    }

    /**
     * The query runs on a new thread for a copy of the range. The totals are written on the main
     * thread in onNext, and only by the latest load. A thrown query emits false, so the previously
     * shown numbers stay.
     */
    private void loadStatistics() {
        final int fromYear = startYear, fromMonth = startMonth, fromDay = startDay;
        final int toYear = endYear, toMonth = endMonth, toDay = endDay;
        // Example: two quick taps start loads 3 and 4; if load 3 finishes after load 4, its result
        // is dropped because 3 no longer equals loadGeneration.
        final int generation = ++loadGeneration;
        Observable.create(emitter -> {
            try {
                // The result is emitted as a plain Object; onNext tells it apart from the false
                // emitted on failure by its type.
                emitter.onNext(RecordDbManager.getInstance().getThingsTimeRecordAccumulation(fromYear, fromMonth, fromDay, toYear, toMonth, toDay, "%%", -1L));
            } catch (Exception e) {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onDestroy dispose it, so no result reaches
                // views after the activity is gone.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Object o) {
                if (generation != loadGeneration) {
                    return;
                }
                // Any value that is not a RecordAccumulate leaves the total fields and views as
                // they were.
                if (o instanceof RecordAccumulate) {
                    RecordAccumulate recordAccumulate = (RecordAccumulate) o;
                    totalDays = recordAccumulate.getTotalDay();
                    totalMinutes = recordAccumulate.getTotalMinites();
                    totalCount = recordAccumulate.getCount();
                    showStatistics(true);
                } else {
                    showStatistics(false);
                }
            }

            public void showStatistics(Boolean success) {
                if (success) {
                    totalDaysView.setText(String.valueOf(totalDays));
                    totalCountView.setText(String.valueOf(totalCount));
                    totalTimeView.setTimes(totalMinutes);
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

    /**
     * WEEK_OF_YEAR follows the default locale's first day of week; updateViews compares it with
     * the anchor's week computed the same way.
     */
    private void initToday() {
        todayYear = Calendar.getInstance().get(Calendar.YEAR);
        todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        todayWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Turns the anchor into a range for the selected kind; unknown kinds leave the previous range
     * in place.
     */
    private void applyAccumulateType() {
        switch (accumulateType) {
            case 0:
                setDefaultRange();
                break;
            case 1:
                setYearRange(calendar);
                break;
            case 2:
                setMonthRange(calendar);
                break;
            case 3:
                setWeekRange(calendar);
                break;
            case 4:
                setSingleDay(calendar);
                break;
            case 5:
                setLastSevenDays(calendar);
                break;
        }
    }

    /**
     * Fixed, very wide bounds stand for the whole history in the all kind.
     */
    private void setDefaultRange() {
        startYear = 2010;
        startMonth = 1;
        startDay = 1;
        endYear = 2100;
        endMonth = 1;
        endDay = 1;
    }

    private void setYearRange(Calendar calendar) {
        setDateRange(CalendarUtils.getYearStart(calendar.get(Calendar.YEAR)), CalendarUtils.getYearEnd(calendar.get(Calendar.YEAR)));
    }

    private void setMonthRange(Calendar calendar) {
        // Passes Calendar's zero-based month to CalendarUtils unchanged.
        setDateRange(CalendarUtils.getMonthStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)), CalendarUtils.getMonthEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
    }

    private void setWeekRange(Calendar calendar) {
        setDateRange(CalendarUtils.getWeekStart(calendar.getTime()), CalendarUtils.getWeekEnd(calendar.getTime()));
    }

    /**
     * Start and end are both the anchor's day, so the range covers one day.
     */
    private void setSingleDay(Calendar calendar) {
        setStartDate(calendar);
        setEndDate(calendar);
    }

    /**
     * Steps back six days for the start and then forward six to restore the anchor: an anchor on
     * 10 March gives 4 to 10 March, seven days inclusive.
     */
    private void setLastSevenDays(Calendar calendar) {
        calendar.add(Calendar.DATE, -6);
        setStartDate(calendar);
        calendar.add(Calendar.DATE, 6);
        setEndDate(calendar);
    }

    /**
     * Reuses one Calendar for both dates; each setter reads its fields before setTime overwrites
     * them.
     */
    private void setDateRange(Date startTime, Date endTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);
        setStartDate(calendar);
        calendar.setTime(endTime);
        setEndDate(calendar);
    }

    private void setStartDate(Calendar calendar) {
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;// 得到月，因为从0开始的，所以要加1
        startDay = calendar.get(Calendar.DAY_OF_MONTH);// 得到日
    }

    private void setEndDate(Calendar calendar) {
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;// 得到月，因为从0开始的，所以要加1
        endDay = calendar.get(Calendar.DAY_OF_MONTH);// 得到日
    }

    /**
     * Visibility is reset first so that arrows hidden for the all or custom kind come back after
     * switching to another kind.
     */
    private void updateViews() {
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        downArrowButton.setVisibility(View.GONE);
        switch (accumulateType) {
            case 0:
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                dateText.setText("全部");
                break;
            case 1:
                dateText.setText(String.valueOf(startYear));
                break;
            case 2:
                dateText.setText(TimeFormatter.formatMonthYearLabel(startYear, startMonth, 0));
                break;
            case 3:
                // The this-week suffix needs the anchor's week to match today's week and the
                // range's end year to match today's year.
                int week = calendar.get(Calendar.WEEK_OF_YEAR);
                String dateRange = formatDateRange();
                if (todayYear == endYear && todayWeek == week) {
                    dateRange += "，本周";
                }
                dateText.setText(dateRange);
                break;
            case 4:
                dateRange = String.format("%s月%s日", startMonth, startDay);
                // The today suffix needs all three parts of the start date to match today.
                if (todayYear == startYear && todayMonth == startMonth && todayDay == startDay) {
                    dateRange += "，今天";
                }
                dateText.setText(dateRange);
                break;
            case 5:
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                downArrowButton.setVisibility(View.VISIBLE);
                dateText.setText(String.format("%s ~ %s", TimeFormatter.formatDateDashed(startYear, startMonth, startDay), TimeFormatter.formatDateDashed(endYear, endMonth, endDay)));
                break;
        }
        // Every label update also reloads the totals, so every path that changes the range
        // refreshes the numbers.
        refreshStatistics();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        ViewGroup.MarginLayoutParams toolbarLp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar below the status bar, because this activity has no action bar and its
        // layout reaches the top of the screen.
        toolbarLp.topMargin = StatusBarUtils.getStatusBarHeight(activity);
        findViewById(ViewIds.iv_close).setOnClickListener(v -> finish());
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, TimeAnalyzeActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queries still running so their callbacks do not touch destroyed views.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
