/*
 * Shows one record type's per-month totals for a single year, with the year and type id taken from
 * the intent. loadData looks up the type, sets the title and bar colour, and fills the list. A
 * RefreshEvent received through EventBus rebuilds the list, and tapping a month opens
 * MonthDayRecordListActivity for it. When no months have records the screen closes itself.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.ActivityNavigator;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.adapter.YearMonthRecordAdapter;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.RefreshEvent;

/**
 * 显示一年内每月记录统计
 */
public class YearMonthRecordListActivity extends BaseActivity {

    private long typeId;
    private int year;

    private int currentYear;

    private ListView listView;

    private List accumulations;

    private YearMonthRecordAdapter adapter;

    private RecordType recordType;

    /**
     * Captured when the activity is created and used only to tell whether the requested year is
     * the current one.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading and unregistered in onDestroy, so refresh events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_year_month_record_list);
        // listView must be bound before the listener is attached and before loadData fills it.
        bindViews();
        setupListener();
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        } else {
            return false;
        }
    }

    protected void loadData() {
        year = getIntent().getIntExtra("year", 0);
        // A missing typeId reads as 0, which then goes through the same not-found check as any
        // unknown id.
        typeId = getIntent().getLongExtra("typeId", 0L);
        recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
        if (recordType == null) {//如果该类型不存在
            ToastUtils.showToast(this, "该类型不存在");
            finish();
        } else {
            currentYear = calendar.get(Calendar.YEAR);//当前年份
            // The current year gets the "(本年)" title; any other year shows the number, for example
            // "(2019年)".
            if (currentYear == year) {
                setTitle(recordType.getTypeName() + "(本年)");
            } else {
                setTitle(recordType.getTypeName() + "(" + year + "年)");
            }
            refreshList();
            setBarColor(recordType.getTypeColor());
        }
    }

    private void refreshList() {
        accumulations = RecordDbManager.getInstance().getYearMonthAccumulation(year, typeId);
        // An empty result closes the screen, for example when a refresh finds no records left for
        // that year and type.
        if (accumulations.size() == 0) {
            finishWithTransition();
        }
        adapter = new YearMonthRecordAdapter(this, accumulations);
        listView.setAdapter(adapter);
    }

    protected void setupListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("year", year);
                // The click reads the accumulations field at tap time, which is the list last
                // given to the adapter, so positions match after each refresh.
                bundle.putInt("month", ((RecordAccumulate)accumulations.get(position)).getMonth());
                bundle.putLong("typeId", typeId);
                ActivityNavigator.navigate(YearMonthRecordListActivity.this, MonthDayRecordListActivity.class, bundle);
            }
        });

    }

    protected void bindViews() {
        listView = (ListView) findViewById(ViewIds.list_view);
    }

}
