/*
 * Shows a share preview of accumulated minutes per record type for a year, month, week or day, as
 * a pie chart above a checkable list, and captures the preview area as an image to share. onCreate
 * builds the views and then calls initDate, which moves the shared calendar to the requested date
 * and calls refreshDateLabel. refreshDateLabel sets the header and week bounds, then calls
 * loadAccumulation, which queries the database on a new thread. fillResultData turns the
 * accumulate list into pie slices and list rows, and checked rows are left out of the chart and
 * the total. When checks change, refreshChecked reruns fillResultData on the cached list, and each
 * subscription goes into disposables, which onDestroy disposes.
 */
package com.mibenia.itime.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.bean.TimeEntry;
import com.mibenia.itime.bean.TimePieEntry;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.provider.ListSpacingItemDecoration;
import com.mibenia.itime.provider.TimeEntryMultiCheckProvider;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.PieValueFormatter;
import com.mibenia.itime.view.autofittextview.AutofitTextView;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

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
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import app.image2.ImageLoader;
import app.image2.ShareSupport;

import app.checkin.MorningCheckIn;

import share.ShareHelper;

// 统计分享页面
public class AccumlateShareActivity extends BaseActivity implements OnChartValueSelectedListener {
  private View shareContainer;
  private TextView monthText;
  private TextView totalTimeText;
  private AutofitTextView centerText;
  private TextView percentText;
  private TextView timeScopeText;
  private View centerLayout;
  private View statisticsCenterLayout;
  private RecyclerView recordRecyclerView;
  private MultiTypeAdapter multiTypeAdapter;
  private Items items;
  private List<RecordType> recordTypeList = new ArrayList();
  private List<RecordAccumulate> recordAccumlateList;
  private TimeEntryMultiCheckProvider entryProvider;
  private int currentYear, currentMonth, currentDay;
  private int year, month, day;
  private int weekStartYear, weekStartMonth, weekStartDay;
  private int weekEndYear, weekEndMonth, weekEndDay;
  private int totalMinites = 0;
  private int selectedIndex = 0;
  private Calendar calendar = Calendar.getInstance();
  private CompositeDisposable disposables;
  private PieChart pieChart;
  private HashMap<Long, TimeEntry> checkedEntries = new HashMap<>();
  private boolean checkedDefault = true;
  // 最大时长
  private int maxMinutes = 0;
  // 时间维度：年，0；月，1；周，2；日，3；
  private int scopeType;
  private int currentWeekOfYear;
  private int selectedWeekOfYear;
  private boolean needRefreshOnResume = false;

  /**
   * Month is 1-based here because initDate subtracts 1 before setting the calendar; a missing
   * extra falls back to today's year, month or day.
   */
  public static void startWithDate(Context context, int year, int month, int day) {
    Intent intent = new Intent(context, AccumlateShareActivity.class);
    intent.putExtra("year", year);
    intent.putExtra("month", month);
    intent.putExtra("day", day);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_accumulate_share);
    setTitle("分享预览");
    // initViews must run before initDate, because initDate ends in refreshDateLabel and
    // loadAccumulation, which use the views, preferences and disposables set up there.
    initViews();
    initListeners();
    initDate();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_share, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    } else if (id == ViewIds.action_share) {
      // Capturing and sharing only start once the save permission callback reports it granted.
      shareWithPermission();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is set only after a successful share, so check-in runs once on the first resume
    // after the share sheet and is cleared before the call.
    if (needRefreshOnResume) {
      needRefreshOnResume = false;
      MorningCheckIn.checkInByType(0);
    }
  }

  /**
   * 刷新时间范围显示文字
   */
  private void refreshDateLabel() {
    // 根据视图类型更新日期显示
    scopeType = preferences.getAccumulateType();
    // The range line starts hidden on every refresh, and only the week case turns it back on.
    timeScopeText.setVisibility(View.GONE);
    switch (scopeType) {
      case 0: // 年
        monthText.setText("" + year);
        break;
      case 1: // 月
        monthText.setText(TimeFormatter.formatMonthYearLabel(year, month, 0));
        break;
      case 2: // 周
        // 计算一个周的日期开始和结束
        selectedWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // A clone is used so that the field calendar keeps the selected date, which the month case
        // of loadAccumulation later reads.
        Calendar startCalendar = (Calendar) calendar.clone();
        // 设置日历到该周的周一
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
          // 如果当前是周日，则往前推6天
          startCalendar.add(Calendar.DAY_OF_MONTH, -6);
        } else {
          // 周一到周六，则减去(DAY_OF_WEEK-2)天可到周一
          startCalendar.add(Calendar.DAY_OF_MONTH, 2 - calendar.get(Calendar.DAY_OF_WEEK));
        }
        // For a Wednesday (DAY_OF_WEEK 4) the start moved by 2-4 = -2 days to Monday, and adding 6
        // below lands on Sunday; Calendar rolls months and years, so the start and end can fall in
        // different months or years.
        weekStartYear = startCalendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to match the 1-based months passed to the
        // week query and TimeFormatter.
        weekStartMonth = startCalendar.get(Calendar.MONTH) + 1;
        weekStartDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        // 设置日历到该周的周日
        startCalendar.add(Calendar.DAY_OF_MONTH, 6);
        weekEndYear = startCalendar.get(Calendar.YEAR);
        weekEndMonth = startCalendar.get(Calendar.MONTH) + 1;
        weekEndDay = startCalendar.get(Calendar.DAY_OF_MONTH);

        // The label number comes from Calendar.WEEK_OF_YEAR under the default locale's first day
        // of week, while the range above is always Monday to Sunday; "this week" needs both the
        // year and that week number to match today.
        if (currentYear == year && currentWeekOfYear == selectedWeekOfYear) {
          monthText.setText("本周");
        } else {
          monthText.setText(selectedWeekOfYear + "周");
        }
        timeScopeText.setText(TimeFormatter.formatDateDashed(weekStartYear, weekStartMonth, weekStartDay)
            + "至" + TimeFormatter.formatDateDashed(weekEndYear, weekEndMonth, weekEndDay));
        timeScopeText.setVisibility(View.VISIBLE);
        break;
      case 3: // 日
        // "Today" needs an exact match of year, month and day against the values captured in
        // initDate.
        if (currentYear == year && currentMonth == month && currentDay == day) {
          monthText.setText("今天");
        } else {
          monthText.setText(TimeFormatter.formatMonthDay(month, day));
        }
        break;
    }
    // The load has to come after the switch because the week query reads the week bounds computed
    // above.
    loadAccumulation();
  }

  /**
   * Recomputes chart and list from the cached recordAccumlateList (already holding the unrecorded
   * row) after a check change, without querying again; unlike loadAccumulation it catches nothing
   * and leaves checkedDefault alone.
   */
  private void refreshChecked() {
    Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
      @Override
      public void subscribe(ObservableEmitter<AccumlateResultData> e) throws Exception {
        AccumlateResultData resultData = new AccumlateResultData();
        // The cached list is passed by reference, so fillResultData works on the same rows the
        // last load produced.
        resultData.recordAccumlateList = recordAccumlateList;
        fillResultData(resultData);
        e.onNext(resultData);
        e.onComplete();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
        new Observer<AccumlateResultData>() {
          @Override
          public void onSubscribe(Disposable d) {
            disposables.add(d);
          }

          @Override
          public void onNext(AccumlateResultData resultData) {
            // An empty list leaves isSuccess false, and the chart and list then keep their
            // previous content.
            if (resultData.isSuccess) {
              totalMinites = resultData.totalMinites;
              recordAccumlateList = resultData.recordAccumlateList;
              recordTypeList = resultData.recordTypeList;
              updatePieChart(resultData);
              centerLayout.setVisibility(View.GONE);
              statisticsCenterLayout.setVisibility(View.VISIBLE);
              totalTimeText.setText(TimeFormatter.formatMinutesChinese(totalMinites));
              items.clear();
              items.addAll(resultData.timePieEntries);
              // The list scale is the charted total, meaning the sum of unchecked rows only, not
              // maxMinutes.
              entryProvider.setMaxMinutes(resultData.totalMinites);
              multiTypeAdapter.notifyDataSetChanged();
            }
          }

          @Override
          public void onError(Throwable t) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * The percentage is taken against totalMinites, the sum of unchecked rows, so it matches the
   * slice's share of the visible chart.
   */
  private void showCenterEntry(TimePieEntry pieEntry) {
    statisticsCenterLayout.setVisibility(View.GONE);
    centerLayout.setVisibility(View.VISIBLE);
    centerText.setText(pieEntry.getRecordType().getTypeName());
    centerText.setTextColor(pieEntry.getRecordType().getTypeColor());
    percentText.setText(
        TimeFormatter.formatMinutesChinese((int) pieEntry.getValue()) + "\n" + TimeFormatter.formatPercent(totalMinites, (int) pieEntry
            .getValue()));
    percentText.setTextColor(pieEntry.getRecordType().getTypeColor());
  }

  private void loadAccumulation() {
    // The index is reset because a new period's type order may differ, and onValueSelected sets it
    // again when a slice is tapped.
    selectedIndex = 0;
    Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
      @Override
      public void subscribe(ObservableEmitter<AccumlateResultData> e) throws Exception {
        AccumlateResultData resultData = new AccumlateResultData();
        try {
          switch (scopeType) {
            case 0: // 年
              resultData.recordAccumlateList = RecordDbManager.getInstance().getYearAccumulation(
                  year);
              break;
            case 1: // 月
              resultData.recordAccumlateList = RecordDbManager.getInstance().getMonthAccumulation(
                  year, month);
              break;
            case 2: // 周
              resultData.recordAccumlateList = RecordDbManager.getInstance().getWeekAccumulation(
                  weekStartYear, weekStartMonth, weekStartDay, weekEndYear, weekEndMonth,
                  weekEndDay);
              break;
            case 3: // 日
              resultData.recordAccumlateList = RecordDbManager.getInstance().getDayAccumulation(
                  year, month, day);
              break;
          }
          // Sum of recorded minutes across all types, used to size the synthetic unrecorded row.
          int usedMinites = 0;
          for (RecordAccumulate recordAccumlate : resultData.recordAccumlateList) {
            usedMinites += recordAccumlate.getTotalMinites();
          }
          // 获取最大时长
          switch (scopeType) {
            case 0: // 年
              // The year scope uses a fixed 365 days, which is 525600 minutes.
              maxMinutes = 365 * 24 * 60;
              break;
            case 1: // 月
              // The calendar holds the selected date, so a 30-day month gives 24*60*30 = 43200
              // minutes.
              maxMinutes = 24 * 60 * calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
              break;
            case 2: // 周
              maxMinutes = 7 * 24 * 60;
              break;
            case 3: // 日
              maxMinutes = 24 * 60;
              break;
            default:
              // 其他情况，最大时长为累计时长
              maxMinutes = totalMinites;
          }

          // 添加一条未记录
          if (resultData.recordAccumlateList.size() > 0) {
            RecordAccumulate accumulate = new RecordAccumulate();
            // Type id -1 marks the synthetic row: fillResultData gives it a grey type instead of a
            // database lookup, and checkedEntries keys it by -1.
            accumulate.setTypeId(-1L);
            if (maxMinutes > usedMinites) {
              accumulate.setTotalMinites(maxMinutes - usedMinites);
            } else {
              accumulate.setTotalMinites(0);
            }
            resultData.recordAccumlateList.add(accumulate);
          }
          fillResultData(resultData);
        } catch (Exception e1) {
          resultData.isSuccess = false;
        }
        e.onNext(resultData);
        e.onComplete();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
        new Observer<AccumlateResultData>() {
          @Override
          public void onSubscribe(Disposable d) {
            disposables.add(d);
          }

          @Override
          public void onNext(AccumlateResultData resultData) {
            if (resultData.isSuccess) {
              totalMinites = resultData.totalMinites;
              recordAccumlateList = resultData.recordAccumlateList;
              recordTypeList = resultData.recordTypeList;
              updatePieChart(resultData);
              centerLayout.setVisibility(View.GONE);
              statisticsCenterLayout.setVisibility(View.VISIBLE);
              totalTimeText.setText(TimeFormatter.formatMinutesChinese(totalMinites));
              items.clear();
              items.addAll(resultData.timePieEntries);
              // 默认选中最后一条（未记录）
              if (resultData.timePieEntries.size() > 0) {
                checkedEntries.put(-1L,
                    resultData.timePieEntries.get(resultData.timePieEntries.size() - 1));
                entryProvider.setSelectedMap(checkedEntries);
              }
              entryProvider.setMaxMinutes(resultData.totalMinites);
              multiTypeAdapter.notifyDataSetChanged();
              checkedDefault = false;
            } else {
              // After a failed load, the next successful load excludes the unrecorded row by
              // default again.
              checkedDefault = true;
            }
          }

          @Override
          public void onError(Throwable t) {

          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Rebuilds the chart data and list rows from result.recordAccumlateList, which must be non-null.
   * A checked row shows in the list but adds nothing to the slices or totalMinites; rows whose
   * type lookup returns null are dropped from both.
   */
  private void fillResultData(AccumlateResultData result) {
    // 预加载其余数据
    result.recordTypeList.clear();
    result.timePieEntries.clear();
    result.totalMinites = 0;
    if (result.recordAccumlateList.size() > 0) {
      result.entries.clear();
      result.entryColors.clear();
      for (int i = 0; i < result.recordAccumlateList.size(); i++) {
        RecordAccumulate recordAccumlate = result.recordAccumlateList.get(i);
        //下方的统计数据
        RecordType recordType = null;
        if (recordAccumlate.getTypeId() != -1) {
          recordType =
              RecordTypeDbManager.getInstance().findRecordTypeById(recordAccumlate.getTypeId());
        } else {
          // The synthetic type reuses id -1 so that checks and slice taps can match it like a real
          // type.
          recordType = new RecordType(-1L, "未记录", 0xffbebebe, 1, "", "0", 0, 0);
        }
        if (recordType != null) {
          result.recordTypeList.add(recordType);
          TimeEntry timeEntry = new TimeEntry(recordType, recordAccumlate.getTotalMinites());
          // 上次选中的条目状态，与本次的数据匹配
          if (checkedEntries.containsKey(recordAccumlate.getTypeId())) {
            timeEntry.setCheck(true);
          } else {
            // 首次加载时，未记录的条目不参与统计
            if (checkedDefault && recordAccumlate.getTypeId() == -1) {
              timeEntry.setCheck(true);
            } else {
              // With A at 120 and B at 60 unchecked and unrecorded at 1260 checked, the total is
              // 180 and the chart has two slices.
              result.totalMinites += recordAccumlate.getTotalMinites();
              result.entries.add(new TimePieEntry(recordType, recordAccumlate.getTotalMinites(),
                  recordType.getTypeName()));
              result.entryColors.add(recordType.getTypeColor());
              timeEntry.setCheck(false);
            }
          }
          result.timePieEntries.add(timeEntry);
        }
      }
      result.isSuccess = true;
    } else {
      result.isSuccess = false;
    }
  }

  private void shareWithPermission() {
    PermissionRequester.requestSavePermissions(activity,
        new PermissionRequester.PermissionCallback() {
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
   * Colors line up with slices by index because fillResultData adds both in the same branch.
   * Clearing the highlight drops any slice selected from earlier data.
   */
  private void updatePieChart(AccumlateResultData resultData) {
    PieDataSet dataSet = new PieDataSet(resultData.entries, "");
    dataSet.setDrawIcons(false);
    dataSet.setSliceSpace(1f);
    dataSet.setIconsOffset(new MPPointF(0f, 40f));
    dataSet.setSelectionShift(2f);
    dataSet.setColors(resultData.entryColors);
    PieData data = new PieData(dataSet);
    // The value formatter gets the charted total, so slice labels are relative to the unchecked
    // rows only.
    data.setValueFormatter(new PieValueFormatter(resultData.totalMinites));
    data.setValueTextSize(11f);
    data.setValueTextColor(Color.WHITE);
    pieChart.setData(data);
    pieChart.highlightValues(null);
    pieChart.invalidate();
  }

  private void captureAndShare() {
    // The progress dialog is shown first and the capture runs 300 ms later on the main thread;
    // hideDialog runs on every result, whether or not it succeeded.
    showMessageDialog("截图中...", true);
    MainThreadExecutor.postDelayed(new Runnable() {
      @Override
      public void run() {
        // 截图并分享
        ImageLoader.withView(shareContainer)
            .build()
            .setResultListener(new ShareSupport.ShareResultListener() {
              @Override
              public void onResult(boolean success, String savePath, Uri fileUri) {
                if (success) {
                  ShareHelper.showImageShareDialog(activity, fileUri, savePath);
                  // Set only when a share dialog was opened, so onResume runs check-in after the
                  // user comes back.
                  needRefreshOnResume = true;
                }
                hideDialog();
              }
            })
            .start();
      }
    }, 300);
  }

  @Override
  public void onNothingSelected() {

  }

  @Override
  public void onValueSelected(Entry e, Highlight highlight) {
    // Only TimePieEntry slices carry a record type. The loop searches the full type list, checked
    // rows included, so selectedIndex is a list position rather than a slice position, and if an
    // id repeats the last match wins.
    if (e instanceof TimePieEntry) {
      TimePieEntry pieEntry = (TimePieEntry) e;
      RecordType recordType = pieEntry.getRecordType();
      for (int i = 0; i < recordTypeList.size(); i++) {
        if (recordType.getTypeId() == recordTypeList.get(i).getTypeId()) {
          selectedIndex = i;
        }
      }
      showCenterEntry(pieEntry);
    }
  }

  protected void initListeners() {

  }

  /**
   * The today values must be read before the shared calendar is moved to the selected date below,
   * because refreshDateLabel compares against them.
   */
  protected void initDate() {
    currentYear = calendar.get(Calendar.YEAR);
    currentMonth = calendar.get(Calendar.MONTH) + 1;
    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    currentWeekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
    // 时间参数
    Intent intent = getIntent();
    year = intent.getIntExtra("year", currentYear);
    month = intent.getIntExtra("month", currentMonth);
    day = intent.getIntExtra("day", currentDay);
    // 选择的日期
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month - 1);
    calendar.set(Calendar.DAY_OF_MONTH, day);
    refreshDateLabel();
  }

  @Override
  public void onDestroy() {
    // Disposing cancels pending loads so their onNext callbacks do not touch views after destroy.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
    }
    super.onDestroy();
  }

  protected void initViews() {
    // Read here as well as in refreshDateLabel, which reads it again before every load.
    scopeType = preferences.getAccumulateType();
    disposables = new CompositeDisposable();
    // 分享截图区域
    shareContainer = findViewById(ViewIds.ll_share_container);
    // 顶部年份维度
    monthText = (TextView) findViewById(ViewIds.tv_current_month);
    // 统计图中间文字
    centerLayout = findViewById(ViewIds.ll_center);
    centerText = (AutofitTextView) findViewById(ViewIds.tv_center);
    percentText = (TextView) findViewById(ViewIds.tv_percent);
    timeScopeText = (TextView) findViewById(ViewIds.tv_time_scope);
    // 头部日期相关
    Calendar calendar = Calendar.getInstance();
    // DAY_OF_WEEK runs 1 (Sunday) to 7, so the index is 0 for Sunday through 6 for Saturday.
    int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    ((TextView) findViewById(ViewIds.date)).setText(DateUtils.formatChineseDate(calendar.getTime()));
    ((TextView) findViewById(ViewIds.week)).setText(DateUtils.getChineseWeekday(currentWeek));
    // 统计文字中间区域
    statisticsCenterLayout = findViewById(ViewIds.ll_statistics_center);
    // 总时间
    totalTimeText = (TextView) findViewById(ViewIds.tv_time_total);
    // 饼图
    pieChart = (PieChart) findViewById(ViewIds.chart1);
    pieChart.getDescription().setEnabled(false);
    pieChart.setExtraOffsets(5f, 10f, 5f, 5f);
    pieChart.setDragDecelerationFrictionCoef(0.95f);
    pieChart.setDrawHoleEnabled(true);
    pieChart.setHoleColor(Color.WHITE);
    pieChart.setTransparentCircleColor(Color.WHITE);
    pieChart.setTransparentCircleAlpha(110);
    pieChart.setHoleRadius(58f);
    pieChart.setTransparentCircleRadius(61f);
    pieChart.setDrawCenterText(true);
    pieChart.setDrawEntryLabels(true);
    pieChart.setUsePercentValues(false);
    pieChart.setRotationEnabled(false);
    // The Y animation runs for 1000 ms each time the chart first gets data after this call.
    pieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
    pieChart.setOnChartValueSelectedListener(this);
    pieChart.setEntryLabelColor(Color.WHITE);
    pieChart.setEntryLabelTextSize(12f);
    pieChart.getLegend().setEnabled(false);
    // This later call wins over the earlier setDrawEntryLabels(true), so slice name labels stay
    // off and only formatted values are drawn.
    pieChart.setDrawEntryLabels(false);
    pieChart.setUsePercentValues(false);
    // 统计区域
    entryProvider = new TimeEntryMultiCheckProvider(activity);
    // Checking and unchecking both take the provider's selected map as checkedEntries and
    // recompute, so the chart and totals follow the list; plain item clicks do nothing.
    entryProvider.setOnCheckListener(new TimeEntryMultiCheckProvider.MultiCheckListener() {
      @Override
      public void onItemClick(int pos) {

      }

      @Override
      public void onUnchecked() {
        checkedEntries = entryProvider.getSelectedMap();
        refreshChecked();
      }

      @Override
      public void onChecked() {
        checkedEntries = entryProvider.getSelectedMap();
        refreshChecked();
      }
    });
    multiTypeAdapter = new MultiTypeAdapter();
    multiTypeAdapter.register(TimeEntry.class, entryProvider);
    items = new Items();
    recordRecyclerView = (RecyclerView) findViewById(ViewIds.rv_time_entry);
    // The adapter keeps this Items instance, and the load callbacks clear and refill the same
    // instance before notifyDataSetChanged.
    multiTypeAdapter.setItems(items);
    recordRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recordRecyclerView.addItemDecoration(
        new ListSpacingItemDecoration(DensityUtils.dp2px(activity, 6f)));
    recordRecyclerView.setAdapter(multiTypeAdapter);
  }
}
