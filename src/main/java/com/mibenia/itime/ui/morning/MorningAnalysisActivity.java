/*
 * Shows a wake-up analysis screen: a line chart with one point per day of the chosen date range,
 * whose y value is that day's wake-up time in minutes, plus texts for the current streak of
 * consecutive days, the earliest time and the average. initViews sets up the default last-7-days
 * filter in filterState and wires the range picker. loadData then reads records of action type 1
 * on a single background thread, fills the statistic fields and lineData, and hands them to the
 * main thread to draw. Each picker choice and each RecordChangeEvent reruns loadData, and any
 * earlier load still pending is dropped. The share menu asks for save permission, then captures
 * shareView as an image and opens a share dialog.
 */
package com.mibenia.itime.ui.morning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.db.table.ActionRecord;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.utils.CalendarUtils;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.HabitLevelTable;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.StatisticTypePicker;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.CircleImageView;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.growth.model.ReminderInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.RecordChangeEvent;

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
import java.util.List;

import chart.AxisBase;

import chart2.ChartValueListener;

import com.github.mikephil.charting.data.LineData;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

import formatter.DayAxisFormatter;
import formatter.MonthAxisFormatter;

import com.github.mikephil.charting.highlight.Highlight;

import session.UserSession;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class MorningAnalysisActivity extends BaseActivity {

    /**
     * Holds the subscription of the current load; loadData clears it before each new load and
     * onDestroy disposes it, so a dropped load no longer reaches the views.
     */
    private CompositeDisposable disposables;
    private LineChart lineChart;
    /**
     * Built on the background thread by loadData and read on the main thread in handleLoaded;
     * replaced on each load.
     */
    private LineData lineData;
    private TextView statisticTypeView;
    private TextView continuityDaysView;
    private TextView mostMorningView;
    private TextView avgMorningView;
    private View shareView;
    /**
     * Current date range: title is the start date and description the end date, both in
     * CalendarUtils.formatDate form. type picks the x-axis formatter and x offset, url is the
     * label in statisticTypeView, and level feeds the picker values.
     */
    public ReminderInfo filterState;
    /**
     * Passed back to showStatisticDialog on each open, together with pickerValueFirst and
     * pickerValueSecond; the two values start at -1 and are set only for picker types 1 and 2.
     */
    private int filterType = 0;
    private int pickerValueFirst = -1;
    private int pickerValueSecond = -1;
    /**
     * Sum of the plotted minutes for the range; each float addition in loadData is truncated to
     * int.
     */
    private int totalMorningTime = 0;
    private int dayCount = 7;
    private ArrayList timeEntries = new ArrayList<>();
    private ArrayList dateList = new ArrayList<>();
    private int continuityDays = 0;
    private int earliestMorningTime = 600;
    private int avgMorningTime = 0;

    /**
     * Builds a linear gradient from the theme color to color int 0 (fully transparent), running in
     * GradientDrawable's default top-to-bottom direction; each call makes a new drawable, so the
     * chart fill and the layout background each get their own instance.
     */
    private GradientDrawable createGradientDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColors(new int[]{
                ThemeUtils.getThemeColor(activity),
                0
        });
        return gradientDrawable;
    }

    /**
     * Sharing needs save permission first; a denial shows a share-failed toast and stops there.
     */
    private void shareAnalysis() {
        PermissionRequester.requestSavePermissions(this.activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }

            @Override
            public void onGranted() {
                captureAndShare();
            }
        });
    }

    /**
     * Configures the chart once from initViews: only the left y axis is enabled, with its line,
     * grid and labels hidden and its minimum pinned at 0; the x axis sits at the bottom with one
     * label step per day; only horizontal drag and zoom are allowed. The data itself is set later
     * by loadData.
     */
    private void setupChart(LineChart lineChart) {
        lineChart.setOnChartValueSelectedListener(new ChartValueListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Y values are minutes; a day without a record is plotted as 0 and gives no toast.
                int minutes = (int) e.getY();
                if (minutes > 0) {
                    String formatMinutesChinese=TimeFormatter.formatMinutesChinese(minutes);
                    ToastUtils.show(activity, formatMinutesChinese);
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawBorders(false);
        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setDrawGridLines(false);

        XAxis xAxis = lineChart.getXAxis();
        // Replaced in handleLoaded on every load, depending on filterState.type.
        xAxis.setValueFormatter(new DayAxisFormatter());
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLabels(false);

        // Reference line at y = 480 (8 × 60 minutes), drawn on the same minute scale as the data
        // points.
        LimitLine limitLine = new LimitLine(8 * 60);
        limitLine.setLineColor(getResources().getColor(ColorRes.green));
        limitLine.setLineWidth(0.8f);
        leftAxis.addLimitLine(limitLine);


        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        // Keeps the vertical range fixed, so the 0 minimum and the 480 line stay in place while
        // the days are zoomed.
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.getLegend().setEnabled(false);

    }

    /**
     * Shows a progress dialog, then after 300 ms renders shareView through ImageLoader and
     * ShareSupport and waits for the result listener.
     */
    private void captureAndShare() {
        showMessageDialog("截图中...", true);
        MainThreadExecutor.postDelayed(new Runnable() {
            public void run() {
                final ShareSupport util = ImageLoader.withView(shareView)
                        .build()
                        .setResultListener(new ShareSupport.ShareResultListener() {
                            public void onResult(boolean ret, String text, Uri uri) {
                                if (ret) {
                                    ShareHelper.showImageShareDialog(MorningAnalysisActivity.this.activity, uri, text);
                                }

                                // Runs on both outcomes, so the progress dialog closes even when
                                // the capture fails; a failure shows nothing else.
                                hideDialog();
                            }
                        });
                util.start();
            }
        }, 300L);
    }

    /**
     * Starts the screen with no extras; the range always begins as the default built in initViews.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MorningAnalysisActivity.class);
        context.startActivity(starter);
    }

    /**
     * Runs the whole computation on Schedulers.single(), so two loads never overlap and the fields
     * below are written by one load at a time; the main thread only applies lineData and the
     * computed fields to the views.
     */
    protected void loadData() {
        // Drops the result of a load still in flight, so only the latest load updates the views.
        disposables.clear();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            public void subscribe(ObservableEmitter<Boolean> e) {
                // Reset at the start of each load; loads run one at a time on a single thread.
                // earliestMorningTime starts at 0, takes the first record's time and then only
                // moves down, and with no records in range it stays 0.
                MorningAnalysisActivity.this.earliestMorningTime = 0;
                MorningAnalysisActivity.this.avgMorningTime = 0;
                MorningAnalysisActivity.this.continuityDays = 0;
                ArrayList<Entry> entries = new ArrayList();
                Calendar beginCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();
                // endCal starts at filterState.title and is moved forward one day per plotted
                // point. beginCal holds endDate and is only used to compute dayCount.
                beginCal.setTime(CalendarUtils.parseDate(filterState.description));
                endCal.setTime(CalendarUtils.parseDate(filterState.title));
                // The end date is passed first and the start date second. The loop below plots
                // dayCount + 1 points, one per calendar day with both ends included. For the
                // default range of today-6 to today, daysBetween returning 6 gives 7 points.
                MorningAnalysisActivity.this.dayCount = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(beginCal.getTime()), DateUtils.chineseDateFormat.format(endCal.getTime()));
                int dateIndex = 1;
                DebugLog.print("actionRecord",filterState.title+","+filterState.description);
                ActionRecordDbManager ret = ActionRecordDbManager.getInstance();
                // Records of action type 1 inside the range, matched to days below by their
                // actionDate string.
                List<ActionRecord> records = ret.getActionRecords(1, filterState.title, filterState.description);
                for(ActionRecord record:records){
                    DebugLog.print("actionRecord gg",record.actionDate+","+record.actionTime);
                }
                int currentNoTime = 0;
                double minutes;
                float duration;
                // x offset of the first point, taken from the weekday of the start date
                if (filterState.type == 0 || filterState.type == 2) {
                    // With Calendar's Sunday = 1 through Saturday = 7: a Monday start gives
                    // dayOfWeek 2 and dateIndex 1; a Wednesday gives 4, then 3, which is not 1, so
                    // 4 - 8 = -4; a Sunday gives 1 - 8 = -7. Other filter types keep dateIndex 1.
                    int dayOfWeek = endCal.get(Calendar.DAY_OF_WEEK);
                    dateIndex = dayOfWeek - 1;
                    if (dateIndex != 1) {
                        dateIndex = dayOfWeek - 8;
                    }
                }

                for (int i = 0; i <= MorningAnalysisActivity.this.dayCount; ++i) {
                    // TimeFormatter.formatDate must yield the same string form as the stored
                    // actionDate, or no record matches and the day plots 0.
                    String date = TimeFormatter.formatDate(endCal.getTime());
                    duration = 0;
                    for (ActionRecord time : records) {
                        // The first record for a date wins; later duplicates for the same date are
                        // ignored.
                        if (time.actionDate.equals(date)) {
                            minutes = TimeFormatter.parseMinutes(time.actionTime);
                            duration = (float) minutes;
                            break;
                        }
                    }
                    // A record whose parsed time is 0 counts as no record: it neither adds to
                    // currentNoTime nor changes earliestMorningTime.
                    if (duration != 0) {
                        currentNoTime++;
                        if (earliestMorningTime == 0 || duration < earliestMorningTime) {
                            earliestMorningTime = (int) duration;
                        }
                    }
                    // x is dateIndex plus the day number, so the points sit on consecutive
                    // integers starting at the weekday offset.
                    entries.add(new Entry(dateIndex + i, duration));
                    endCal.add(Calendar.DAY_OF_YEAR, 1);
                }

                // Reset here because loadData runs again on every filter change and
                // RecordChangeEvent.
                totalMorningTime = 0;
                // Days plotted as 0 add nothing, so the average below divides only by days with a
                // record; e.g. 390, 0 and 420 sum to 810, and 810 / 2 gives 405.
                for (Entry entry2 : entries) {
                    totalMorningTime += entry2.getY();
                }

                // Integer division; with no recorded day avgMorningTime stays 0, which
                // handleLoaded shows as no record.
                if (currentNoTime != 0) {
                    avgMorningTime = totalMorningTime / currentNoTime;
                }

                List<ActionRecord> actionRecords =
                        ActionRecordDbManager.getInstance().getAllActionRecords(1);//所有起床纪录
                String lastDate = DateTextUtils.formatDate(new Date());
                boolean todayRecorded = false;
                // Walks all records in the order getAllActionRecords returns them, starting from
                // today. A record one day from lastDate extends the streak and becomes the new
                // lastDate. A record on the same day as lastDate is skipped, unless no step has
                // been taken yet, in which case it marks today as recorded. Any other gap ends the
                // walk.
                for (int i = 0; i < actionRecords.size(); i++) {
                    ActionRecord log = actionRecords.get(i);
                    long millis = DateTextUtils.millisBetween(
                            DateTextUtils.parseDate(lastDate),
                            DateTextUtils.parseDate(log.actionDate));
                    int days = DateTextUtils.millisToDays(millis);
                    if (days == 1) {
                        continuityDays++;
                        lastDate = log.actionDate;
                    } else if (days != 0) {
                        break;
                    } else if (continuityDays == 0) {
                        todayRecorded = true;
                    }
                }
                // Adds today when it has a record. Records for today, yesterday and the day before
                // count 2 steps, shown as 3. A lone record for today or for yesterday shows 1.
                if (todayRecorded) {
                    continuityDays++;
                }
                // Dashed black line with circles filled in the theme color and the gradient fill
                // below it; value labels shrink from 10 to 8 for ranges longer than 10 days.
                LineDataSet dataSet = new LineDataSet(entries, "早起打卡");
                dataSet.enableDashedLine(10f, 5f, 0f);
                dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                dataSet.setDrawFilled(true);
                dataSet.setFillDrawable(createGradientDrawable());
                dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                dataSet.setLineWidth(1f);
                dataSet.setCircleRadius(3f);
                dataSet.setCircleHoleRadius(2f);
                dataSet.setColor(Color.BLACK);
                dataSet.setCircleColor(Color.BLACK);
                dataSet.setCircleHoleColor(ThemeUtils.getThemeColor(activity));
                dataSet.setHighLightColor(ThemeUtils.getThemeColor(activity));
                dataSet.setValueTextColor(Color.BLACK);
                if (dayCount <= 10) {
                    dataSet.setValueTextSize(10f);
                } else {
                    dataSet.setValueTextSize(8f);
                }
                dataSet.setDrawValues(true);
                lineData = new LineData(dataSet);
                // Returns empty text for 0, so days without a record show no label; other values
                // print as clock times from their minute count.
                lineData.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry e, int entryIndex, ViewPortHandler viewPortHandler) {
                        int minute = (int) value;
                        if (minute == 0) {
                            return "";
                        }
                        return TimeFormatter.formatMinuteClock(minute);
                    }
                });

                // lineData and the statistic fields are already set by now, so the single true
                // value only signals that they can be applied.
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the next loadData or onDestroy can drop this result.
                        disposables.add(d);
                    }

                    public void handleLoaded(Boolean aBoolean) {
                        if (aBoolean) {
                            AxisBase axis = lineChart.getXAxis();
                            // Types 0 and 2 use day labels, matching the weekday offset computed
                            // in the load; other types use month labels.
                            if (filterState.type == 0 || filterState.type == 2) {
                                axis.setValueFormatter(new DayAxisFormatter());
                            } else {
                                axis.setValueFormatter(new MonthAxisFormatter());
                            }
                            // Returns empty text for every left-axis value, in line with the
                            // hidden labels set in setupChart.
                            lineChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {

                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "";
                                }
                            });
                            lineChart.setData(lineData);
                            lineChart.invalidate();

                            continuityDaysView.setText(continuityDays + "天");
                            // 0 means no day in the range had a record.
                            if (earliestMorningTime != 0) {
                                mostMorningView.setText(TimeFormatter.formatMinuteClock(earliestMorningTime));
                            }else {
                                mostMorningView.setText("无记录");
                            }
                            if (avgMorningTime != 0) {
                                avgMorningView.setText(TimeFormatter.formatMinuteClock(avgMorningTime));
                            }else {
                                avgMorningView.setText("无记录");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleLoaded((Boolean) o);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_morning_analysis);
        disposables = new CompositeDisposable();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_share_analysis, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no RecordChangeEvent starts loadData after destruction, then drops
        // any pending load result.
        EventBus.getDefault().unregister(this);
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Subscribe
    public void onEvent(RecordChangeEvent event) {
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }else if (id == ViewIds.action_share) {
            shareAnalysis();
        } else if (id == ViewIds.action_change) {
            ChangeMorningActivity.start(activity);
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initListeners() {

    }

    protected void initViews() {
        setTitle("");
        CircleImageView mAvatar = findViewById(ViewIds.iv_head);
        ImageView mVip = findViewById(ViewIds.iv_head_vip);
        TextView mGrowthLevel = findViewById(ViewIds.tv_growth_level);
        statisticTypeView =findViewById(ViewIds.tv_statistictype);
        continuityDaysView = findViewById(ViewIds.tv_continuity_days);
        mostMorningView = findViewById(ViewIds.tv_most_morning);
        avgMorningView = findViewById(ViewIds.tv_avg_morning);
        shareView =findViewById(ViewIds.shareView);
        lineChart = findViewById(ViewIds.linechart);
        setupChart(lineChart);

        // Default range is the last 7 days including today: endCal, moved back 6 days, gives the
        // start date in title, and beginCal, left at today, gives the end date in description.
        filterState = new ReminderInfo();
        filterState.type = 0;
        filterState.url = "最近7天";
        Calendar beginCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.DAY_OF_MONTH, -6);
        filterState.title = CalendarUtils.formatDate(endCal.getTime());//开始时间
        filterState.description = CalendarUtils.formatDate(beginCal.getTime());//结束时间
        statisticTypeView.setText(filterState.url);
        StatisticTypePicker.getInstance().loadOptions();
        statisticTypeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatisticTypePicker.getInstance().showStatisticDialog(activity,
                        filterType,
                        pickerValueFirst,
                        pickerValueSecond,
                        new StatisticTypePicker.StatisticListener() {
                            @Override
                            public void onStatisticSelected(ReminderInfo favor) {
                                // The chosen ReminderInfo replaces filterState outright. Its level
                                // is kept per type (1 or 2) for the next dialog open, and then the
                                // label and the data refresh.
                                filterState = favor;
                                filterType = filterState.type;
                                switch (filterType) {
                                    case 1:
                                        pickerValueFirst = favor.level;
                                        break;
                                    case 2:
                                        pickerValueSecond = favor.level;
                                        break;
                                }
                                statisticTypeView.setText(filterState.url);
                                loadData();
                            }
                        });
            }
        });

        UserInfo userInfo = UserSession.getUserInfo();
        // Avatar, VIP badge and growth level are filled only for a logged-in user; otherwise they
        // keep their layout defaults.
        if (userInfo.isUserLogin()) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                com.bumptech.glide.Glide.with(this).load(userInfo.getAvatar())
                    .into(mAvatar);
            } else {
                mAvatar.setImageResource(DrawableIds.ic_head_cute);
            }
            if (userInfo.isVip()) {
                mVip.setVisibility(View.VISIBLE);
            } else {
                mVip.setVisibility(View.GONE);
            }
            // Growth comes from the action record store and is mapped to a level name through
            // HabitLevelTable.
            int growth = ActionRecordDbManager.getInstance().getActionRecordGrowth();
            mGrowthLevel.setText(HabitLevelTable.getInstance().getLevelForValue(growth).name);
        }

        GradientDrawable gradientDrawable = createGradientDrawable();
        // A separate instance of the chart's fill gradient, from theme color to transparent, set
        // behind the whole layout.
        findViewById(ViewIds.mCoordinatorLayout).setBackground(gradientDrawable);


        setBarColor(ThemeUtils.getThemeColor(activity));
    }
}
