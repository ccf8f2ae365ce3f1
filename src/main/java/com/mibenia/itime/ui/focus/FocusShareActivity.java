/*
 * Builds a shareable screen of focus statistics with three areas, each loaded off the main thread
 * with RxJava: a summary of total focus days and the current streak, a block with one day's focus
 * count and duration, and a switchable area showing either a per-type pie chart for a day, week,
 * month or year, or a timeline of one day's records. Each loader queries FocusRecordDbManager on a
 * background scheduler, keeps the result in fields or a result object, and updates views on the
 * main thread. Every subscription is collected in one CompositeDisposable, which onDestroy
 * disposes. onCreate sets the content view and then calls initViews, bindListeners and initData in
 * that order, because listeners and loaders use views found in initViews. The save and share
 * buttons first request storage permission, then render the share container to an image with the
 * operation buttons hidden.
 */
package com.mibenia.itime.ui.focus;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.domain.TodayFocusAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.MediaSaver;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeTables;
import com.mibenia.itime.view.HourMinutesView;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.ToastUtils;

import app.res.AnimRes;
import app.res.Layouts;
import app.res.ViewIds;

import app.image2.ImageLoader;
import share.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.provider.FocusRecordAdapter;
import app.provider.TypeStatAdapter;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import session.UserSession;

/**
 * 专注分享页
 */
public class FocusShareActivity extends AppCompatActivity {
    /**
     * Root view that is rendered into the saved or shared image; operationPanel holds the buttons
     * and is hidden while that image is captured.
     */
    private View shareContainer;
    private View operationPanel;

    /**
     * The two day-count texts are filled by loadTotalAndStreak, and their color can be replaced by
     * the themeColor extra in initViews.
     */
    private TextView totalFocusDaysText;
    private TextView continueFocusDaysText;
    /**
     * Shows the total minutes of the pie chart's current period, taken from the accumulation
     * result.
     */
    private TextView totalFocusTimeText;

    /**
     * Only one of these two panels is visible at a time, toggled by showTypeSwitch:
     * timeStatisticsPanel holds the chart and timeLinePanel holds the record list with its empty
     * tip.
     */
    private View timeLinePanel;
    private View timeStatisticsPanel;
    private RecyclerView timeLineList;
    private TextView timeLineDateText;
    private View timeLineEmptyTip;

    private TextView todayCountText;
    private TextView todayDateText;
    private HourMinutesView todayIntervalView;

    private TextView dateText;
    private PieChart pieChart;
    /**
     * Adapter pair for the per-type legend grid under the chart; timeEntryItems is the backing
     * list, cleared and refilled on each successful load.
     */
    private TypeStatAdapter timeEntryBinder;
    private MultiTypeAdapter timeEntryAdapter;
    private Items timeEntryItems;
    private View focusChartContainer;
    private View focusEmptyTip;

    private SwitchMultiButton dateModeSwitch;
    private SwitchMultiButton showTypeSwitch;

    private FocusRecordAdapter timeLineBinder;
    private MultiTypeAdapter timeLineAdapter;
    private Items timeLineItems;
    /**
     * Written on the io thread by loadHistoryRecords and read on the main thread in its onNext.
     */
    private List<FocusRecord> timeLineRecords;

    private ImageView shareBackground;

    /**
     * Cursor for the day block; final because its arrow buttons move it in place with add().
     */
    private final Calendar todayCalendar = Calendar.getInstance();
    /**
     * Cursor for the chart period; replaced with a new current-time instance whenever the date
     * mode changes, and shifted by nextDate and previousDate.
     */
    private Calendar viewCalendar = Calendar.getInstance();
    /**
     * Chart period: 0 year, 1 month, 2 week, 3 day; it starts at 3, so the chart first shows
     * today.
     */
    private int dateMode = 3;
    /**
     * Year and week number at the moment the screen opened, captured in initData; refreshDateText
     * labels a week as current only when both match.
     */
    private int baseYear;
    private int currentWeekOfYear;
    /**
     * Monday-to-Sunday range of the week containing viewCalendar, with 1-based months; recomputed
     * only in week mode and passed to the week query.
     */
    private int weekStartYear;
    private int weekStartMonth;
    private int weekStartDay;

    private int weekEndYear;
    private int weekEndMonth;
    private int weekEndDay;

    /**
     * Year, 1-based month and day of viewCalendar, refreshed at the start of refreshDateText.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int totalMinutes = 0;
    /**
     * Incremented on every chart load; a result whose captured number no longer matches is
     * dropped, so only the latest request reaches the views.
     */
    private int focusLoadSeq;

    /**
     * Holds the subscriptions of all four loaders and is disposed in onDestroy.
     */
    private CompositeDisposable disposables;

    private TodayFocusAccumulate todayAccumulate;
    /**
     * Date last requested by loadTodayAccumulation; its onNext compares against these to skip
     * stale results.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Written on the io thread by loadTotalAndStreak and shown on the main thread; both are reset
     * to 0 before each run.
     */
    private int totalFocusDays;
    private int continueFocusDays;

    /**
     * Separate cursor for the timeline, moved one day at a time by its own arrows.
     */
    private final Calendar timeLineCalendar = Calendar.getInstance();
    private int timeLineYear;
    private int timeLineMonth;
    private int timeLineDay;

    /**
     * Opens the share screen; themeColor tints the two day-count texts, and -1 leaves their layout
     * color.
     */
    public static void start(Context context, int themeColor) {
        Intent intent = new Intent(context, FocusShareActivity.class);
        intent.putExtra("themeColor", themeColor);
        context.startActivity(intent);
    }

    /**
     * 刷新日期标题文本，并根据当前模式重新加载专注数据
     */
    private void refreshDateText() {
        // Months are kept 1-based because Calendar.MONTH is 0-based; the formatter and database
        // queries take the 1-based value.
        this.currentYear = this.viewCalendar.get(java.util.Calendar.YEAR);
        this.currentMonth = this.viewCalendar.get(Calendar.MONTH) + 1;
        this.currentDay = this.viewCalendar.get(Calendar.DAY_OF_MONTH);
        switch (this.dateMode) {
            case 0:
                this.dateText.setText(this.currentYear + "");
                break;
            case 1:
                this.dateText.setText(TimeFormatter.formatMonthYearLabel(this.currentYear, this.currentMonth, 0));
                break;
            case 2:
                // Works on a clone so viewCalendar itself is not moved. DAY_OF_WEEK runs from 1
                // for Sunday to 7 for Saturday, so Sunday steps back six days and any other day
                // steps by 2 minus DAY_OF_WEEK: a Wednesday (4) moves by -2 to Monday, and a
                // Sunday moves to the Monday six days earlier.
                Calendar weekCalendar = (Calendar) this.viewCalendar.clone();
                if (this.viewCalendar.get(Calendar.DAY_OF_WEEK) == 1) {
                    weekCalendar.add(Calendar.DAY_OF_MONTH, -6);
                } else {
                    weekCalendar.add(Calendar.DAY_OF_MONTH, 2 - this.viewCalendar.get(Calendar.DAY_OF_WEEK));
                }

                this.weekStartYear = weekCalendar.get(Calendar.YEAR);
                this.weekStartMonth = weekCalendar.get(Calendar.MONTH) + 1;
                this.weekStartDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
                // Six days after that Monday is the Sunday closing the range, which may fall in
                // the next month or year.
                weekCalendar.add(Calendar.DAY_OF_MONTH, 6);
                this.weekEndYear = weekCalendar.get(Calendar.YEAR);
                this.weekEndMonth = weekCalendar.get(Calendar.MONTH) + 1;
                this.weekEndDay = weekCalendar.get(Calendar.DAY_OF_MONTH);
                int weekOfYear = this.viewCalendar.get(Calendar.WEEK_OF_YEAR);
                // The week counts as current only if both its year and WEEK_OF_YEAR equal the
                // values captured at start; the short label uses 13sp, the two-date range 10sp so
                // it fits.
                if (this.baseYear == this.currentYear && this.currentWeekOfYear == weekOfYear) {
                    this.dateText.setText("本周");
                    this.dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                } else {
                    this.dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    String text = TimeFormatter.formatDateDashed(this.weekStartYear, this.weekStartMonth, this.weekStartDay) + "至" + TimeFormatter.formatDateDashed(this.weekEndYear, this.weekEndMonth, this.weekEndDay);
                    this.dateText.setText(text);
                }
                break;
            case 3:
                this.dateText.setText(TimeFormatter.formatDateDashed(this.currentYear, this.currentMonth, this.currentDay));
                break;
        }
        // Every mode ends here, so any change of date or mode reloads the chart.
        loadFocusAccumulation();
    }

    /**
     * 按当前日期模式加载专注累计数据，并构建饼图数据
     */
    private void loadFocusAccumulation() {
        // Copies mode and date fields into finals before the work leaves the main thread, so later
        // navigation cannot change this query; seq marks this request.
        final int mode = this.dateMode;
        final int year = this.currentYear;
        final int month = this.currentMonth;
        final int day = this.currentDay;
        final int wsYear = this.weekStartYear;
        final int wsMonth = this.weekStartMonth;
        final int wsDay = this.weekStartDay;
        final int weYear = this.weekEndYear;
        final int weMonth = this.weekEndMonth;
        final int weDay = this.weekEndDay;
        final int seq = ++this.focusLoadSeq;
        Observable.create((ObservableEmitter<AccumlateResultData> emitter) -> {

            AccumlateResultData dataResult = new AccumlateResultData();
            // A query that throws, a null list failing on size(), or a failed type lookup is
            // caught and leaves isSuccess false, so the empty tip is shown.
            try {
                List<RecordAccumulate> accumulates = null;
                // Week mode queries the Monday-to-Sunday range computed by refreshDateText; the
                // other modes pass only the year, month and day they need.
                switch (mode) {
                    case 0:
                        accumulates = FocusRecordDbManager.getInstance().getFocusYearAccumulation(year);
                        break;
                    case 1:
                        accumulates = FocusRecordDbManager.getInstance().getFocusMonthAccumulation(year, month);
                        break;
                    case 2:
                        accumulates = FocusRecordDbManager.getInstance().getFocusWeekAccumulation(wsYear, wsMonth, wsDay, weYear, weMonth, weDay);
                        break;
                    case 3:
                        accumulates = FocusRecordDbManager.getInstance().getFocusDayAccumulation(year, month, day);
                        break;
                }

                dataResult.recordAccumlateList = accumulates;
                buildAccumulateResult(dataResult);
            } catch (Exception e) {
                dataResult.isSuccess = false;
            }

            // A result is emitted even on failure, so onNext runs and can switch to the empty tip.
            emitter.onNext(dataResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AccumlateResultData>() {
            @Override
            public void onSubscribe(Disposable d) {
                FocusShareActivity.this.disposables.add(d);
            }

            public void onNext(AccumlateResultData dataResult) {
                // Drops a result if another load started after this one; for example, request 4
                // arriving after a quick second tap has already started request 5.
                if (seq != FocusShareActivity.this.focusLoadSeq) {
                    return;
                }
                // On success the pie, total text and legend grid are refreshed together, and the
                // legend percentages use the same total minutes as the pie formatter.
                if (dataResult.isSuccess) {
                    FocusShareActivity.this.totalMinutes = dataResult.totalMinites;
                    FocusShareActivity.this.setPieData(dataResult);
                    FocusShareActivity.this.totalFocusTimeText.setText(TimeFormatter.formatMinutesChinese(FocusShareActivity.this.totalMinutes));
                    FocusShareActivity.this.timeEntryItems.clear();
                    FocusShareActivity.this.timeEntryItems.addAll(dataResult.timePieEntries);
                    FocusShareActivity.this.timeEntryBinder.setPercentBase(dataResult.totalMinites);
                    FocusShareActivity.this.timeEntryAdapter.notifyDataSetChanged();
                    FocusShareActivity.this.focusChartContainer.setVisibility(View.VISIBLE);
                    FocusShareActivity.this.focusEmptyTip.setVisibility(View.GONE);
                } else {
                    FocusShareActivity.this.focusChartContainer.setVisibility(View.GONE);
                    FocusShareActivity.this.focusEmptyTip.setVisibility(View.VISIBLE);
                }

            }

            // Failures inside the try are turned into an unsuccessful result and go through onNext
            // instead of here.
            public void onError(Throwable throwable) {
            }

            public void onComplete() {
            }
        });
    }

    /**
     * 加载历史专注记录到时间轴列表
     */
    private void loadHistoryRecords() {
        // Copies the date from timeLineCalendar into fields and shows it as a formatted label
        // before querying.
        this.timeLineYear = this.timeLineCalendar.get(java.util.Calendar.YEAR);
        this.timeLineMonth = this.timeLineCalendar.get(Calendar.MONTH) + 1;
        this.timeLineDay = this.timeLineCalendar.get(Calendar.DAY_OF_MONTH);
        String dateText = DateTextUtils.formatDateWithPattern(this.timeLineCalendar.getTime(), "yyyy年MM月dd日");
        this.timeLineDateText.setText(dateText);
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // Stores the list in a field instead of emitting it; the emitted true only signals
            // that the query finished.
            this.timeLineRecords = FocusRecordDbManager.getInstance().getFocusDayHistoryRecord(this.timeLineYear, this.timeLineMonth, this.timeLineDay);
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                FocusShareActivity.this.disposables.add(d);
            }

            public void onNext(Boolean result) {
                if (result) {
                    // A null or empty list hides the list and shows the empty tip; the old items
                    // stay in the adapter until a later non-empty load replaces them.
                    if (FocusShareActivity.this.timeLineRecords != null && FocusShareActivity.this.timeLineRecords.size() > 0) {
                        FocusShareActivity.this.timeLineItems.clear();
                        FocusShareActivity.this.timeLineItems.addAll(FocusShareActivity.this.timeLineRecords);
                        FocusShareActivity.this.timeLineAdapter.notifyDataSetChanged();
                        FocusShareActivity.this.timeLineList.setVisibility(View.VISIBLE);
                        FocusShareActivity.this.timeLineEmptyTip.setVisibility(View.GONE);
                    } else {
                        FocusShareActivity.this.timeLineList.setVisibility(View.GONE);
                        FocusShareActivity.this.timeLineEmptyTip.setVisibility(View.VISIBLE);
                    }
                }

            }

            public void onError(Throwable throwable) {
            }

            public void onComplete() {
            }
        });
    }

    /**
     * 加载总专注天数及当前连续专注天数
     */
    private void loadTotalAndStreak() {
        // Both counters are reset on the main thread before the background work adds to them.
        this.continueFocusDays = 0;
        this.totalFocusDays = 0;
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // The list size becomes the total day count shown in the summary.
            List<RecordAccumulate> dayAccumulations = FocusRecordDbManager.getInstance().getFocusAccumulation();

            int i;
            // Only logs each position with its date; it does not affect the counts.
            for (i = 0; i < dayAccumulations.size(); ++i) {
                DebugLog.log("position:" + i + "," + (dayAccumulations.get(i)).getDate());
            }

            this.totalFocusDays = dayAccumulations.size();
            // date starts as today in yyyyMMdd form and then moves to each counted record's date,
            // so every record is compared with the one before it.
            String date = DateTextUtils.formatDateWithPattern(new Date(), "yyyyMMdd");
            if (dayAccumulations.size() > 0) {
                for (i = 0; i < dayAccumulations.size(); ++i) {
                    RecordAccumulate recordDate = dayAccumulations.get(i);
                    // Parses both yyyyMMdd strings back to dates and converts their millisecond
                    // difference to whole days.
                    long todayMillis = DateTextUtils.millisBetween(DateTextUtils.parseDateWithPattern(date, "yyyyMMdd"), DateTextUtils.parseDateWithPattern(recordDate.getDate(), "yyyyMMdd"));
                    int days = DateTextUtils.millisToDays(todayMillis);
                    // A gap of 0 or 1 day extends the streak, anything else ends it, so a streak
                    // that last continued yesterday still counts. Gaps measured as 0, 1, 1 and
                    // then 3 give a streak of 3 and stop at the fourth record.
                    if (days != 1 && days != 0) {
                        break;
                    }

                    ++this.continueFocusDays;
                    date = recordDate.getDate();
                }
            }

            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            public void onNext(Boolean b) {
                FocusShareActivity.this.totalFocusDaysText.setText("共专注" + FocusShareActivity.this.totalFocusDays + "天");
                FocusShareActivity.this.continueFocusDaysText.setText("连续专注" + FocusShareActivity.this.continueFocusDays + "天");
            }

            public void onError(Throwable throwable) {
            }

            public void onComplete() {
            }
        });
    }

    /**
     * 将累计数据转换为饼图所需的实体和颜色列表
     */
    private void buildAccumulateResult(AccumlateResultData dataResult) {
        // Runs on the loader's background thread, resets the reused lists and does one record-type
        // lookup per record.
        dataResult.recordTypeList.clear();
        dataResult.timePieEntries.clear();
        int size = dataResult.recordAccumlateList.size();

        RecordType type;
        TimeEntry timeEntry;
        dataResult.totalMinites = 0;
        if (size > 0) {
            dataResult.entries.clear();
            dataResult.entryColors.clear();

            for (int i = 0; i < dataResult.recordAccumlateList.size(); ++i) {
                RecordAccumulate accumulate = dataResult.recordAccumlateList.get(i);
                // Records with type id -1 are skipped and add nothing to the total. Entries of 30
                // and 45 minutes with valid types give a total of 75, two slices and two legend
                // items; a third entry with id -1 is ignored.
                if (accumulate.getTypeId() != -1) {
                    type = RecordTypeDbManager.getInstance().findRecordTypeById(accumulate.getTypeId());
                    dataResult.recordTypeList.add(type);
                    timeEntry = new TimeEntry(type, accumulate.getTotalMinites());
                    dataResult.totalMinites += accumulate.getTotalMinites();
                    // Slices and colors are added in the same order, so slice i is drawn in color
                    // i.
                    dataResult.entries.add(new TimePieEntry(type, accumulate.getTotalMinites(), type.getTypeName()));
                    dataResult.entryColors.add(type.getTypeColor());
                    timeEntry.setCheck(false);
                    dataResult.timePieEntries.add(timeEntry);
                }
            }

            // Success needs only a non-empty input list, even if every record was skipped for id
            // -1.
            dataResult.isSuccess = true;
        } else {
            dataResult.isSuccess = false;
        }

    }

    /**
     * 加载所选日期的专注次数和时长
     */
    private void loadTodayAccumulation() {
        // Copies the day block's date into fields and into finals; onNext compares the two so only
        // the response for the most recently shown date is applied.
        todayYear = todayCalendar.get(java.util.Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        final int year = todayYear;
        final int month = todayMonth;
        final int day = todayDay;
        String dateText = DateTextUtils.formatDateWithPattern(todayCalendar.getTime(), "yyyy年MM月dd日");
        this.todayDateText.setText(dateText);
        Observable.create((ObservableEmitter<TodayFocusAccumulate> emitter) -> {
            emitter.onNext(FocusRecordDbManager.getInstance().getTodayFocusAccumulation(year, month, day));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TodayFocusAccumulate>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            public void onNext(TodayFocusAccumulate accumulate) {
                // After two quick taps back, the first response carries a day that no longer
                // equals todayDay and is ignored.
                if (year != todayYear || month != todayMonth || day != todayDay) {
                    return;
                }
                FocusShareActivity.this.todayAccumulate = accumulate;
                // The day's count fills the counter text and its total minutes go to the
                // hour-minute view.
                FocusShareActivity.this.todayCountText.setText(String.valueOf(FocusShareActivity.this.todayAccumulate.count));
                FocusShareActivity.this.todayIntervalView.setTimes(FocusShareActivity.this.todayAccumulate.totalMinites);
            }

            public void onError(Throwable throwable) {
            }

            public void onComplete() {
            }
        });
    }

    /**
     * 申请权限后保存或分享图片
     */
    private void requestSharePermission(boolean share) {
        // From API 33 (TIRAMISU) the storage permission request is used, and below it the save
        // request; both lead to the same save-or-share step on grant and the same toast on denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionRequester.requestStoragePermissions(this, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {
                    ToastUtils.show(FocusShareActivity.this, "分享失败");
                }

                @Override
                public void onGranted() {
                    saveOrShareImage(share);
                }
            });
        } else {
            PermissionRequester.requestSavePermissions(this, new PermissionRequester.PermissionCallback() {
                @Override
                public void onDenied() {
                    ToastUtils.show(FocusShareActivity.this, "分享失败");
                }

                @Override
                public void onGranted() {
                    saveOrShareImage(share);
                }
            });
        }
    }

    /**
     * 随机选取一张作为分享页背景
     */
    private void loadRandomBackground() {
        String[] bgColorArr = TimeTables.shareBackgrounds;
        // Picks any index from 0 to length-1 at random, so the same background can repeat on
        // refresh.
        int randomIndex = new Random().nextInt(bgColorArr.length);

        // The current drawable serves as placeholder, so the old background stays visible while
        // the new one loads.
        Glide.with(this).load(bgColorArr[randomIndex]).placeholder(shareBackground.getDrawable()).centerCrop().into(shareBackground);
    }

    /**
     * 初始化饼图、标签列表和空态视图
     */
    private void initPieChart() {
        dateText = findViewById(ViewIds.tv_focus_time_statistics_date);
        ImageView leftBtn = findViewById(ViewIds.iv_focus_time_statistics_left);
        ImageView rightBtn = findViewById(ViewIds.iv_focus_time_statistics_right);
        leftBtn.setColorFilter(Color.WHITE);
        rightBtn.setColorFilter(Color.WHITE);
        // The chart's arrows step viewCalendar by one period of the current mode and reload.
        leftBtn.setOnClickListener(button -> this.previousDate());
        rightBtn.setOnClickListener(button -> this.nextDate());
        dateModeSwitch = findViewById(ViewIds.smb_focus_time_type);
        pieChart = findViewById(ViewIds.chart1);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5.0F, 10.0F, 5.0F, 5.0F);
        pieChart.setDragDecelerationFrictionCoef(0.95F);
        // A transparent hole at 58% radius inside a translucent ring at 61% draws the chart as a
        // thin ring over the share background.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58.0F);
        pieChart.setTransparentCircleRadius(61.0F);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationEnabled(false);
        // Animates the slices along the Y axis once at setup, over 1000 ms.
        pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10.0F);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(true);
        // Raw minute values go to the chart; setPieData gives the value formatter the total
        // minutes.
        pieChart.setUsePercentValues(false);
        // Legend grid of TimeEntry items, three per row; the binder's percent base is set on each
        // successful load.
        timeEntryBinder = new TypeStatAdapter(Layouts.item_focus_record_time_entry_white);
        timeEntryAdapter = new MultiTypeAdapter();
        timeEntryAdapter.register(TimeEntry.class, timeEntryBinder);
        timeEntryItems = new Items();
        RecyclerView typeList = findViewById(ViewIds.rv_time_entry);
        timeEntryAdapter.setItems(timeEntryItems);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        typeList.setLayoutManager(layoutManager);
        typeList.setAdapter(timeEntryAdapter);
        totalFocusTimeText = findViewById(ViewIds.tv_focus_time_total);
        focusChartContainer = findViewById(ViewIds.cl_focus_time_chart);
        focusEmptyTip = findViewById(ViewIds.tv_focus_time_empty_tip);
    }

    /**
     * 初始化历史时间线列表
     */
    private void initTimeLine() {
        timeStatisticsPanel = findViewById(ViewIds.cl_time_statistics);
        timeLinePanel = findViewById(ViewIds.cl_time_line);
        timeLineDateText = findViewById(ViewIds.tv_tomato_time_line_date);
        ImageView leftBtn = findViewById(ViewIds.iv_tomato_time_line_left);
        ImageView rightBtn = findViewById(ViewIds.iv_tomato_time_line_right);
        timeLineList = findViewById(ViewIds.rv_time_line);
        timeLineEmptyTip = findViewById(ViewIds.tv_focus_time_line_empty_tip);
        leftBtn.setColorFilter(Color.WHITE);
        rightBtn.setColorFilter(Color.WHITE);
        // The arrows move the timeline one day back or forward and reload; no bound is applied, so
        // a day without records shows the empty tip.
        leftBtn.setOnClickListener(button -> {
            this.timeLineCalendar.add(Calendar.DAY_OF_MONTH, -1);
            this.loadHistoryRecords();
        });
        rightBtn.setOnClickListener(button -> {
            this.timeLineCalendar.add(Calendar.DAY_OF_MONTH, 1);
            this.loadHistoryRecords();
        });
        timeLineItems = new Items();
        timeLineAdapter = new MultiTypeAdapter();
        timeLineBinder = new FocusRecordAdapter(Layouts.list_item_focus_time_line_record_withe, true);
        timeLineAdapter.register(FocusRecord.class, timeLineBinder);
        timeLineAdapter.setItems(timeLineItems);
        // Vertical list of the selected day's records.
        timeLineList.setLayoutManager(new LinearLayoutManager(this));
        timeLineList.setAdapter(timeLineAdapter);
    }

    /**
     * 初始化当日专注数量和时长控制
     */
    private void initToday() {
        // The day block has its own cursor; its arrows move todayCalendar by one day and reload,
        // independent of the chart's period.
        todayCountText = findViewById(ViewIds.tv_today_focus_times);
        this.todayIntervalView = findViewById(ViewIds.hm_today_focus_interval);
        this.todayIntervalView.setColor(Color.WHITE);
        ImageView leftBtn = findViewById(ViewIds.iv_today_focus_left);
        ImageView rightBtn = findViewById(ViewIds.iv_today_focus_right);
        leftBtn.setColorFilter(Color.WHITE);
        rightBtn.setColorFilter(Color.WHITE);
        todayDateText = findViewById(ViewIds.tv_today_focus_date);
        leftBtn.setOnClickListener(button -> {
            this.todayCalendar.add(java.util.Calendar.DAY_OF_MONTH, -1);
            this.loadTodayAccumulation();
        });
        rightBtn.setOnClickListener(button -> {
            this.todayCalendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
            this.loadTodayAccumulation();
        });
    }

    /**
     * 应用累计结果到饼图数据
     */
    private void setPieData(AccumlateResultData dataResult) {

        // Builds a new data set from the entries and colors prepared on the background thread; the
        // empty label is never shown because the legend is disabled.
        PieDataSet dataSet = new PieDataSet(dataResult.entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(1.0F);
        dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0.0F, 40.0F));
        dataSet.setSelectionShift(1.0F);
        dataSet.setColors(dataResult.entryColors);
        ChartData data = new PieData(dataSet);
        data.setValueFormatter(new PieValueFormatter(dataResult.totalMinites));
        data.setValueTextSize(10.0F);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        // Clears any highlighted slice from the previous data before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * 将分享容器渲染为图片后保存或分享
     */
    private void saveOrShareImage(boolean share) {
        // The buttons are hidden so they are not part of the rendered image; the 300 ms delay
        // gives the layout time to apply this before the view is drawn to a file.
        operationPanel.setVisibility(View.GONE);
        MainThreadExecutor.postDelayed(() -> {
            // The listener gets a success flag, a file path and a content URI: sharing uses the
            // URI and path, saving passes the path to MediaSaver.
            ImageLoader.withView(shareContainer).build().setResultListener((success, filePath, imageUri) -> {
                if (success) {
                    if (share) {
                        ShareHelper.showImageShareDialog(this, imageUri, filePath);
                    } else {
                        MediaSaver.saveImageToGallery(this, filePath);
                        ToastUtils.show(this, "已保存到相册");
                    }
                }
                // Restored whether or not rendering succeeded, so a failure leaves the buttons
                // usable.
                this.operationPanel.setVisibility(View.VISIBLE);
            }).start();


        }, 300L);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default closing transition with the slide-down animation.
        this.overridePendingTransition(AnimRes.playerdetail_no_anim, AnimRes.playerdetail_push_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Created before initData, whose loaders add their subscriptions to it.
        this.disposables = new CompositeDisposable();
        this.setContentView(Layouts.activity_focus_share);
        this.initViews();
        this.bindListeners();
        this.initData();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels pending loaders, so their callbacks do not touch views after the
        // activity is destroyed.
        if (this.disposables != null && !this.disposables.isDisposed()) {
            this.disposables.dispose();
        }

        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化分享页首次展示所需的数据和状态
     */
    protected void initData() {
        // Captured once, so the week label keeps treating the opening week as current after
        // viewCalendar moves.
        this.baseYear = this.viewCalendar.get(java.util.Calendar.YEAR);
        this.currentWeekOfYear = this.viewCalendar.get(Calendar.WEEK_OF_YEAR);
        this.loadTotalAndStreak();
        this.loadTodayAccumulation();
        // refreshDateText also starts the first chart load, in day mode since dateMode begins at
        // 3.
        this.refreshDateText();
    }

    /**
     * 初始化分享页各个交互事件和控件动作
     */
    protected void bindListeners() {
        // 切换按钮的位置与日期模式顺序相反：0=日，1=周，2=月，3=年
        this.dateModeSwitch.setOnSwitchListener((position, tabText) -> {
            switch (position) {
                case 0:
                    this.dateMode = 3;
                    break;
                case 1:
                    this.dateMode = 2;
                    break;
                case 2:
                    this.dateMode = 1;
                    break;
                case 3:
                    this.dateMode = 0;
                    break;
            }

            // Each mode change jumps back to now, so the new period is the one containing the
            // current moment.
            this.viewCalendar = Calendar.getInstance();
            this.refreshDateText();
        });
        // Position 0 shows the chart and position 1 the timeline, which is reloaded each time it
        // is selected.
        this.showTypeSwitch.setOnSwitchListener((position, tabText) -> {
            switch (position) {
                case 0:
                    this.timeStatisticsPanel.setVisibility(View.VISIBLE);
                    this.timeLinePanel.setVisibility(View.GONE);
                    break;
                case 1:
                    this.timeLinePanel.setVisibility(View.VISIBLE);
                    this.timeStatisticsPanel.setVisibility(View.GONE);
                    this.loadHistoryRecords();
                    break;
            }

        });
        this.findViewById(ViewIds.iv_close).setOnClickListener(view -> this.finish());
        // Share passes true and download passes false into the same permission path.
        this.findViewById(ViewIds.iv_share).setOnClickListener(view -> this.requestSharePermission(true));
        this.findViewById(ViewIds.iv_refresh).setOnClickListener(view -> this.loadRandomBackground());
        this.findViewById(ViewIds.iv_download).setOnClickListener(view -> this.requestSharePermission(false));
    }

    /**
     * 初始化分享页依赖控件、数据适配器和主题背景样式
     */
    protected void initViews() {
        // -1 marks a missing extra; since Color.WHITE is also -1 as an int, a white theme color
        // leaves the text colors unchanged too.
        int themeColor = this.getIntent().getIntExtra("themeColor", -1);
        this.shareContainer = this.findViewById(ViewIds.ll_share_container);
        this.operationPanel = this.findViewById(ViewIds.cl_operation);
        showTypeSwitch = findViewById(ViewIds.smb_focus_show_type);
        this.shareBackground = this.findViewById(ViewIds.iv_share_bg);
        this.totalFocusDaysText = this.findViewById(ViewIds.tv_total_focus_day);
        this.continueFocusDaysText = this.findViewById(ViewIds.tv_continue_focus_day);
        if (themeColor != -1) {
            this.totalFocusDaysText.setTextColor(themeColor);
            this.continueFocusDaysText.setTextColor(themeColor);
        }

        // Runs after shareBackground is found, because loadRandomBackground uses its drawable as
        // the placeholder.
        this.loadRandomBackground();
        this.initToday();
        // Each init method finds its own views; they must run before bindListeners, which sets
        // listeners on the switches found here and in initPieChart.
        this.initPieChart();
        this.initTimeLine();
        ImageView vipImage = this.findViewById(ViewIds.iv_vip);
        UserInfo userInfo = UserSession.getUserInfo();
        // The VIP badge shows only for a logged-in VIP user.
        if (userInfo.isUserLogin() && userInfo.isVip()) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }

    }

    /**
     * 切换到下一时期统计数据
     */
    public void nextDate() {
        // Steps one period forward in the current mode; week mode moves 7 days so refreshDateText
        // recomputes the next Monday-to-Sunday range. Calendar clamps the day on month and year
        // steps, so day 31 moving into a 30-day month becomes 30.
        switch (this.dateMode) {
            case 0:
                this.viewCalendar.add(java.util.Calendar.YEAR, 1);
                break;
            case 1:
                this.viewCalendar.add(java.util.Calendar.MONTH, 1);
                break;
            case 2:
                this.viewCalendar.add(java.util.Calendar.DAY_OF_MONTH, 7);
                break;
            case 3:
                this.viewCalendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }

        this.refreshDateText();
    }

    /**
     * 切换到上一时期统计数据
     */
    public void previousDate() {
        // Mirrors nextDate with negative steps; neither direction has a bound.
        switch (this.dateMode) {
            case 0:
                this.viewCalendar.add(java.util.Calendar.YEAR, -1);
                break;
            case 1:
                this.viewCalendar.add(java.util.Calendar.MONTH, -1);
                break;
            case 2:
                this.viewCalendar.add(java.util.Calendar.DAY_OF_MONTH, -7);
                break;
            case 3:
                this.viewCalendar.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }

        this.refreshDateText();
    }
}
