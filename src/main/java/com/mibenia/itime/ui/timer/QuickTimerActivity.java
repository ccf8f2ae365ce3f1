/*
 * Lists the active record types in a three-column staggered grid, each carrying the minutes
 * recorded for it today, and starts timing for a tapped type. initViews creates the adapter and
 * its Items, and initData fills them through loadTypesWithTotals. That method runs again on record
 * or type change events, so the totals stay current while the screen is open. A tap goes to
 * recordTimeFor, which reopens a running timing instead of starting a second one.
 */
package com.mibenia.itime.ui.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.TypeRecordPicker;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.view.SpacesItemDecoration;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.provider.QuickTimerAdapter;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.event2.RecordTypeChangedEvent;
import event.RecordChangeEvent;

public class QuickTimerActivity extends BaseActivity {

    private MultiTypeAdapter typeAdapter;
    private RecyclerView recyclerView;
    private Items typeItems;
    private List recordTypes;

    /**
     * If a timing is already running, opens it and returns; otherwise hands the type to
     * TypeRecordPicker, as if it had been clicked there.
     */
    private void recordTimeFor(RecordType recordType) {
        if (TimingHelper.isTimingRunning()) {
            TimingHelper.openTiming(activity);
            return;
        }
        TypeRecordPicker recordSubTypeChooser = new TypeRecordPicker(activity, null);
        recordSubTypeChooser.onRecordTypeClicked(recordType);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, QuickTimerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Loads the active types and today's per-type totals, copies each total onto the type with the
     * same typeId, and refills the existing Items in place so the adapter set up in initViews
     * shows the change.
     */
    private void loadTypesWithTotals(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1: March reads as 2 and is passed as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        ArrayList<RecordAccumulate> dayAccumulations = new ArrayList<>();
        recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        dayAccumulations = RecordDbManager.getInstance().getDayAccumulation(year, month, day);
        for (RecordType recordType : (List<RecordType>) recordTypes) {
            for (RecordAccumulate accumulate : dayAccumulations) {
                // Types with no matching accumulation keep whatever totalMinites their loaded
                // object already holds.
                if (recordType.getTypeId() == accumulate.getTypeId()) {
                    recordType.totalMinites = accumulate.getTotalMinites();
                }
            }
        }
        // Needs initViews to have run first, because typeItems and typeAdapter are created there.
        typeItems.clear();
        typeItems.addAll(recordTypes);
        typeAdapter.notifyDataSetChanged();
    }

    protected void initData() {

        setTitle("快速计时");


        loadTypesWithTotals();

    }

    protected void initListeners() {


    }

    protected void initViews() {


        typeAdapter = new MultiTypeAdapter();
        recyclerView = (RecyclerView) findViewById(ViewIds.rv_habit_sub_project);

        QuickTimerAdapter quickTimerAdapter = new QuickTimerAdapter();
        quickTimerAdapter.setListener(new QuickTimerAdapter.TimerClickListener() {
            @Override
            public void onTimerClick(int position, RecordType type) {
                recordTimeFor(type);
            }
        });
        typeAdapter.register(RecordType.class, quickTimerAdapter);
        typeItems = new Items();
        typeAdapter.setItems(typeItems);

        // 设置布局管理器
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Converts 6dp to pixels for the item spacing; at a density of 3 this gives 18px.
        SpacesItemDecoration space = new SpacesItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(space);

        recyclerView.setAdapter(typeAdapter);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the change events refresh the
        // totals only while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_quick_timer);

        initViews();
        initListeners();
        initData();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_quick_timer, menu);


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent event) {
        loadTypesWithTotals();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {

            finishWithTransition();
            return true;

        } else if (item.getItemId() == ViewIds.action_setting) {
            // The settings action opens the list of type timers, which are created and edited in
            // AddTypeTimerActivity.
            TypeTimerListActivity.start(activity);
            return true;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        loadTypesWithTotals();
    }

}
