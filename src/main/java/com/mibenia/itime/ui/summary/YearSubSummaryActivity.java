/*
 * Shows, for one record type, how its recorded minutes and counts split across its subtypes,
 * either for a whole year or, when the summary type is nonzero, for one month. onCreate reads the
 * type id, year, month and summary type from the launch intent and sets the title. It then calls
 * initViews, which wires a MultiTypeAdapter with a RecordSummaryProvider binder, and initData,
 * which starts loadRecords. loadRecords queries the database on a new thread and sums minutes and
 * counts into fields. On the main thread it fills the shared item list, hands the totals to the
 * binder and switches the view flipper. Tapping a row opens the comment screen for that row's
 * type.
 */
package com.mibenia.itime.ui.summary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.result.AccumlateResultData;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.viewflipper.FlippingImageView;
import com.mibenia.itime.view.viewflipper.MyViewFlipper;
import com.nlf.calendar.util.SolarUtil;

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

import app.provider.RecordSummaryProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class YearSubSummaryActivity extends BaseActivity {
    private int year;
    private int month;
    private TextView totalText;
    private MyViewFlipper viewFlipper;
    private FlippingImageView loadingImage;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Starts true so the first load shows the loading child. It becomes false after a successful
     * load, so later reloads keep the list visible while fetching, and returns to true after a
     * failure.
     */
    private boolean loading = true;
    private RecyclerView recyclerView;
    private CompositeDisposable disposables;

    private Items items;
    private MultiTypeAdapter adapter;
    /**
     * Holds the list from the last successful load; row clicks index into it by adapter position,
     * so it must be the same list that was copied into items.
     */
    public List records;

    private RecordSummaryProvider binder;
    public long recordTypeId;

    /**
     * Minutes in the requested year, computed in loadRecords, e.g. 1440 × 366 = 527040 for a leap
     * year and 1440 × 365 = 525600 otherwise.
     */
    private int maxMinutes = 0;
    /**
     * Minutes of the first returned row; loadRecords passes it to the binder as its maximum.
     */
    private int firstRecordMinutes = 0;
    private int totalMinutes = 0;
    private int totalCount = 0;
    private int summaryType = 0;

    /**
     * The extras keys must match those read in onCreate. A summaryType of 0 selects the yearly
     * query and any other value the monthly one; month is only used by the monthly query and the
     * detail screen.
     */
    public static void start(Context context,int summaryType, long recordTypeId, int year, int month) {
        Intent intent = new Intent(context, YearSubSummaryActivity.class);
        intent.putExtra("recordTypeId", recordTypeId);
        intent.putExtra("summary_type", summaryType);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        context.startActivity(intent);
    }

    public void loadRecords() {
        // The spinner is shown only while nothing has loaded yet or after a failure.
        if (loading) {
            viewFlipper.setDisplayedChild(1);
            loadingImage.startFlipping();
        }

        Observable.create(new ObservableOnSubscribe<AccumlateResultData>() {
            @Override
            public void subscribe(ObservableEmitter<AccumlateResultData> emitter) {
                AccumlateResultData resultData = new AccumlateResultData();
                try {
                    if(summaryType==0) {
                        resultData.recordAccumlateList = RecordDbManager.getInstance().getYearSubAccumulationAndCount(year, recordTypeId);
                    }else{
                        resultData.recordAccumlateList = RecordDbManager.getInstance().getYearMonthSubAccumulationAndCount(year,month, recordTypeId);
                    }
                    // Reset on the worker thread before summing so a reload does not add to the
                    // previous totals; the main-thread observer reads these fields after onNext.
                    totalMinutes = 0;
                    firstRecordMinutes = 0;
                    totalCount = 0;
                    // An empty list leaves all three totals at zero but still counts as success,
                    // so the list child is shown empty.
                    if (resultData.recordAccumlateList.size() > 0) {
                        RecordAccumulate firstRecordAccumulate = resultData.recordAccumlateList.get(0);
                        firstRecordMinutes = firstRecordAccumulate.getTotalMinites();
                        for (RecordAccumulate accumulate : resultData.recordAccumlateList) {
                            totalMinutes += accumulate.getTotalMinites();
                            totalCount += accumulate.getCount();
                        }

                    }
                    // 计算1天的最多分钟（1440）
                    // 计算该年有多少天
                    boolean isLeapYear = SolarUtil.isLeapYear(year);
                    maxMinutes = 1440 * (isLeapYear ? 366 : 365);
                    resultData.isSuccess = true;
                } catch (Exception e) {
                    resultData.isSuccess = false;
                }
                emitter.onNext(resultData);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccumlateResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracked so onDestroy can dispose it, which drops a result that arrives
                        // after the screen is gone.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(AccumlateResultData value) {
                        if (value.isSuccess) {
                            totalText.setText("总记录：" + totalCount + "次，" + TimeFormatter.formatMinutesChinese(totalMinutes));
                            records = value.recordAccumlateList;
                            items.clear();
                            items.addAll(value.recordAccumlateList);
                            binder.setTotalMinutes(totalMinutes);
                            // With rows of 300, 120 and 60 minutes the binder gets total 480 and
                            // max 300.
                            binder.setMaxMinutes(firstRecordMinutes);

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




    protected void initData() {
        loadRecords();
    }

    protected void setupExtras() {

    }

    protected void initViews() {
        totalText = findViewById(ViewIds.tv_total);
        viewFlipper = findViewById(ViewIds.vf_container);
        loadingImage = findViewById(ViewIds.iv_loading);


        adapter = new MultiTypeAdapter();
        binder = new RecordSummaryProvider();
        binder.setListener(new RecordSummaryProvider.RecordSummaryListener() {
            @Override
            public void onItemClick(int position) {
                // Positions line up with records because items was filled from the same list in
                // the same order.
                RecordAccumulate accumulate = (RecordAccumulate) records.get(position);
                final long typeId = accumulate.getTypeId();
                // Rows whose type id is -1 open nothing.
                if (typeId != -1) {
                    YearSummaryCommentActivity.start(activity, 1,summaryType, typeId, year,month);
                }
            }
        });
        // Every RecordAccumulate in items is rendered by this binder, so the binder's totals must
        // be set before notifyDataSetChanged.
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

        disposables = new CompositeDisposable();
        // Missing extras fall back to type -1, year 2022, month 1 and the yearly summary.
        recordTypeId = getIntent().getLongExtra("recordTypeId", -1);
        year = getIntent().getIntExtra("year", 2022);
        month = getIntent().getIntExtra("month", 1);
        summaryType = getIntent().getIntExtra("summary_type", 0);
        RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(recordTypeId);
        // With no matching type the method returns before setContentView, so no views are bound
        // and loadRecords never runs.
        if (recordType == null) {
            return;
        }
        if(summaryType==0) {
            setTitle("年度总结-" + recordType.getTypeName());
        }else{
            setTitle("月度小结-" + recordType.getTypeName());
        }


        // initViews must run after setContentView and before initData, because loadRecords uses
        // the flipper, items, adapter and binder it creates.
        setContentView(Layouts.activity_year_sub_summary);
        initViews();
        setupExtras();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_year_view, menu);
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
        // Cancels any running query so its callback no longer touches views or fields.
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

        if (id == ViewIds.action_year_view) {
            // When canUseBasic returns true the VIP dialog is shown; otherwise the year view opens
            // with type 1 for this record type.
            if(VipUtils.canUseBasic()){
                VipUtils.showVipDialog(activity);
            }else {
                SummaryYearViewActivity.startWithType(activity,1,recordTypeId);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
