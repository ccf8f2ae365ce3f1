/*
 * Shows a shareable summary of the user's recorded focus time: how many days have records and the
 * current streak, one day's focus count and minutes, a pie chart and type grid for a chosen day,
 * week, month or year, and a per-day timeline. onCreate binds the views, wires the listeners and
 * calls refreshAll, which starts the background loads. Each load runs a database query on an
 * RxJava worker thread and updates views on the main thread, and every subscription is collected
 * in disposables and disposed in onDestroy. The chart period lives in viewMode and
 * selectedCalendar, and every change to it goes through updateDateText, which relabels the period
 * and then calls loadAccumulation. The share and download buttons request storage permission, then
 * capture shareContainer as an image and pass it to ShareCallback.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import app.image2.ImageLoader;

import app.provider.RecordShareProvider;
import app.provider.TypeStatAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import com.github.mikephil.charting.data.PieData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import session.UserSession;

import com.github.mikephil.charting.utils.MPPointF;

public class RecordShareActivity extends AppCompatActivity {
    /**
     * Replaces the default exit animation with the pair from AnimRes; overridePendingTransition
     * has to come right after super.finish() to apply to this close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.playerdetail_no_anim, AnimRes.playerdetail_push_bottom_out);
    }

    private TextView totalFocusDayText;

    private TextView continueFocusDayText;

    private SwitchMultiButton showTypeSwitch;

    /**
     * Chart period: 0 year, 1 month, 2 week, 3 day, as read by updateDateText, loadAccumulation
     * and the period arrows; it starts on day, which the listener maps from the switch's first
     * tab.
     */
    private int viewMode = 3;

    private PieChart pieChart;

    /**
     * Date shown in the single-day focus panel; the field is final, but that panel's arrows move
     * it a day at a time, so it does not always hold today.
     */
    private final Calendar todayCalendar = Calendar.getInstance();

    /**
     * Anchor date for the chart period; the arrows shift it in place, and a mode switch replaces
     * it with the current time.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    /**
     * Sum of minutes for the shown chart period, copied from the last successful accumulation
     * load.
     */
    private int totalMinutes = 0;

    private TypeStatAdapter timeEntryBinder;

    private MultiTypeAdapter timeEntryAdapter;

    private Items timeEntryItems;

    private TextView totalFocusTimeText;

    private TextView todayFocusTimesText;

    private HourMinutesView todayIntervalView;

    private TextView todayDateText;

    /**
     * Last accepted single-day result, read by showTodayFocus.
     */
    private TodayFocusAccumulate todayAccumulate;

    /**
     * Bumped by each loadTodayFocus; a result is applied only if the id it captured still matches,
     * so quick arrow taps cannot show an older day's numbers.
     */
    private int todayLoadId;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Written by the streak worker thread and read on the main thread after onNext.
     */
    private int totalRecordDays;
    private int continueRecordDays;
    /**
     * Year and week number of selectedCalendar at refreshAll time, which the week label compares
     * against to pick the current-week text.
     */
    private int currentYear;
    private int weekOfYear;

    private TextView monthDateText;

    private SwitchMultiButton focusTimeTypeSwitch;

    private View focusChartView;

    private View focusEmptyTip;

    /**
     * Holds every load's subscription; created in onCreate before any load starts and disposed in
     * onDestroy.
     */
    private CompositeDisposable disposables;

    private View shareContainer;

    /**
     * Monday-to-Sunday bounds of the selected week, months 1-based; set by updateDateText in week
     * mode and read by loadAccumulation for the week query.
     */
    private int weekStartYear;
    private int weekEndYear;
    private int weekStartMonth;
    private int weekEndMonth;
    private int weekStartDay;
    private int weekEndDay;

    private ImageView shareBgImage;

    /**
     * Copies selectedCalendar into 1-based year, month and day fields, writes the period label for
     * viewMode, then reloads the chart; the fields and week bounds must be set before
     * loadAccumulation, whose worker thread reads them.
     */
    private void updateDateText (){
        selectedYear = selectedCalendar.get(Calendar.YEAR);
        selectedMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        switch (viewMode) {
            case 0:
                monthDateText.setText(selectedYear + "");
                break;
            case 1:
                monthDateText.setText(TimeFormatter.formatMonthYearLabel(selectedYear, selectedMonth, 0));
                break;
            case 2:
                // Cloned so that finding the week bounds leaves selectedCalendar on the chosen
                // day.
                Calendar weekCalendar = (Calendar) selectedCalendar.clone();
                // Weeks run Monday to Sunday. DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so
                // Sunday steps back 6 days and any other day adds MONDAY - dow. For example,
                // Wednesday (4) moves back 2 days.
                if (selectedCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    weekCalendar.add(Calendar.DATE, -6);
                } else {
                    weekCalendar.add(Calendar.DATE, Calendar.MONDAY - selectedCalendar.get(Calendar.DAY_OF_WEEK));
                }
                weekStartYear = weekCalendar.get(Calendar.YEAR);
                weekStartMonth = weekCalendar.get(Calendar.MONTH) + 1;
                weekStartDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
                // Six more days from Monday lands on Sunday, so both ends of the range are
                // inclusive.
                weekCalendar.add(Calendar.DATE, 6);
                weekEndYear = weekCalendar.get(Calendar.YEAR);
                weekEndMonth = weekCalendar.get(Calendar.MONTH) + 1;
                weekEndDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
                // WEEK_OF_YEAR follows the default locale's week rules, while the range above is
                // always Monday-based; a match on both year and week number gives the short
                // current-week label in larger text.
                int weekOfYear = selectedCalendar.get(Calendar.WEEK_OF_YEAR);
                if (currentYear == selectedYear && this.weekOfYear == weekOfYear) {//same week
                    monthDateText.setText("本周");
                    monthDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    monthDateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    monthDateText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay) + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
                }
                break;
            case 3:
                monthDateText.setText(com.mibenia.itime.utils.TimeFormatter.formatDateDashed(selectedYear, selectedMonth, selectedDay));
                break;
            default:
                break;
        }
        loadAccumulation();
    }

    private MultiTypeAdapter timeLineAdapter;
    private Items timeLineItems;
    private int timeLineYear;
    private int timeLineMonth;
    private int timeLineDay;
    private TextView timeLineDateText;
    /**
     * Last accepted timeline result; the shown list is rebuilt from it.
     */
    private List<Record> timeLineRecords;
    private RecyclerView timeLineRecycler;
    private View timeLineEmptyTip;
    private View timeLineView;
    private View timeStatisticsView;
    private final Calendar timeLineCalendar = Calendar.getInstance();
    /**
     * Same stale-result guard as todayLoadId, used by loadTimeLine.
     */
    private int timeLineLoadId;

    /**
     * Loads the records for timeLineCalendar's day on the IO thread. The records are emitted and
     * stored in timeLineRecords only if no newer load has started since.
     */
    private void loadTimeLine (){
        timeLineYear = timeLineCalendar.get(Calendar.YEAR);
        timeLineMonth = timeLineCalendar.get(Calendar.MONTH) + 1;
        timeLineDay = timeLineCalendar.get(Calendar.DAY_OF_MONTH);
        String date = DateTextUtils.formatDateWithPattern(timeLineCalendar.getTime(), "yyyy年MM月dd日");
        timeLineDateText.setText(date);
        // Example: two fast taps give ids 1 and 2; if load 1 returns last, its onNext sees
        // timeLineLoadId 2 and drops the result.
        final int loadId = ++timeLineLoadId;
        Observable.create((ObservableOnSubscribe<List<Record>>) emitter -> {
            List<Record> records = RecordDbManager.getInstance().getTimeLineRecord(timeLineYear, timeLineMonth, timeLineDay);
            // A null query result becomes an empty list, so the observer shows the empty tip.
            emitter.onNext(records != null ? records : new ArrayList<Record>());
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Record>>() {
                    private void showTimeLine (Boolean success){
                        if (success) {
                            // Missing or empty records hide the list and show the tip; otherwise
                            // the shared Items list is replaced wholesale and the adapter redrawn.
                            if (timeLineRecords != null && timeLineRecords.size() > 0) {
                                timeLineItems.clear();
                                timeLineItems.addAll(timeLineRecords);
                                timeLineAdapter.notifyDataSetChanged();
                                timeLineRecycler.setVisibility(View.VISIBLE);
                                timeLineEmptyTip.setVisibility(View.GONE);
                            } else {
                                timeLineRecycler.setVisibility(View.GONE);
                                timeLineEmptyTip.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Record> records) {
                        if (loadId != timeLineLoadId) {
                            return;
                        }
                        timeLineRecords = records;
                        showTimeLine(true);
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
     * Counts recorded days and the current streak on an IO thread from getRecordAccumulation,
     * storing both as fields and emitting a Boolean only as a completion signal; the main thread
     * then writes the two labels from those fields.
     */
    private void loadRecordStatistics (){
        // Zeroed first because the worker only increments continueRecordDays and overwrites
        // totalRecordDays.
        continueRecordDays = 0;
        totalRecordDays = 0;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            ArrayList<com.mibenia.itime.domain.RecordAccumulate> recordAccumulateList = RecordDbManager.getInstance().getRecordAccumulation();
            for (int i = 0; i < recordAccumulateList.size(); i++) {
                DebugLog.log("position:" + i + "," + recordAccumulateList.get(i).getDate());
            }
            // The total is the number of accumulation entries returned.
            totalRecordDays = recordAccumulateList.size();
            String nowDate = DateTextUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
            // Walks the list from its first entry, comparing each entry's date with the last
            // counted date (today to start); a gap of 0 or 1 day extends the streak and moves the
            // reference, and anything else ends the walk. Example: entries for today, yesterday
            // and three days ago give gaps 0, 1 and 2, so the streak is 2.
            if (recordAccumulateList.size() > 0) {
                for (int i = 0; i < recordAccumulateList.size(); i++) {
                    com.mibenia.itime.domain.RecordAccumulate recordAccumulate = recordAccumulateList.get(i);
                    Date dateA = DateTextUtils.parseDateWithPattern(nowDate, "yyyyMMdd");
                    Date dateB = DateTextUtils.parseDateWithPattern(recordAccumulate.getDate(), "yyyyMMdd");
                    long millis = DateTextUtils.millisBetween(dateA, dateB);
                    millis = DateTextUtils.millisToDays(millis);
                    if (millis == 1 || millis == 0) {//真正的连续意味着昨天也必须记录,如果今天 millis＝0
                        continueRecordDays++;
                        nowDate = recordAccumulate.getDate();
                    } else {
                        break;
                    }
                }
            }
            emitter.onNext(true);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // The argument is ignored; the counters were already set by the worker.
                    private void showRecordStatistics (Object success){
                        totalFocusDayText.setText("共记录" + totalRecordDays + "天");
                        continueFocusDayText.setText("连续记录" + continueRecordDays + "天");
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        showRecordStatistics(o);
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
     * Queries minutes per record type for the chart period on a new thread, choosing the query by
     * viewMode, then fills the chart, the total text and the type grid on the main thread. Any
     * exception from the query or from fillAccumulation marks the result unsuccessful, so the
     * empty tip shows and onError is not reached.
     */
    private void loadAccumulation (){
        Observable.create((ObservableOnSubscribe<AccumlateResultData>) emitter -> {
            AccumlateResultData resultData = new AccumlateResultData();
            try {
                switch (viewMode) {
                    case 0:
                        resultData.recordAccumlateList = RecordDbManager.getInstance().getYearAccumulation(selectedYear);
                        break;
                    case 1:
                        resultData.recordAccumlateList = RecordDbManager.getInstance().getMonthAccumulation(selectedYear, selectedMonth);
                        break;
                    case 2:
                        resultData.recordAccumlateList = RecordDbManager.getInstance().getWeekAccumulation(weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth, weekEndDay);
                        break;
                    case 3:
                        resultData.recordAccumlateList = RecordDbManager.getInstance().getDayAccumulation(selectedYear, selectedMonth, selectedDay);
                        break;
                }
                fillAccumulation(resultData);
            } catch (Exception ignored) {
                resultData.isSuccess = false;
            }
            emitter.onNext(resultData);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumlateResultData>() {
                    // totalMinites also serves as the grid's percent base and, through setPieData,
                    // as the slice formatter's base, so every share is measured against the same
                    // total.
                    private void showAccumulation (AccumlateResultData detailEntity){
                        if (detailEntity.isSuccess) {
                            totalMinutes = detailEntity.totalMinites;
                            setPieData(detailEntity);
                            totalFocusTimeText.setText(com.mibenia.itime.utils.TimeFormatter.formatMinutesChinese(totalMinutes));
                            timeEntryItems.clear();
                            timeEntryItems.addAll(detailEntity.timePieEntries);
                            timeEntryBinder.setPercentBase(detailEntity.totalMinites);
                            timeEntryAdapter.notifyDataSetChanged();

                            focusChartView.setVisibility(View.VISIBLE);
                            focusEmptyTip.setVisibility(View.GONE);
                        } else {
                            focusChartView.setVisibility(View.GONE);
                            focusEmptyTip.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccumlateResultData data) {
                        showAccumulation(data);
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
     * Turns raw per-type accumulations into pie entries, slice colors and grid items, looking up
     * each type by id and summing minutes. entries and entryColors grow in step, so the i-th color
     * belongs to the i-th slice. isSuccess depends only on the raw list being non-empty, even when
     * every entry is skipped.
     */
    private void fillAccumulation (AccumlateResultData resultData){
        resultData.recordTypeList.clear();
        resultData.timePieEntries.clear();
        resultData.totalMinites = 0;
        if (resultData.recordAccumlateList.size() > 0) {
            resultData.entries.clear();
            resultData.entryColors.clear();
            for (int i = 0; i < resultData.recordAccumlateList.size(); i++) {
                com.mibenia.itime.domain.RecordAccumulate recordAccumulate = resultData.recordAccumlateList.get(i);
                // Type id -1 has no RecordType to look up, so such entries are left out of the
                // slices, the total and the grid.
                if (recordAccumulate.getTypeId() != -1) {
                    RecordType item = RecordTypeDbManager.getInstance().findRecordTypeById(recordAccumulate.getTypeId());
                    resultData.recordTypeList.add(item);
                    TimeEntry timeEntry = new TimeEntry(item, recordAccumulate.getTotalMinites());
                    resultData.totalMinites += recordAccumulate.getTotalMinites();
                    resultData.entries.add(new TimePieEntry(item, recordAccumulate.getTotalMinites(), item.getTypeName()));
                    resultData.entryColors.add(item.getTypeColor());
                    timeEntry.setCheck(false);
                    resultData.timePieEntries.add(timeEntry);
                }
            }
            resultData.isSuccess = true;
        } else {
            resultData.isSuccess = false;
        }
    }

    /**
     * Starts this screen with the caller's theme color for the day counters; -1, which is also the
     * int value of Color.WHITE, keeps the layout's default colors.
     */
    public static void launch(Context context, int themeColor) {
        Intent intent = new Intent(context, RecordShareActivity.class);
        intent.putExtra("themeColor", themeColor);
        context.startActivity(intent);
    }

    /**
     * Shows todayCalendar's date, then loads that day's focus count and total minutes on an IO
     * thread; only the newest request's result is applied, through the todayLoadId guard.
     */
    private void loadTodayFocus() {
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        String date = DateTextUtils.formatDateWithPattern(todayCalendar.getTime(), "yyyy年MM月dd日");
        todayDateText.setText(date);
        final int loadId = ++todayLoadId;
        Observable.create((ObservableOnSubscribe<TodayFocusAccumulate>) emitter -> {
            emitter.onNext(RecordDbManager.getInstance().getTodayRecordAccumulation(todayYear, todayMonth, todayDay));
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TodayFocusAccumulate>() {
                    private void showTodayFocus (Boolean success){
                        // Reads the field set in onNext; the Boolean is only a completion
                        // signal.
                        todayFocusTimesText.setText(String.valueOf(todayAccumulate.count));
                        todayIntervalView.setTimes(todayAccumulate.totalMinites);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TodayFocusAccumulate accumulate) {
                        if (loadId != todayLoadId) {
                            return;
                        }
                        todayAccumulate = accumulate;
                        showTodayFocus(true);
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
     * Portrait is locked on every API level except 26. The CompositeDisposable must exist before
     * refreshAll because every load adds its subscription to it, and initViews must bind the views
     * before any load updates them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        disposables = new CompositeDisposable();
        setContentView(Layouts.activity_record_share);
        initViews();
        initListeners();
        refreshAll();
    }

    /**
     * Captures the current year and week for the week label before updateDateText reads them, then
     * starts the streak, single-day and chart loads, which may finish in any order.
     */
    protected void refreshAll() {
        currentYear = selectedCalendar.get(Calendar.YEAR);
        weekOfYear = selectedCalendar.get(Calendar.WEEK_OF_YEAR);
        loadRecordStatistics();
        loadTodayFocus();
        updateDateText();
    }

    /**
     * Disposing cancels pending observers so no main-thread callback touches the views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
        todayIntervalView = null;
        super.onDestroy();
    }

    /**
     * Tab positions map in reverse to viewMode: 0 day, 1 week, 2 month, 3 year. Each switch resets
     * selectedCalendar to now, so a mode change always lands on the current period.
     */
    protected void initListeners() {
        focusTimeTypeSwitch.setOnSwitchListener((position, tabText) -> {
            switch (position) {
                case 0:
                    viewMode = 3;
                    break;
                case 1:
                    viewMode = 2;
                    break;
                case 2:
                    viewMode = 1;
                    break;
                case 3:
                    viewMode = 0;
                    break;
                default:
                    break;
            }
            selectedCalendar = Calendar.getInstance();
            updateDateText();
        });

        // Tab 1 reloads the timeline each time it is shown; tab 0 only swaps visibility, since the
        // statistics are already loaded.
        showTypeSwitch.setOnSwitchListener((position, tabText) -> {
            switch (position) {
                case 0:
                    timeStatisticsView.setVisibility(View.VISIBLE);
                    timeLineView.setVisibility(View.GONE);
                    break;
                case 1:
                    timeLineView.setVisibility(View.VISIBLE);
                    timeStatisticsView.setVisibility(View.GONE);
                    loadTimeLine();
                    break;
            }
        });
        findViewById(ViewIds.iv_close).setOnClickListener((v) -> finish());
        // Share and download take the same capture path and differ only in the flag that reaches
        // ShareCallback.
        findViewById(ViewIds.iv_share).setOnClickListener((v) -> checkStoragePermission(true));
        findViewById(ViewIds.iv_refresh).setOnClickListener((v) -> loadRandomBackground());
        findViewById(ViewIds.iv_download).setOnClickListener((v) -> checkStoragePermission(false));
    }

    /**
     * On API 33 and newer the storage request is used, otherwise the save request; both continue
     * to shareScreenshot when granted and show the share-failed toast when denied, for download as
     * well as share.
     */
    private void checkStoragePermission(boolean share) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionRequester.requestStoragePermissions(this,new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {
                    ToastUtils.show(RecordShareActivity.this, "分享失败");
                }

                @Override
                public void onGranted() {
                    shareScreenshot(share);
                }
            });
        } else {
            PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {
                    ToastUtils.show(RecordShareActivity.this, "分享失败");
                }

                @Override
                public void onGranted() {
                    shareScreenshot(share);
                }
            });
        }
    }

    /**
     * Reads the theme color, binds the views and sets up each panel; operationView must be bound
     * here because shareScreenshot and ShareCallback toggle it. The VIP badge shows only for a
     * logged-in VIP user.
     */
    protected void initViews() {
        int themeColor = getIntent().getIntExtra("themeColor", -1);
        shareContainer = findViewById(ViewIds.ll_share_container);
        operationView = findViewById(ViewIds.cl_operation);
        showTypeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_focus_show_type);
        shareBgImage = (ImageView) findViewById(ViewIds.iv_share_bg);
        totalFocusDayText = (TextView) findViewById(ViewIds.tv_total_focus_day);
        continueFocusDayText = (TextView) findViewById(ViewIds.tv_continue_focus_day);
        if (themeColor != -1) {
            totalFocusDayText.setTextColor(themeColor);
            continueFocusDayText.setTextColor(themeColor);
        }
        loadRandomBackground();
        initTodayFocus();
        initFocusTimeChart();
        initTimeLine();
        ImageView vipImage = (ImageView) findViewById(ViewIds.iv_vip);
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo.isUserLogin() && userInfo.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a random entry of SHARE_BACKGROUNDS and loads it center-cropped with Glide; the
     * current drawable serves as placeholder, so the old background stays until the new one
     * arrives. The array must be non-empty, since Random.nextInt throws for a bound of zero.
     */
    private void loadRandomBackground (){
        String[] backgroundUrls = ThemeColors.SHARE_BACKGROUNDS;
        int count = backgroundUrls.length;
        Random random = new Random();
        int index = random.nextInt(count);
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(backgroundUrls[index]).placeholder(shareBgImage.getDrawable())).centerCrop()).into(shareBgImage);
    }

    /**
     * Wires the period arrows, configures the pie chart as a ring with a transparent hole, no
     * legend and raw rather than percentage values, and sets up the three-column type grid. The
     * grid's Items list is bound once here and later cleared and refilled in place.
     */
    private void initFocusTimeChart() {
        monthDateText = findViewById(ViewIds.tv_month_focus_time_statistics_date);
        ImageView leftIcon = findViewById(ViewIds.iv_month_focus_time_statistics_left);
        ImageView rightIcon = findViewById(ViewIds.iv_month_focus_time_statistics_right);
        leftIcon.setColorFilter(Color.WHITE);
        rightIcon.setColorFilter(Color.WHITE);
        leftIcon.setOnClickListener((v -> previousPeriod()));
        rightIcon.setOnClickListener((v -> nextPeriod()));
        focusTimeTypeSwitch = findViewById(ViewIds.smb_focus_time_type);
        pieChart = findViewById(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationEnabled(false);
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(true);
        pieChart.setUsePercentValues(false);
        timeEntryBinder = new TypeStatAdapter(Layouts.item_focus_record_time_entry_white);
        timeEntryAdapter = new MultiTypeAdapter();
        timeEntryAdapter.register(TimeEntry.class, timeEntryBinder);
        timeEntryItems = new Items();
        RecyclerView timeEntryRecycler = findViewById(ViewIds.rv_time_entry);
        timeEntryAdapter.setItems(timeEntryItems);
        timeEntryRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        timeEntryRecycler.setAdapter(timeEntryAdapter);
        totalFocusTimeText = (TextView) findViewById(ViewIds.tv_focus_time_total);
        focusChartView = findViewById(ViewIds.cl_focus_time_chart);
        focusEmptyTip = findViewById(ViewIds.tv_focus_time_empty_tip);
    }

    /**
     * The arrows shift timeLineCalendar by one day and reload; records are bound to a vertical
     * list through RecordShareProvider.
     */
    private void initTimeLine() {
        timeStatisticsView = findViewById(ViewIds.cl_time_statistics);
        timeLineView = findViewById(ViewIds.cl_time_line);
        timeLineDateText = (TextView) findViewById(ViewIds.tv_tomato_time_line_date);
        ImageView timeLineLeftIcon = (ImageView) findViewById(ViewIds.iv_tomato_time_line_left);
        ImageView timeLineRightIcon = (ImageView) findViewById(ViewIds.iv_tomato_time_line_right);
        timeLineRecycler = (RecyclerView) findViewById(ViewIds.rv_time_line);
        timeLineEmptyTip = findViewById(ViewIds.tv_focus_time_line_empty_tip);
        timeLineLeftIcon.setColorFilter(Color.WHITE);
        timeLineRightIcon.setColorFilter(Color.WHITE);
        timeLineLeftIcon.setOnClickListener((v -> {
            timeLineCalendar.add(Calendar.DATE, -1);
            loadTimeLine();
        }));
        timeLineRightIcon.setOnClickListener((v -> {
            timeLineCalendar.add(Calendar.DATE, 1);
            loadTimeLine();
        }));
        timeLineItems = new Items();
        timeLineAdapter = new MultiTypeAdapter();
        RecordShareProvider recordShareItemBinder = new RecordShareProvider();
        timeLineAdapter.register(Record.class, recordShareItemBinder);
        timeLineAdapter.setItems(timeLineItems);
        timeLineRecycler.setLayoutManager(new LinearLayoutManager(this));
        timeLineRecycler.setAdapter(timeLineAdapter);
    }

    /**
     * Binds the single-day panel; its arrows move todayCalendar by a day and reload, so the panel
     * can show any day.
     */
    private void initTodayFocus() {
        todayFocusTimesText = (TextView) findViewById(ViewIds.tv_today_focus_times);
        todayIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        todayIntervalView.setColor(Color.WHITE);
        ImageView leftIcon = (ImageView) findViewById(ViewIds.iv_today_focus_left);
        ImageView rightIcon = (ImageView) findViewById(ViewIds.iv_today_focus_right);
        leftIcon.setColorFilter(Color.WHITE);
        rightIcon.setColorFilter(Color.WHITE);
        todayDateText = (TextView) findViewById(ViewIds.tv_today_focus_date);
        leftIcon.setOnClickListener((v -> {
            todayCalendar.add(Calendar.DATE, -1);
            loadTodayFocus();
        }));
        rightIcon.setOnClickListener((v -> {
            todayCalendar.add(Calendar.DATE, 1);
            loadTodayFocus();
        }));
    }

    /**
     * Builds a fresh data set each time from the parallel entries and colors lists; the formatter
     * gets the period total so slice labels use the same base as the grid.
     */
    private void setPieData(AccumlateResultData accumlateResultData) {

        PieDataSet dataSet = new PieDataSet(accumlateResultData.entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1f);
        dataSet.setIconsOffset(new MPPointF(0f, 40));
        dataSet.setSelectionShift(1);
        dataSet.setColors(accumlateResultData.entryColors);
        PieData data = new PieData(dataSet);

        data.setValueFormatter(new PieValueFormatter(accumlateResultData.totalMinites));
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Moves selectedCalendar forward one unit of the current mode and refreshes; week mode steps 7
     * days, so the Monday-based range moves by exactly one week. Month steps follow Calendar
     * rules: the 31st plus one month becomes the last day of a 30-day month.
     */
    public void nextPeriod() {
        switch (viewMode) {
            case 0:
                selectedCalendar.add(Calendar.YEAR, 1);
                break;
            case 1:
                selectedCalendar.add(Calendar.MONTH, 1);
                break;
            case 2:
                selectedCalendar.add(Calendar.DATE, 7);
                break;
            case 3:
                selectedCalendar.add(Calendar.DATE, 1);
                break;
            default:
                break;
        }
        updateDateText();
    }

    /**
     * Mirror of nextPeriod going back; a year step from February 29 lands on February 28.
     */
    public void previousPeriod() {
        switch (viewMode) {
            case 0:
                selectedCalendar.add(Calendar.YEAR, -1);
                break;
            case 1:
                selectedCalendar.add(Calendar.MONTH, -1);
                break;
            case 2:
                selectedCalendar.add(Calendar.DATE, -7);
                break;
            case 3:
                selectedCalendar.add(Calendar.DATE, -1);
                break;
            default:
                break;
        }
        updateDateText();
    }

    /**
     * Package-private so that ShareCallback can show it again after a capture.
     */
    View operationView;

    /**
     * The capture runs 300 ms later on the main thread and its result goes to ShareCallback, which
     * shows the buttons again; the delayed task may run after the screen has closed, hence the
     * lifecycle check.
     */
    private void shareScreenshot(boolean share) {
        // 隐藏操作按钮并截图
        operationView.setVisibility(View.GONE);
        MainThreadExecutor.postDelayed(() -> {
            // 检查 Activity 状态
            if (!isFinishing() && !isDestroyed()) {
                ImageLoader.withView(shareContainer)
                        .build()
                        .setResultListener(new ShareCallback(this,share))
                        .start();
            }
        }, 300);
    }

}
