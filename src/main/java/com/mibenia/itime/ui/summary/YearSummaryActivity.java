/*
 * Shows minutes and counts summed per record type for a chosen year, or for a chosen year and
 * month when the summary type is nonzero. onCreate reads the summary type. initViews sets the
 * selection to the current year and month and wires the list adapter, then refreshTitle writes the
 * heading and calls loadRecords. loadRecords runs the database query on a new thread and sums into
 * a local array. On the main thread it copies those sums into fields, fills the list and switches
 * the view flipper. Tapping the heading opens a wheel dialog whose confirmation changes the
 * selection and reloads. Tapping a row drills into that type's subtypes when it has any, otherwise
 * into its comment screen.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.nlf.calendar.util.SolarUtil;

import app.res.ColorRes;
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

import java.util.Calendar;
import java.util.List;

import app.provider.SummaryAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class YearSummaryActivity extends BaseActivity {

    private TextView yearText;
    private TextView totalText;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * Starts true so the first load shows the loading child. A successful load sets it false, so
     * later reloads keep the list visible, and a failure sets it back to true.
     */
    private boolean loading = true;
    private RecyclerView recyclerView;
    private CompositeDisposable disposables;

    private Items items;
    private MultiTypeAdapter adapter;
    public List records;
    private SummaryAdapter binder;

    private int currentYear;
    private int currentMonth;
    /**
     * Months here are 1-based. currentYear and currentMonth are fixed to today in initViews, while
     * selectedYear and selectedMonth drive every query and change only when the picker dialog is
     * confirmed.
     */
    private int selectedYear;
    private int selectedMonth;

    /**
     * Minutes in the current year, e.g. 1440 × 365 = 525600; computed in loadRecords.
     */
    private int yearMinutes = 0;
    private int maxMinutes = 0;
    private int totalMinutes = 0;
    private int totalCount = 0;
    /**
     * Edited live by the wheel listeners and read back only on confirmation. Cancelling leaves
     * selectedYear and selectedMonth untouched, but the cancelled choice stays here and the next
     * dialog opens on it.
     */
    private Calendar pickedCalendar = Calendar.getInstance();
    private Calendar selectedCalendar = Calendar.getInstance();
    private int summaryType = 0;


    /**
     * Builds the year/month wheel dialog. Scrolling only edits pickedCalendar; the positive button
     * copies it into the selection, updates the heading and reloads.
     */
    private void showYearMonthPicker() {

        View view = getLayoutInflater().inflate(Layouts.dialog_year_month_choose, null);

        WheelYearPicker wheelYearPicker = view.findViewById(ViewIds.wp_year);
        WheelMonthPicker wheelMonthPicker = view.findViewById(ViewIds.wp_month);
        wheelYearPicker.setCurved(true);
        wheelYearPicker.setCyclic(true);
        // Years run from 2010 to the current year, and cyclic wheels wrap past either end.
        wheelYearPicker.setYearStart(2010);
        wheelYearPicker.setYearEnd(currentYear);
        wheelYearPicker.setItemTextColor(ColorRes.dark_grey);
        wheelYearPicker.setItemTextSize(DensityUtils.dpToPx(this, 20.0F));
        wheelYearPicker.setVisibleItemCount(3);

        wheelMonthPicker.setCurved(true);
        wheelMonthPicker.setCyclic(true);
        wheelMonthPicker.setItemTextColor(ColorRes.dark_grey);
        wheelMonthPicker.setItemTextSize(DensityUtils.dpToPx(this,20.0F));
        wheelMonthPicker.setVisibleItemCount(3);

        TypedValue typedValue = new TypedValue();
        // Resolves the theme's primary color; with reference resolution on, typedValue.data holds
        // the color int used for the selected item.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        wheelYearPicker.setSelectedItemTextColor(typedValue.data);
        wheelMonthPicker.setSelectedItemTextColor(typedValue.data);

        // In yearly mode the month wheel and its label are hidden, but pickedCalendar still keeps
        // a month, so selectedMonth is set on confirmation anyway.
        if(summaryType==0){
            wheelMonthPicker.setVisibility(View.GONE);
            view.findViewById(ViewIds.tv_month_tag).setVisibility(View.GONE);
        }
        try {
            int year = pickedCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so 0 (January) becomes 1 for the month wheel.
            int month = pickedCalendar.get(Calendar.MONTH)+1;
            wheelYearPicker.setSelectedYear(year);
            wheelMonthPicker.setSelectedMonth(month);
        } catch (Exception e) {

        }
        wheelYearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Integer year = (Integer) data;
                pickedCalendar.set(Calendar.YEAR, year);
            }
        });

        wheelMonthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                Integer month = (Integer) data;
                // Day 1 is set before the month so a lenient Calendar cannot roll over, e.g. day
                // 31 with February chosen would otherwise come out as early March.
                pickedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                pickedCalendar.set(Calendar.MONTH, month - 1);
            }
        });

        new MaterialDialog.Builder(this).customView(view, true).title("日期").positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // Both fields now refer to the same Calendar, so later wheel changes also
                        // change selectedCalendar. The queries only read the int copies taken
                        // here.
                        selectedCalendar = pickedCalendar;
                        selectedYear = selectedCalendar.get(Calendar.YEAR);
                        selectedMonth = selectedCalendar.get(Calendar.MONTH)+1;
                        if(summaryType==0) {
                            yearText.setText(selectedYear + "年");
                        }else{
                            yearText.setText(selectedYear + "年" + selectedMonth + "月");
                        }
                        // The heading and data are updated before the dialog is dismissed, and
                        // loadRecords runs asynchronously, so the dismissal is not delayed.
                        loadRecords();
                        materialDialog.dismiss();

                    }
                })
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

    /**
     * 跳转
     *
     * @param context
     */
    public static void start(Context context,int summaryType) {
        // The extra is read back under the same "summaryType" key in onCreate; 0 means yearly and
        // any other value monthly.
        Intent intent = new Intent(context, YearSummaryActivity.class);
        intent.putExtra("summaryType", summaryType);
        context.startActivity(intent);
    }

    /**
     * Queries per-type totals for the selection on a new thread and delivers one result to the
     * main thread; fields are only written from the main-thread callback.
     */
    public void loadRecords() {
        if (loading) {
            viewFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
        }

        // Shared between the worker and the observer: index 0 is the total minutes, index 1 the
        // first row's minutes and index 2 the total count.
        final int[] sums = new int[3];
        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) {
                AccumlateResultData data = new AccumlateResultData();
                try {
                    if(summaryType==0) {
                        data.recordAccumlateList = RecordDbManager.getInstance().getYearAccumulationAndCount(selectedYear);
                    }else{
                        data.recordAccumlateList = RecordDbManager.getInstance().getYearMonthAccumulationAndCount(selectedYear,selectedMonth);

                    }
                    sums[0] = 0;
                    sums[1] = 0;
                    sums[2] = 0;
                    // For rows of 300, 120 and 60 minutes with 4, 2 and 1 records this gives sums
                    // {480, 300, 7}.
                    if (data.recordAccumlateList.size() > 0) {
                        RecordAccumulate maxAccumulate = data.recordAccumlateList.get(0);
                        sums[1] = maxAccumulate.getTotalMinites();
                        for (RecordAccumulate accumulate : data.recordAccumlateList) {
                            sums[0] += accumulate.getTotalMinites();
                            sums[2] += accumulate.getCount();
                        }

                    }
                    // 计算1天的最多分钟（1440）
                    // 计算该年有多少天
                    boolean isLeapYear = SolarUtil.isLeapYear(currentYear);
                    // Uses the current year rather than the selected one.
                    yearMinutes = 1440 * (isLeapYear ? 366 : 365);

                    // A load counts as successful only with nonzero total minutes, so an empty
                    // list or all-zero rows show "--" and flipper child 2.
                    if (sums[0] != 0) {
                        data.isSuccess = true;
                    } else {
                        data.isSuccess = false;
                    }
                } catch (Exception e) {
                    data.isSuccess = false;
                }
                emitter.onNext(data);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumlateResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccumlateResultData value) {
                        // Copied before the success check, so a failed or empty load also
                        // overwrites the previous totals.
                        totalMinutes = sums[0];
                        maxMinutes = sums[1];
                        totalCount = sums[2];
                        if (value.isSuccess) {
                            totalText.setText("总记录：" + totalCount + "次，" + TimeFormatter.formatMinutesChinese(totalMinutes));
                            // Row clicks read this list by position, so it must match the order of
                            // items.
                            records = value.recordAccumlateList;
                            items.clear();
                            items.addAll(value.recordAccumlateList);
                            binder.setTotalMinutes(totalMinutes);
                            binder.setMaxMinutes(maxMinutes);

                            adapter.notifyDataSetChanged();
                            // Child 0 holds the list, child 1 the loading image and child 2 is
                            // shown on failure.
                            viewFlipper.setDisplayedChild(0);
                            loading = false;
                        } else {
                            totalText.setText("--");
                            viewFlipper.setDisplayedChild(2);
                            loading = true;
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
     * Used at startup to write the heading for the initial selection and trigger the first load.
     */
    protected void refreshTitle() {
        if(summaryType==0) {
            yearText.setText(selectedYear + "年");
        }else{
            yearText.setText(selectedYear + "年" + selectedMonth + "月");
        }
        loadRecords();
    }

    protected void setupExtras() {

    }

    protected void initViews() {
        // Must run before refreshTitle, which reads selectedYear and selectedMonth and needs the
        // views bound here.
        currentYear = currentCalendar.get(Calendar.YEAR);
        currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
        selectedYear = currentYear;
        selectedMonth = currentMonth;
        yearText = findViewById(ViewIds.tv_year);
        totalText = findViewById(ViewIds.tv_total);
        viewFlipper = findViewById(ViewIds.vf_container);
        loadingImage = findViewById(ViewIds.iv_loading);


        adapter = new MultiTypeAdapter();
        binder = new SummaryAdapter();
        binder.setListener(new SummaryAdapter.OnSummaryItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RecordAccumulate accumulate = (RecordAccumulate) records.get(position);
                final long typeId = accumulate.getTypeId();
                // A type with one or more subtypes opens the subtype breakdown for the same
                // selection and mode; otherwise the comment screen opens with mode 0.
                List<?> recordSubTypes = RecordSubTypeDbManager.getInstance().getRecordSubTypes(typeId);
                if (recordSubTypes.size() > 0) {
                    YearSubSummaryActivity.start(activity, summaryType,typeId, selectedYear,selectedMonth);
                } else {
                    // 跳转到总结界面
                    YearSummaryCommentActivity.start(activity, 0,summaryType, typeId, selectedYear,selectedMonth);
                }
            }
        });
        // The year heading is the only entry point to the picker dialog.
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearMonthPicker();
            }
        });
        adapter.register(RecordAccumulate.class, binder);

        items = new Items();
        recyclerView = findViewById(ViewIds.recyclerView);
        // 1. 设置数据
        adapter.setItems(items);

        // 2. 设置样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any load so onSubscribe can register each query's disposable.
        disposables = new CompositeDisposable();
        summaryType = getIntent().getIntExtra("summaryType", 0);
        if (summaryType == 0) {
            setTitle("年度总结");
        } else {
            setTitle("月度小结");
        }

        setContentView(Layouts.activity_year_summary);
        initViews();
        setupExtras();
        // refreshTitle both sets the heading and starts the first load.
        refreshTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_year_summary, menu);
        // The year-view action is offered only for the yearly summary.
        if(summaryType==0) {
            menu.findItem(ViewIds.action_year_view).setVisible(true);
        }else{
            menu.findItem(ViewIds.action_year_view).setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels a running query so its callback no longer touches views or fields.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        if (id == ViewIds.action_report) {
            // Opens the memo list for all types (-1) with the current mode and selection. Like the
            // year-view branch, it falls through to the superclass result below instead of
            // returning true.
            SummaryMemoListActivity.start(activity, -1, summaryType,selectedYear,selectedMonth,1);
        } else if (id == ViewIds.action_year_view) {
            // When canUseBasic returns true the VIP dialog is shown; otherwise the year view
            // opens.
            if(VipUtils.canUseBasic()){
                VipUtils.showVipDialog(activity);
            }else {
                SummaryYearViewActivity.start(activity);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
