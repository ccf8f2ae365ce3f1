/*
 * Shows a one-day report of recorded time: a pie chart of minutes per record type, a list of
 * per-type rows and the day's total, with menu actions to pick another date or share a screenshot.
 * The shown date lives in a Calendar seeded from intent extras, which default to today. Every date
 * change goes through loadData, which cancels a still-running load and starts a new LoadDayTask.
 * That task fills shared fields (reportList, recordTypes, pieEntries, pieColors, timeEntries,
 * totalMinutes) off the main thread. onPostExecute then pushes them into the chart, list and total
 * text, while a view flipper switches between the content, loading and empty children.
 */
package com.mibenia.itime.ui.time;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.TimeEntryCannotCheckProvider;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import app.image2.ImageLoader;
import app.image2.ShareSupport.ShareResultListener;

import share.ShareHelper;

import com.mibenia.itime.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayReportActivity extends BaseActivity implements OnChartValueSelectedListener, DatePickerDialog.OnDateSetListener {
    /**
     * Per-type TimeEntry rows built by the background task and copied into items on the main
     * thread.
     */
    private ArrayList timeEntries;
    private MultiTypeAdapter adapter;
    private Items items;
    private RecyclerView recyclerView;
    private PieChart pieChart;
    /**
     * Index into recordTypes of the last tapped slice; each load resets it to 0.
     */
    private int selectedIndex = 0;
    private TextView totalTimeText;
    private TimeEntryCannotCheckProvider provider;
    private FlippingImageView loadingImage;
    /**
     * Sum of minutes over the types that resolved. It is also handed to the pie value formatter
     * and to the list provider.
     */
    private int totalMinutes = 0;
    private DatePickerDialog datePickerDialog;
    /**
     * Today's date, captured in readIntentDate and used only as defaults for missing intent
     * extras.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private LoadDayTask loadTask;
    private TextView dateText;
    private TextView weekText;
    /**
     * Date being shown, with month 1-based, unlike Calendar.MONTH; loadData copies it out of
     * calendar before each load.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private MyViewFlipper viewFlipper;
    private View shareContainer;
    private View statisticsCenter;
    /**
     * Raw day accumulations from the database; stays null until the first load assigns it, and the
     * share action requires it to be non-empty.
     */
    private List reportList;
    private String[] weekNames;
    /**
     * Kept parallel to pieEntries, pieColors and timeEntries: all four gain an element together
     * only when a type resolves, so the same index refers to the same type.
     */
    private List recordTypes;
    private ArrayList pieEntries;
    private ArrayList pieColors;


    public DayReportActivity() {
        this.recordTypes = new ArrayList();
        this.calendar = Calendar.getInstance();
        this.pieEntries = new ArrayList();
        this.pieColors = new ArrayList();
        this.timeEntries = new ArrayList();
        // Labels indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
        this.weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    }

    /**
     * Asks for save permission first; the capture runs only in onGranted, and a denial just shows
     * a toast.
     */
    private void shareReport() {
        PermissionRequester.requestSavePermissions(this.activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                captureAndShare();
            }

            @Override
            public void onDenied() {
                ToastUtils.show(activity, "分享失败");
            }
        });
    }


    /**
     * Slice i takes color i because pieEntries and pieColors are filled in the same loop order.
     * The formatter receives totalMinutes, and highlightValues(null) drops any highlight left from
     * a previous date before the redraw.
     */
    private void setPieData() {
        PieDataSet pieDataSet = new PieDataSet(this.pieEntries, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(1.0F);
        pieDataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(0.0F, 40.0F));
        pieDataSet.setSelectionShift(2.0F);
        pieDataSet.setColors(this.pieColors);

        ChartData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PieValueFormatter(this.totalMinutes));
        pieData.setValueTextSize(11.0F);
        pieData.setValueTextColor(Color.WHITE);
        this.pieChart.setData(pieData);

        this.pieChart.highlightValues(null);
        this.pieChart.invalidate();
    }


    /**
     * Shows a progress dialog, then waits 300 ms on the main thread before rendering
     * shareContainer to an image. The dialog is hidden in the result callback whether or not
     * rendering succeeded, and the share dialog opens only on success.
     */
    private void captureAndShare() {
        this.showMessageDialog("截图中...", true);
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.withView(shareContainer).build().setResultListener(new ShareResultListener() {
                    @Override
                    public void onResult(boolean success, String path, Uri uri) {
                        if (success) {
                            ShareHelper.showImageShareDialog(activity, uri, path);
                        }

                        hideDialog();
                    }
                }).start();
            }
        }, 300L);

    }

    /**
     * Reuses one dialog across calls. month - 1 is passed because the picker, like Calendar, takes
     * a zero-based month. The max date is today, so future days cannot be chosen.
     */
    private void showDatePicker() {
        if (this.datePickerDialog == null) {
            this.datePickerDialog = DatePickerDialog.newInstance(this, this.year, this.month - 1, this.day);
        } else {
            this.datePickerDialog.initialize(this, this.year, this.month - 1, this.day);
        }

        this.datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        this.datePickerDialog.setTitle("选择日期");
        this.datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
        this.datePickerDialog.setMaxDate(Calendar.getInstance());
    }

    /**
     * month is 1-based here; readIntentDate subtracts 1 before writing Calendar.MONTH, so passing
     * 3 sets Calendar.MONTH to 2.
     */
    public static void launch(Context context, int year, int month, int day) {
        Intent intent = new Intent(context, DayReportActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        context.startActivity(intent);
    }

    /**
     * year/month/day are copied from calendar first because the task reads those fields. For
     * example, Calendar.MONTH 0 becomes month 1. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so an older load does not switch the views. The labels update right away
     * rather than waiting for the load.
     */
    private void loadData() {
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH) + 1;
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

        this.loadTask = new LoadDayTask();
        this.loadTask.execute(new Void[0]);
        this.updateDateLabels();
    }

    /**
     * The date text comes from the 1-based fields, and the weekday comes from calendar's
     * DAY_OF_WEEK (1 to 7); Saturday (7) reads weekNames[6].
     */
    private void updateDateLabels() {
        this.calendar.get(Calendar.DATE);
        int weekDay = this.calendar.get(Calendar.DAY_OF_WEEK);
        String displayDate = TimeFormatter.formatDateIso(this.year, this.month, this.day);
        this.dateText.setText(displayDate);
        this.weekText.setText(this.weekNames[weekDay - 1]);
    }

    /**
     * Missing extras fall back to today's date. This must run after initViews, because loadData
     * touches dateText, weekText and, through onPreExecute, viewFlipper.
     */
    protected void readIntentDate() {
        this.currentYear = this.calendar.get(Calendar.YEAR);
        this.currentMonth = this.calendar.get(Calendar.MONTH) + 1;
        this.currentDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        Intent intent = this.getIntent();
        this.year = intent.getIntExtra("year", this.currentYear);
        this.month = intent.getIntExtra("month", this.currentMonth);
        this.day = intent.getIntExtra("day", this.currentDay);
        // Calendar.MONTH is zero-based.
        this.calendar.set(Calendar.YEAR, this.year);
        this.calendar.set(Calendar.MONTH, this.month - 1);
        this.calendar.set(Calendar.DAY_OF_MONTH, this.day);
        this.loadData();
    }

    /**
     * Order matters: views are bound first, then listeners, then the date is read, which starts
     * the first load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(Layouts.activity_day_report);
        this.setTitle("日报");
        this.initViews();
        this.setupListeners();
        this.readIntentDate();
    }

    protected void setupListeners() {
    }

    /**
     * Later calls win over earlier ones, so entry labels end up off and slice values show raw
     * minutes rather than percentages. items is shared with the adapter, so later clear/addAll
     * plus notifyDataSetChanged redraws the list, and each TimeEntry is rendered by the registered
     * provider.
     */
    protected void initViews() {
        this.shareContainer = this.findViewById(ViewIds.ll_share_container);
        this.statisticsCenter = this.findViewById(ViewIds.ll_statistics_center);
        this.totalTimeText = this.findViewById(ViewIds.tv_time_total);
        this.statisticsCenter.setVisibility(View.VISIBLE);
        this.viewFlipper = this.findViewById(ViewIds.vf_container);
        this.loadingImage = this.findViewById(ViewIds.iv_loading);
        this.dateText = this.findViewById(ViewIds.date);
        this.weekText = this.findViewById(ViewIds.week);
        this.pieChart = this.findViewById(ViewIds.chart1);
        this.pieChart.getDescription().setEnabled(false);
        this.pieChart.setExtraOffsets(5.0F, 10.0F, 5.0F, 5.0F);
        this.pieChart.setDragDecelerationFrictionCoef(0.95F);
        this.pieChart.setDrawHoleEnabled(true);
        this.pieChart.setHoleColor(Color.WHITE);
        this.pieChart.setTransparentCircleColor(Color.WHITE);
        this.pieChart.setTransparentCircleAlpha(110);
        this.pieChart.setHoleRadius(58.0F);
        this.pieChart.setTransparentCircleRadius(61.0F);
        this.pieChart.setDrawCenterText(true);
        this.pieChart.setDrawEntryLabels(true);
        this.pieChart.setUsePercentValues(false);
        this.pieChart.setRotationEnabled(true);
        this.pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
        this.pieChart.setOnChartValueSelectedListener(this);
        this.pieChart.setEntryLabelColor(Color.WHITE);
        this.pieChart.setEntryLabelTextSize(12.0F);
        this.pieChart.getLegend().setEnabled(false);
        this.pieChart.setDrawEntryLabels(false);
        this.pieChart.setUsePercentValues(false);
        this.provider = new TimeEntryCannotCheckProvider(this.activity);
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(TimeEntry.class, this.provider);
        this.items = new Items();
        this.recyclerView = this.findViewById(ViewIds.rv_time_entry);
        this.adapter.setItems(this.items);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.addItemDecoration(new ListSpacingItemDecoration(DensityUtils.dp2px(this.activity, 6.0F)));
        this.recyclerView.setAdapter(adapter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(MenuIds.menu_day_report, menu);
        return true;
    }

    /**
     * The share action runs only when reportList holds records and otherwise shows a toast; the
     * other custom item opens the date picker.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            this.finish();
            return true;
        } else if (id == ViewIds.action_share) {
            if (this.reportList != null && this.reportList.size() > 0) {
                this.shareReport();
            } else {
                ToastUtils.show(this.activity, "今日还没有记录哦~");
            }

            return true;
        } else if (id == ViewIds.action_dialy) {
            this.showDatePicker();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Maps the tapped slice back to an index in recordTypes by comparing type ids; if several ids
     * match, the last one wins. Entries of other classes are ignored.
     */
    public void onValueSelected(Entry e, Highlight highlight) {
        if (e instanceof TimePieEntry) {
            RecordType recordType = ((TimePieEntry) e).getRecordType();

            for (int i = 0; i < this.recordTypes.size(); ++i) {
                if (recordType.getTypeId() == ((RecordType) this.recordTypes.get(i)).getTypeId()) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    public void onNothingSelected() {
    }

    /**
     * monthOfYear from the picker is zero-based, so it goes straight into Calendar.MONTH before
     * reloading.
     */
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        this.loadData();
    }

    /**
     * Inner, non-static class: all of its work reads and writes the enclosing activity's fields.
     */
    public class LoadDayTask extends AsyncTask<Void, Void, Integer> {

        /**
         * recordTypes, timeEntries and totalMinutes are cleared before the size check, while
         * pieEntries and pieColors are cleared only when records exist. Any exception is swallowed
         * and yields 0, as does an empty list. Example: accumulations of 30, 45 and 15 minutes,
         * all with known types, give totalMinutes 90 and three slices. A type that is not found is
         * skipped, but the result is still 1.
         */
        protected Integer doInBackground(Void... voids) {
            try {
                DayReportActivity.this.reportList = RecordDbManager.getInstance().getDayAccumulation(DayReportActivity.this.year, DayReportActivity.this.month, DayReportActivity.this.day);
                DayReportActivity.this.recordTypes.clear();
                DayReportActivity.this.timeEntries.clear();
                int size = DayReportActivity.this.reportList.size();
                DayReportActivity.this.totalMinutes = 0;
                if (size > 0) {
                    RecordType recordType;
                    RecordAccumulate recordAccumulate;
                    DayReportActivity.this.pieEntries.clear();
                    DayReportActivity.this.pieColors.clear();

                    for (int i = 0; i < size; ++i) {
                        recordAccumulate = (RecordAccumulate) DayReportActivity.this.reportList.get(i);
                        recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordAccumulate.getTypeId());
                        if (recordType != null) {
                            DayReportActivity.this.recordTypes.add(recordType);
                            DayReportActivity.this.totalMinutes += recordAccumulate.getTotalMinites();
                            DayReportActivity.this.pieEntries.add(new TimePieEntry(recordType, recordAccumulate.getTotalMinites(), recordType.getTypeName()));
                            DayReportActivity.this.pieColors.add(recordType.getTypeColor());
                            DayReportActivity.this.timeEntries.add(new TimeEntry(recordType, recordAccumulate.getTotalMinites()));

                        }
                    }

                    return 1;
                }
            } catch (Exception e) {
            }

            return 0;
        }

        /**
         * Result 1 shows child 0 and rebuilds chart, list and total; otherwise child 2 is shown.
         * The provider receives the day's total as its maximum before the list is notified.
         */
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                DayReportActivity.this.viewFlipper.setDisplayedChild(0);
                DayReportActivity.this.setPieData();
                DayReportActivity.this.items.clear();
                DayReportActivity.this.items.addAll(DayReportActivity.this.timeEntries);
                DayReportActivity.this.provider.setMaxMinutes(DayReportActivity.this.totalMinutes);
                String totalTime = TimeFormatter.formatMinutesChinese(DayReportActivity.this.totalMinutes);
                DayReportActivity.this.totalTimeText.setText(totalTime);
                DayReportActivity.this.adapter.notifyDataSetChanged();
            } else {
                DayReportActivity.this.viewFlipper.setDisplayedChild(2);
            }

        }

        /**
         * Runs on the main thread before the background work: child 1 is the loading view, and its
         * image starts flipping.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            DayReportActivity.this.selectedIndex = 0;
            DayReportActivity.this.viewFlipper.setDisplayedChild(1);
            DayReportActivity.this.loadingImage.startFlipping();
        }
    }
}
