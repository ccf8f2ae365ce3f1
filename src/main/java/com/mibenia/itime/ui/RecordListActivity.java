/*
 * Lists one record type's records for a single day, chosen by the intent extras year, month, day
 * and typeId. loadRecords keeps the day's records of that type, turns each into a TimeSegment, and
 * puts a chart holder at position 0 followed by the Record rows. The holder class, picked from the
 * group mode preference, decides which registered provider draws the chart. Taps on chart segments
 * and on rows both open TimeRecordActions.editRecordOrOpenDialog for the same day. A
 * RecordChangeEvent, delivered on the main thread, reloads the list.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.RecordChangeEvent;
import app.growth.model.DayListHolder;
import app.growth.model.EventListHolder;
import app.growth.model.MemoListHolder;
import app.growth.model.SpiralItem;
import app.provider.CircularTimeProvider;
import app.provider.DoorTimelineProvider;
import app.provider.DoubleCircleTimeProvider;
import app.provider.SpiralProvider;
import app.provider.TimeLineRecordProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.statistics.RecordTypeStatisticsActivity;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.TimeSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class RecordListActivity extends BaseActivity {


    private MultiTypeAdapter adapter;
    private Items items;

    private int year, month, day;
    /**
     * Type whose records are shown; -1 stands for time with no record type, which also hides the
     * options menu.
     */
    private long typeId;
    private RecordType recordType;

    private void loadRecords() {

        // Needs items and adapter from setupRecycler, so it may only run after that.
        ArrayList<Record> records = RecordDbManager.getInstance().getReal24TimeLineRecord(year, month, day);
        if (records.size() == 0) {
            // The rest of the method still runs, leaving only the chart holder with no segments.
            finishWithTransition();
        }
        items.clear();
        List<TimeSegment> trackSegments = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            Record record = records.get(i);
            // Records of other types are skipped entirely, both from the chart and from the rows.
            if (record.getTypeId() == typeId) {
                TimeSegment segment = new TimeSegment();
                segment.record = record;
                // Start and end times become minute counts for the chart segment via
                // TimeFormatter.parseMinutes.
                segment.setStart(TimeFormatter.parseMinutes(record.getStartTime()));
                segment.setEnd(TimeFormatter.parseMinutes(record.getEndTime()));
                // Unrecorded time gets the default colour and a placeholder title without a
                // database lookup.
                if (record.getTypeId() == -1L) {
                    segment.setColor(ThemeColors.defaultColor);
                    segment.setTitle("未记录");
                } else {
                    RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
                    // A type that no longer exists falls back to the default colour and an
                    // unknown-type title.
                    if (recordType != null) {
                        segment.setColor(recordType.getTypeColor());
                        segment.setTitle(recordType.getTypeName());
                    } else {
                        segment.setColor(ThemeColors.defaultColor);
                        segment.setTitle("未知");
                    }
                }
                trackSegments.add(segment);

                items.add(record);
            }

        }
        // Group mode 0 gives MemoListHolder (circular chart), 2 gives DayListHolder (double
        // circle), and any other value gives EventListHolder (door timeline).
        int group = preferences.getGroupMode();
        if (group == 0) {
            MemoListHolder holder = new MemoListHolder();
            holder.items = trackSegments;
            // Inserted at index 0 so the chart sits above all record rows.
            items.add(0, holder);
        } else if (group == 2) {
            DayListHolder holder = new DayListHolder();
            holder.items = trackSegments;
            items.add(0, holder);
        } else {
            EventListHolder holder = new EventListHolder();
            holder.items = trackSegments;
            items.add(0, holder);
        }
        adapter.notifyDataSetChanged();
    }

    protected void initFromIntent() {
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        int nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int nowDay =  Calendar.getInstance().get(Calendar.DATE);
        // Missing extras read as 0.
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        day = getIntent().getIntExtra("day", 0);
        typeId = getIntent().getLongExtra("typeId", 0);
        recordType = RecordTypeDbManager.getInstance().findRecordTypeById(typeId);
        // A placeholder type is built when none is found, so the title and bar colour below still
        // have a name and colour.
        if (recordType == null) {
            recordType = new RecordType();
            recordType.setTypeName("未记录");
            recordType.setTypeColor(ThemeColors.defaultColor);
        }
        // Title suffix depends on how far the day is from today: today gets a today marker,
        // another day this month shows only the day (e.g. 5日), and other months show month and
        // day.
        if (nowYear == year && nowMonth == month && nowDay == day) {
            setTitle(recordType.getTypeName() + "(今天)");
        } else if (nowYear == year && nowMonth == month) {
            setTitle(recordType.getTypeName() + "(" + day + "日)");
        } else {

            setTitle(recordType.getTypeName() + "(" + month + "月" + day + "日)");
        }
        // Runs before setBarColor; loadRecords may already have called finishWithTransition on an
        // empty day.
        loadRecords();
        setBarColor(recordType.getTypeColor());
    }

    protected void setupExtras() {}

    protected void setupRecycler() {
        RecyclerView recyclerView = findViewById(ViewIds.recyclerView);
        items = new Items();
        //设置adapter类型
        adapter = new MultiTypeAdapter();

        // Row taps pass this activity's year, month and day rather than the record's own fields.
        TimeLineRecordProvider recordProvider = new TimeLineRecordProvider();
        recordProvider.setOnRecordClickListener(new TimeLineRecordProvider.OnRecordClickListener() {
            @Override
            public void onRecordClick(Record record, int position) {
                TimeRecordActions.editRecordOrOpenDialog(activity, record, year, month, day);
            }
        });

        CircularTimeProvider circularProvider = new CircularTimeProvider();
        circularProvider.setListener(new CircularTimeProvider.CircularSegmentListener() {
            @Override
            public void onSegmentClick(TimeSegment segment) {
               openRecordDetail(segment);
            }
        });
        SpiralProvider spiralProvider = new SpiralProvider();
        spiralProvider.setListener(new SpiralProvider.OnSpiralClickListener() {
        });
        DoorTimelineProvider doorTimelineProvider = new DoorTimelineProvider();
        doorTimelineProvider.setListener(new DoorTimelineProvider.TimelineListener() {
            @Override
            public void onSegmentSelected(TimeSegment segment) {
                openRecordDetail(segment);
            }
        });

        DoubleCircleTimeProvider doubleCircleProvider = new DoubleCircleTimeProvider();
        doubleCircleProvider.setListener(new DoubleCircleTimeProvider.TimeSegmentListener() {
            @Override
            public void onSegmentSelected(TimeSegment segment) {
                openRecordDetail(segment);
            }
        });

        // Each holder class maps to one provider, so the class chosen in loadRecords decides how
        // the chart is drawn.
        adapter.register(EventListHolder.class, doorTimelineProvider);
        adapter.register(MemoListHolder.class, circularProvider);
        adapter.register(SpiralItem.class, spiralProvider);
        adapter.register(DayListHolder.class, doubleCircleProvider);
        adapter.register(Record.class, recordProvider);

        adapter.setItems(items);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);


    }

    public void openRecordDetail(TimeSegment timeSegment) {
        TimeRecordActions.editRecordOrOpenDialog(activity, timeSegment.record, year, month, day);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_record_list);
        // setupRecycler must come before initFromIntent, because initFromIntent calls loadRecords,
        // which fills items and notifies adapter.
        setupRecycler();
        setupExtras();
        initFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (typeId != -1L) {
            getMenuInflater().inflate(MenuIds.menu_record_type_detail, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with EventBus.getDefault().register(this) in onCreate().
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordChangeEvent event) {
        // Rebuilds the whole list, including the chart holder, from the database.
        loadRecords();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
        } else if (item.getItemId() == ViewIds.action_report) {

            if (recordType != null) {
                // With at least one active subtype the subtype accumulation screen opens;
                // otherwise a dialog offers to open the type's detail screen to add one.
                if (RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(recordType.getTypeId()).size() >= 1) {
                    SubAccumulateActivity.start(activity, recordType);
                } else {//创建对话框提示是否添加分类
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("子分类统计图表，该时间类型没有子分类，是否前往添加？")
                            .positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Bundle bundle = new Bundle();
                            // The type is passed as a Serializable extra under the key recordType.
                            bundle.putSerializable("recordType", recordType);
                            launchActivityWithExtras(RecordTypeDetailActivity.class, bundle);
                        }
                    }).negativeText("取消").show();
                }
            }

        } else if (item.getItemId() == ViewIds.action_statistic) {
            if (VipUtils.canUseBasic()) {
                VipUtils.showVipDialog(activity);
            } else {
                RecordTypeStatisticsActivity.launch(activity, recordType);
            }
        }
        // Every branch falls through here, so the superclass also sees the item.
        return super.onOptionsItemSelected(item);
    }
}
