/*
 * Edits one TimePlanItem. onCreate sets the layout from layoutId and reads the item through
 * loadItem into the time, type and comment fields. It then wires the time pickers and type grids
 * to those same fields, and only saveItem writes them back before the insert or update and the
 * event. layoutId, loadItem, saveItem, deleteItem and checkTimes are the steps a subclass
 * overrides to use another table, while the pickers, the type grids and the save and delete flow
 * stay shared.
 */
package com.mibenia.itime.ui.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimePlanItemDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimePlanItem;
import com.mibenia.itime.fragment.dialog.PlanTimePickerDialog;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.provider.RecordSubTypeProvider;
import app.provider.RecordTypeProvider;
import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import event.PlanItemChangeEvent;
import event.TimePlanItemDeleteEvent;

import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Adds or edits one item of a time plan: its record type and sub type, its start and end time and
 * a comment. An item handed in without an id (an unplanned span of the plan's day) is added with
 * that span's times.
 */
public class AddPlanItemActivity extends BaseActivity {

    /**
     * Comes from the intent and decides between update and insert, and whether delete is offered.
     */
    protected boolean isEdit;
    /**
     * Record type and sub type currently picked; loadRecordTypes and loadSubTypes correct them to
     * ids that are on screen.
     */
    protected long timeId = -1;
    protected long subTimeId = -1;
    /**
     * Fallback times for an item that brings none; loadItem overwrites them with any non-empty
     * stored values.
     */
    protected String startTime = "00:00";
    protected String endTime = "01:00";
    protected EditText commentEdit;
    private TextView startTimeText;
    private TextView endTimeText;
    private RecyclerView typeRecycler;
    private RecyclerView subTypeRecycler;
    private View subTypeLayout;
    /**
     * The object that is saved or deleted; loadItem creates it and saveItem copies the fields into
     * it.
     */
    private TimePlanItem planItem;

    public static void start(Context context, Long planId, TimePlanItem item, boolean isEdit) {
        Intent intent = new Intent(context, AddPlanItemActivity.class);
        // The key is spelled this way in the writer and in both readers, the template screen
        // included, so any change must be made everywhere at once.
        intent.putExtra("palnId", planId);
        if (item != null) {
            intent.putExtra("planItem", item);
        }
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId comes before loadItem because loadItem looks up views of that layout, and
        // commentEdit is found first because loadItem fills it.
        setContentView(layoutId());
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        setTitle(isEdit ? "编辑" : "添加");
        commentEdit = findViewById(ViewIds.et_comment);
        // Must run before the time texts are set, as it fills startTime and endTime.
        loadItem();
        startTimeText = findViewById(ViewIds.tv_start_time);
        endTimeText = findViewById(ViewIds.tv_end_time);
        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
        startTimeText.setOnClickListener(v -> showTimePicker(true));
        endTimeText.setOnClickListener(v -> showTimePicker(false));
        typeRecycler = findViewById(ViewIds.rv_record_type);
        subTypeRecycler = findViewById(ViewIds.rv_record_subtype);
        subTypeLayout = findViewById(ViewIds.ll_subtype);
        View deleteButton = findViewById(ViewIds.btn_delete);
        deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> confirmDelete());
        findViewById(ViewIds.btn_save).setOnClickListener(v -> collectAndSave());
        // Runs after the recyclers and the sub type row are looked up, since it fills both.
        loadRecordTypes();
    }

    protected int layoutId() {
        return Layouts.activity_add_plan_item;
    }

    /** Reads the item handed in, or starts a new one, into the fields the screen edits. */
    protected void loadItem() {
        planItem = (TimePlanItem) getIntent().getSerializableExtra("planItem");
        if (planItem == null) {
            planItem = new TimePlanItem();
        }
        // A new item loses any id it brings, so an unplanned span of the day is inserted as a
        // fresh row under the given plan, stamped with the current time.
        if (!isEdit) {
            planItem.id = null;
            planItem.timePlanId = getIntent().getLongExtra("palnId", -1L);
            planItem.createDate = DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        // Type ids are copied unchecked; loadRecordTypes later swaps an id that is not in the
        // active list for the first type.
        timeId = planItem.timeId;
        subTimeId = planItem.subTimeId;
        if (!TextUtils.isEmpty(planItem.startTime)) startTime = planItem.startTime;
        if (!TextUtils.isEmpty(planItem.endTime)) endTime = planItem.endTime;
        commentEdit.setText(planItem.comment == null ? "" : planItem.comment);
    }

    protected void saveItem() {
        planItem.timeId = timeId;
        planItem.subTimeId = subTimeId;
        planItem.startTime = startTime;
        planItem.endTime = endTime;
        // The comment is trimmed, so one made only of spaces is saved empty.
        planItem.comment = commentEdit.getText().toString().trim();
        if (isEdit) {
            TimePlanItemDbManager.getInstance().update(planItem);
        } else {
            TimePlanItemDbManager.getInstance().insert(planItem);
        }
        // Posted after the insert or update call returns.
        EventBus.getDefault().post(new PlanItemChangeEvent());
    }

    protected void deleteItem() {
        TimePlanItemDbManager.getInstance().delete(planItem);
        EventBus.getDefault().post(new TimePlanItemDeleteEvent());
    }

    /** Refuses an end before the start, as the day's plan screen does. */
    protected boolean checkTimes() {
        // Equal times pass, so a zero-length item can be saved.
        if (TimeFormatter.parseMinutes(endTime) < TimeFormatter.parseMinutes(startTime)) {
            ToastUtils.show(activity, "结束时间必须大于开始时间哦~");
            return false;
        }
        return true;
    }

    private void collectAndSave() {
        // A refused time leaves the screen open with nothing written.
        if (!checkTimes()) return;
        saveItem();
        finish();
    }

    private void confirmDelete() {
        new MaterialDialog.Builder(activity)
                .title("删除")
                .content("确定删除该计划？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((dialog, which) -> {
                    // Delete happens only on the positive button; dismissing the dialog keeps the
                    // item.
                    dialog.dismiss();
                    deleteItem();
                    finish();
                })
                .show();
    }

    private void showTimePicker(boolean start) {
        PlanTimePickerDialog dialog = PlanTimePickerDialog.create(start ? "开始时间" : "结束时间",
                start ? startTime : endTime, !start);
        // The pick updates both the field that will be saved and its label; nothing is written
        // until save.
        dialog.setListener(time -> {
            if (start) {
                startTime = time;
                startTimeText.setText(time);
            } else {
                endTime = time;
                endTimeText.setText(time);
            }
        });
        dialog.show(getSupportFragmentManager(), "PlanTimePickerDialog");
    }

    /** Shows the active record types with the chosen one checked; a new item gets the first. */
    private void loadRecordTypes() {
        List<RecordType> types = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        int index = 0;
        for (int i = 0; i < types.size(); i++) {
            // With no match, index stays 0, so the first type is checked and taken; with repeated
            // ids the last match wins. An empty list leaves timeId as it was.
            if (types.get(i).getTypeId() == timeId) index = i;
        }
        if (!types.isEmpty()) timeId = types.get(index).getTypeId();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        RecordTypeProvider provider = new RecordTypeProvider(activity, index);
        provider.setClickListener(position -> {
            // Tapping the checked type does nothing; another type clears the sub type and rebuilds
            // this grid, which in turn reloads the sub types.
            if (types.get(position).getTypeId() != timeId) {
                timeId = types.get(position).getTypeId();
                subTimeId = -1;
                loadRecordTypes();
            }
        });
        adapter.register(RecordType.class, provider);
        adapter.setItems(new Items(types));
        // A new adapter and layout manager are set on every rebuild, and the checked index passed
        // to the provider is what moves the highlight.
        typeRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        typeRecycler.setAdapter(adapter);
        loadSubTypes();
    }

    /** Sub types of the chosen type after an "全部" entry (id -1, no sub type); hidden when none. */
    private void loadSubTypes() {
        List<RecordSubType> subTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(timeId);
        if (subTypes.isEmpty()) {
            // With no sub types nothing can be chosen, so any stale id is cleared.
            subTimeId = -1;
            subTypeLayout.setVisibility(View.GONE);
            return;
        }
        subTypeLayout.setVisibility(View.VISIBLE);
        RecordSubType all = new RecordSubType();
        all.setId(-1L);
        all.setColor("#FF000000");
        all.setTitle("全部");
        // The entry goes first, so index 0 is the fallback when the stored id matches none.
        subTypes.add(0, all);
        int index = 0;
        for (int i = 0; i < subTypes.size(); i++) {
            if (subTypes.get(i).getId() == subTimeId) index = i;
        }
        subTimeId = subTypes.get(index).getId();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        RecordSubTypeProvider provider = new RecordSubTypeProvider(activity, index);
        provider.setListener(position -> {
            // Any tap, even on the checked entry, stores its id and rebuilds this grid to move the
            // highlight.
            subTimeId = subTypes.get(position).getId();
            loadSubTypes();
        });
        adapter.register(RecordSubType.class, provider);
        adapter.setItems(new Items(subTypes));
        subTypeRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        subTypeRecycler.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_add_timplanitem, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // The menu's save takes the same path as the save button, time check included.
        if (item.getItemId() == ViewIds.action_save) {
            collectAndSave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
