/*
 * Creates or edits a TypeTimer that ties a record type, and optionally one of its sub-types, to a
 * timing mode, a focus type and a set of durations. launch passes the timer and an edit flag as
 * intent extras. initViews reads them and seeds defaults for a new timer, then refreshTypes builds
 * the type grid and calls refreshSubTypes for the chosen type. Each selection is held both as an
 * index into the shown list and as a database id; lists are rebuilt from the database, so the id
 * is kept and the index is re-derived from it.
 */
package com.mibenia.itime.ui.timer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TypeTimerDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TypeTimer;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import java.util.List;

import app.provider.RecordSubTypeProvider;
import app.provider.RecordTypeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.event2.RecordSubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;
import event.TypeTimerChangedEvent;
import app.event2.SubTypeChangedEvent;

public class AddTypeTimerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Active record types as shown in the grid; the last entry is a synthetic edit button, not a
     * real type.
     */
    private List recordTypes;
    /**
     * Position of the selected type in recordTypes; refreshTypes keeps it in step with
     * selectedTypeId.
     */
    private int selectedTypeIndex = 0;
    private long selectedTypeId = -1;
    private View subTypeContainer;
    /**
     * Sub-types shown for the selected type: a synthetic "all" entry with id -1 at index 0, then
     * the real sub-types, then a synthetic edit button last.
     */
    private List recordSubTypes;
    private MultiTypeAdapter typeAdapter;
    private MultiTypeAdapter subTypeAdapter;
    private Items typeItems;
    private Items subTypeItems;
    private RecyclerView typeRecyclerView;
    private RecyclerView subTypeRecyclerView;
    private TypeTimer typeTimer;
    private TextView countDownText;

    /**
     * Selected sub-type id; -1 means the whole type (the "all" entry), and that value is what
     * saveTimer stores in that case.
     */
    private long selectedSubTypeId = -1;
    /**
     * Index into recordSubTypes, counted after the "all" entry has been inserted at position 0.
     */
    private int selectedSubTypeIndex = 0;
    private SwitchMultiButton timingTypeSwitch;
    private View tomatoSetLayout;
    private TextView sessionDurationText;
    private View tomatoSetLayout2;
    private TextView tvSmallBreak;
    private TextView tvBigBreak;
    private TextView tvSessionWorks;
    /**
     * Set from the isEdit extra; decides between update and insert on save and whether the delete
     * button is shown.
     */
    private boolean editMode;
    private SwitchMultiButton focusTypeSwitch;
    private TextView focusTypeTip;

    /**
     * Rebuilds the sub-type grid for selectedTypeId and turns selectedSubTypeId into an index in
     * the final list. Example: sub-types with ids 7 and 9 and a stored id of 9 give index 1 in the
     * loop, 2 after "all" is inserted, and the id is re-read as 9.
     */
    private void refreshSubTypes() {
        recordSubTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(selectedTypeId);

        if (recordSubTypes.size() > 0) {
            subTypeContainer.setVisibility(View.VISIBLE);
        } else {
            // Without sub-types the timer can only cover the whole type, so any earlier sub-type
            // choice is dropped before the section is hidden.
            selectedSubTypeId = -1;
            subTypeContainer.setVisibility(View.GONE);
            return;
        }
        // If the stored id is not found, the selection falls back to the whole type.
        if (selectedSubTypeId != -1) {
            // Starts at -1 so that "id not found" can be detected after the loop.
            selectedSubTypeIndex = -1;
            for (int i = 0; i < recordSubTypes.size(); i++) {
                if ((((RecordSubType) recordSubTypes.get(i)).getId() == selectedSubTypeId)) {
                    selectedSubTypeIndex = i;
                    break;
                }
            }
            // An id that does not belong to this type, such as one left over after the user
            // switched types, resets the choice to the whole type.
            if (selectedSubTypeIndex < 0 || selectedSubTypeIndex >= recordSubTypes.size()) {
                selectedSubTypeIndex = 0;
                selectedSubTypeId = -1;
            }
        }
        // Synthetic entry for the whole type; its id of -1 equals the "no sub-type" value, so
        // choosing it needs no special case.
        RecordSubType allSubType=new RecordSubType();
        allSubType.setId(-1L);
        allSubType.setColor("#FF000000");
        allSubType.setTitle("全部");
        recordSubTypes.add(0,allSubType);
// 考虑选中"全部"的情况
        if(selectedSubTypeId!=-1){
            // The insert at position 0 shifted every real sub-type down by one, so the found index
            // moves with it; with no sub-type chosen the "all" entry at 0 is selected.
            selectedSubTypeIndex++;
        }else{
            selectedSubTypeIndex=0;
        }
        // Re-reads the id from the final list so that index and id agree.
        if (recordSubTypes.size() > selectedSubTypeIndex) {
            selectedSubTypeId = ((RecordSubType) recordSubTypes.get(selectedSubTypeIndex)).getId();
        }

        // Edit button appended last; the listener recognises it only by its position.
        RecordSubType addSubType = new RecordSubType();
        addSubType.setColor("#FF556270");
        addSubType.setTitle("✎");
        recordSubTypes.add(addSubType);
        subTypeAdapter = new MultiTypeAdapter();
        subTypeItems = new Items();
        subTypeItems.addAll(recordSubTypes);
        RecordSubTypeProvider recordSubTypeProvider = new RecordSubTypeProvider(activity, selectedSubTypeIndex);
        recordSubTypeProvider.setListener(new RecordSubTypeProvider.RecordSubTypeListener() {
            @Override
            public void onSubTypeSelected(int index) {
                // A tap on the last entry opens the sub-type list editor for the current type and
                // leaves the selection unchanged.
                if (index == recordSubTypes.size() - 1) {//编辑按钮，跳转到编辑界面
                    RecordSubTypeListActivity.start(activity, ((RecordType) recordTypes.get(selectedTypeIndex)));
                    return;
                }
                // Picking index 0 sets the id to -1, so the timer then covers the whole type.
                selectedSubTypeIndex = index;
                selectedSubTypeId = ((RecordSubType) recordSubTypes.get(selectedSubTypeIndex)).getId();
                subTypeAdapter.notifyDataSetChanged();
            }
        });

        subTypeAdapter.register(RecordSubType.class, recordSubTypeProvider);
        subTypeAdapter.setItems(subTypeItems);
        subTypeRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        subTypeRecyclerView.setAdapter(subTypeAdapter);
    }

    /**
     * Reloads the active types, resolves selectedTypeId to an index, appends an edit button and
     * rebuilds the type grid, then rebuilds the sub-types, because they depend on the chosen type.
     */
    private void refreshTypes() {

        recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();

        // If the stored id is not in the list, selectedTypeIndex keeps its previous value.
        if (selectedTypeId != -1) {
            for (int i = 0; i < recordTypes.size(); i++) {
                if (((RecordType) recordTypes.get(i)).getTypeId() == selectedTypeId) {
                    selectedTypeIndex = i;
                    break;
                }
            }
        }
        // Range guard: for example, a stored index of 5 after the list shrank to 3 types falls
        // back to the first type.
        if (selectedTypeIndex >= recordTypes.size()) {
            selectedTypeIndex = 0;
        }
        // With no active types the loop is skipped and selectedTypeId keeps its old value.
        if (recordTypes.size() > selectedTypeIndex) {
            selectedTypeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
        }


        //添加 最后一个作为编辑按钮，逻辑处理的时候仍然要记得去除这个虚拟的分类
        RecordType addModel = new RecordType();
        addModel.setTypeColor(ThemeColors.EDIT_BUTTON_COLOR);
        addModel.setTypeName("✎");
        recordTypes.add(addModel);


        typeAdapter = new MultiTypeAdapter();

        typeItems = new Items();
        typeItems.addAll(recordTypes);
        RecordTypeProvider recordTypeProvider = new RecordTypeProvider(activity, selectedTypeIndex);
        recordTypeProvider.setClickListener(new RecordTypeProvider.RecordTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checked before the range test because the edit button occupies the last valid
                // position.
                if (position == (recordTypes.size() - 1)) {//编辑按钮，跳转到编辑界面
                    ActivityNavigator.open(activity, RecordTypeListActivity.class, null);
                    return;
                }
                if (position < 0 || position >= recordTypes.size()) {
                    return;
                }
                selectedTypeIndex = position;
                selectedTypeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
                typeAdapter.notifyDataSetChanged();

                // The previous selectedSubTypeId usually belongs to the old type, so
                // refreshSubTypes falls back to the whole type.
                refreshSubTypes();
            }
        });
        typeAdapter.register(RecordType.class, recordTypeProvider);
        typeAdapter.setItems(typeItems);

        // Four columns, the same as the sub-type grid.
        typeRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        typeRecyclerView.setAdapter(typeAdapter);

        refreshSubTypes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before refreshTypes: it finds the recycler views and copies the
        // timer's ids into the selection fields that refreshTypes resolves.
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_type_timer);
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        initData();
        refreshTypes();
    }

    private void saveTimer() {

        // Type 0 marks a timer for the whole type and 1 one bound to a specific sub-type; in the
        // first case subTimeId is stored as -1.
        typeTimer.type = 0;
        typeTimer.setTimeId(selectedTypeId);

        if (selectedSubTypeId != -1) {
            typeTimer.type = 1;
        }
        typeTimer.setSubTimeId(selectedSubTypeId);
        // In edit mode the TypeTimer taken from the intent is updated; otherwise a new row is
        // inserted.
        if (editMode) {
            TypeTimerDbManager.getInstance().update(typeTimer);
        } else {
            TypeTimerDbManager.getInstance().insert(typeTimer);
        }
        TypeTimerChangedEvent typeTimerChangedEvent=new TypeTimerChangedEvent();

        // Posted before finish so that screens subscribed to the event can reload their timer
        // lists.
        EventBus.getDefault().post(typeTimerChangedEvent);
        finish();
    }

    /**
     * Asks for confirmation before deleting; it is reachable only in edit mode, where the delete
     * button is visible.
     */
    private void confirmDelete() {
        new MaterialDialog.Builder(activity)
                .title("删除")
                .content("确定要删除吗？")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        TypeTimerDbManager.getInstance().delete(typeTimer);
                        TypeTimerChangedEvent typeTimerChangedEvent=new TypeTimerChangedEvent();

                        EventBus.getDefault().post(typeTimerChangedEvent);
                        dialog.dismiss();
                        finish();
                    }
                }).negativeText("取消").show();
    }

    protected void initData() {

    }

    /**
     * typeTimer may be null for a new timer, in which case no extra is added and initViews builds
     * a timer with defaults.
     */
    public static void launch(Context context, TypeTimer typeTimer, boolean isEdit) {
        Intent intent = new Intent(context, AddTypeTimerActivity.class);
        if (typeTimer != null) {
            intent.putExtra("typeTimer", typeTimer);
        }
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    protected void initListeners() {

    }

    protected void initViews() {
        editMode = getIntent().getBooleanExtra("isEdit", false);
        typeTimer = (TypeTimer) getIntent().getSerializableExtra("typeTimer");
        if (editMode) {
            setTitle("编辑分类计时方式");
        } else {
            setTitle("添加分类计时方式");
        }
        typeRecyclerView = (RecyclerView) findViewById(ViewIds.rv_record_type);
        subTypeContainer = findViewById(ViewIds.ll_subtype);
        subTypeRecyclerView = (RecyclerView) findViewById(ViewIds.rv_record_subtype);
        // Defaults for a new timer: timing mode 0, a 25-minute countdown and tomato session, 5-
        // and 15-minute breaks, a long break after 4 sessions, and focus type 1.
        if (typeTimer == null) {
            typeTimer = new TypeTimer();
            typeTimer.timingType = 0;
            typeTimer.countDownTime = 25;
            typeTimer.tomatoSession = 25;
            typeTimer.tomatoSmallBreak = 5;
            typeTimer.tomatoBigBreak = 15;
            typeTimer.tomatoWorkSession = 4;
            typeTimer.focusType = 1;
        }

        View deleteBtn = findViewById(ViewIds.deleteBtn);
        if (editMode) {
            setTitle("编辑");
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete();
                }
            });
        } else {
            deleteBtn.setVisibility(View.GONE);

        }
        tomatoSetLayout = findViewById(ViewIds.ll_tomato_set);
        tomatoSetLayout2 = findViewById(ViewIds.ll_tomato_set2);
        timingTypeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_time_type);
        countDownText = (TextView) findViewById(ViewIds.tv_count_down_time);
        sessionDurationText = (TextView) findViewById(ViewIds.tv_session_duration);

        tvSmallBreak = (TextView) findViewById(ViewIds.tv_small_break);
        tvBigBreak = (TextView) findViewById(ViewIds.tv_big_break);
        tvSessionWorks = (TextView) findViewById(ViewIds.tv_session_works);
        focusTypeSwitch = (SwitchMultiButton) findViewById(ViewIds.smb_focus_type);
        focusTypeTip = (TextView) findViewById(ViewIds.tv_focus_type_tip);


        // All five value fields share onClick, which opens the number dialog for the tapped field.
        sessionDurationText.setOnClickListener(this);
        countDownText.setOnClickListener(this);
        tvSmallBreak.setOnClickListener(this);
        tvBigBreak.setOnClickListener(this);
        tvSessionWorks.setOnClickListener(this);
        // Fills each field from the timer so that edit mode shows the stored values.
        sessionDurationText.setText(TimeFormatter.formatMinutesChinese(typeTimer.tomatoSession));
        countDownText.setText(TimeFormatter.formatMinutesChinese(typeTimer.countDownTime));
        tvSmallBreak.setText(TimeFormatter.formatMinutesChinese(typeTimer.tomatoSmallBreak));
        tvBigBreak.setText(TimeFormatter.formatMinutesChinese(typeTimer.tomatoBigBreak));
        tvSessionWorks.setText(String.valueOf(typeTimer.tomatoWorkSession));

        timingTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String name) {
                // Mode 2 shows both tomato setting rows, mode 1 shows only the countdown duration,
                // and mode 0 shows neither.
                typeTimer.timingType = position;
                if (typeTimer.timingType == 2) {
                    tomatoSetLayout.setVisibility(View.VISIBLE);
                    tomatoSetLayout2.setVisibility(View.VISIBLE);
                } else {
                    tomatoSetLayout.setVisibility(View.GONE);
                    tomatoSetLayout2.setVisibility(View.GONE);
                }
                if (typeTimer.timingType == 1) {
                    countDownText.setVisibility(View.VISIBLE);
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            }
        });
        timingTypeSwitch.setSelectedTab(typeTimer.timingType);
        // Seeds the selection with the timer's ids; refreshTypes and refreshSubTypes resolve them
        // to indexes later in onCreate.
        selectedTypeId = typeTimer.timeId;
        selectedSubTypeId = typeTimer.subTimeId;

        focusTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String name) {
                // Tab 0 sets focus type 0 and shows the tip; any other tab sets focus type 1 and
                // hides it.
                if (position == 0) {
                    typeTimer.setFocusType(0);
                    focusTypeTip.setVisibility(View.VISIBLE);
                } else {
                    typeTimer.setFocusType(1);
                    focusTypeTip.setVisibility(View.GONE);
                }
            }


        });
        // Focus type 0 selects tab 0 and any other value selects tab 1, matching the listener
        // above.
        if (typeTimer.getFocusType() == 0) {
            focusTypeSwitch.setSelectedTab(0);
        } else {
            focusTypeSwitch.setSelectedTab(1);
        }


    }

    /**
     * Opens a numeric dialog prefilled with the current value of the field behind viewId and
     * writes the accepted number to typeTimer and to that field's text. Example: tapping the
     * short-break field with 5 stored shows "5", and entering 8 sets tomatoSmallBreak to 8 and
     * redraws its label.
     */
    public void showNumberInput(final int viewId) {
        int lastValue = 0;
        String title = "";
        String placeholder = "请输入时长（分钟）";
        if (viewId == ViewIds.tv_count_down_time) {
            lastValue = typeTimer.countDownTime;
            title = "设置倒计时长";
        } else if (viewId == ViewIds.tv_session_duration) {
            lastValue = typeTimer.tomatoSession;
            title = "设置番茄时长";
        } else if (viewId == ViewIds.tv_small_break) {
            lastValue = typeTimer.tomatoSmallBreak;
            title = "设置短休息时长";
        } else if (viewId == ViewIds.tv_session_works) {
            lastValue = typeTimer.tomatoWorkSession;
            title = "多少番茄后进入长休息";
            placeholder = "请输入番茄数";

        } else if (viewId == ViewIds.tv_big_break) {
            lastValue = typeTimer.tomatoBigBreak;
            title = "设置长休息时长";
        }
        // The input is limited to digits and to one to three characters, so an accepted value lies
        // between 1 and 999.
        new MaterialDialog.Builder(activity)
                .title(title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .input(placeholder, String.valueOf(lastValue), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Input such as "0" or "000" parses to 0 and shows a warning instead; the
                        // warning for the session count speaks of tomatoes rather than minutes.
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int time = 0;
                            time = Integer.parseInt(input.toString());
                            if (viewId == ViewIds.tv_count_down_time) {
                                typeTimer.countDownTime = time;
                                countDownText.setText(TimeFormatter.formatMinutesChinese(typeTimer.countDownTime));

                            } else if (viewId == ViewIds.tv_session_duration) {
                                typeTimer.tomatoSession = time;
                                sessionDurationText.setText(TimeFormatter.formatMinutesChinese(typeTimer.tomatoSession));
                            } else if (viewId == ViewIds.tv_small_break) {
                                typeTimer.tomatoSmallBreak = time;
                                tvSmallBreak.setText(TimeFormatter.formatMinutesChinese(typeTimer.tomatoSmallBreak));
                            } else if (viewId == ViewIds.tv_session_works) {
                                typeTimer.tomatoWorkSession = time;
                                tvSessionWorks.setText(String.valueOf(typeTimer.tomatoWorkSession));
                            } else if (viewId == ViewIds.tv_big_break) {
                                typeTimer.tomatoBigBreak = time;
                                tvBigBreak.setText(TimeFormatter.formatMinutesChinese(typeTimer.tomatoBigBreak));
                            }
                        } else {
                            if (viewId == ViewIds.tv_session_works) {
                                ToastUtils.show(activity, "番茄数不能少于1");
                            } else {
                                ToastUtils.show(activity, "时长不能少于1分钟");
                            }
                        }

                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Routes each value-field tap to showNumberInput with the tapped view's id, which selects
        // both the dialog title and the field to write.
        if (v.getId() == ViewIds.tv_count_down_time) {
            showNumberInput(v.getId());
        } else if (v.getId() == ViewIds.tv_session_duration) {
            showNumberInput(v.getId());
        } else if (v.getId() == ViewIds.tv_small_break) {
            showNumberInput(v.getId());
        } else if (v.getId() == ViewIds.tv_session_works) {
            showNumberInput(v.getId());
        } else if (v.getId() == ViewIds.tv_big_break) {
            showNumberInput(v.getId());
        } else if (v.getId() == ViewIds.tv_shot_target_time) {
            showNumberInput(v.getId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_todo_detail, menu);
        return true;

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no event handler runs on a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        refreshSubTypes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else if (item.getItemId() == ViewIds.action_save) {
            // saveTimer finishes the activity itself after storing the timer and posting the
            // change event.
            saveTimer();

            return false;

        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event) {
        refreshSubTypes();
    }

    /**
     * A type change rebuilds both grids, because refreshTypes ends by calling refreshSubTypes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        refreshTypes();
    }
}
