package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.TodoUpdatedEvent;
import app.event2.RecordSubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;

import app.provider.RecordSubTypeProvider;
import app.provider.RecordTypeProvider;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so the tappable value texts registered in initView all share one
 * dispatcher, onClick.
 */
public class AddRealTodoActivity extends com.mibenia.itime.BaseActivity implements View.OnClickListener {

    /**
     * The to-do on screen; every switch listener and dialog callback changes it in place, so
     * saveTodo stores whatever state it holds at that moment.
     */
    private com.mibenia.itime.db.table.RealTodo realTodo;
    private EditText titleEdit;
    private RecyclerView recordTypeRecycler;
    private MultiTypeAdapter recordTypeAdapter;
    private Items recordTypeItems;
    /**
     * Active record types from the database plus one trailing edit entry, so its last index opens
     * the type list screen instead of selecting a type.
     */
    private List recordTypes;
    /**
     * Decides between update and insert in saveTodo, and sets the edit title.
     */
    private boolean isEdit;
    private View subTypeLayout;
    private RecyclerView recordSubTypeRecycler;
    private MultiTypeAdapter recordSubTypeAdapter;
    private Items recordSubTypeItems;
    /**
     * When not empty, it holds an "all" entry with id -1 at index 0, then the database sub-types,
     * then an edit entry at the end.
     */
    private List recordSubTypes;
    private SwitchMultiButton growthSwitch;
    private SwitchMultiButton timeTypeSwitch;
    private TextView countDownTimeText;
    private TextView sessionDurationText;
    private TextView smallBreakText;
    private TextView bigBreakText;
    private TextView sessionWorksText;
    private View tomatoSetLayout;
    private View tomatoSet2Layout;
    private View targetPreLayout;
    private View longTargetLayout;
    private TextView longTargetEndDateText;
    private TextView longTargetStartDateText;
    private TextView longTargetTimeText;
    private SwitchMultiButton targetTypeSwitch;
    private TextView amountTypeText;
    /**
     * Position of the highlighted type in recordTypes; it survives reloads and is reset to 0 when
     * the list has shrunk below it.
     */
    private int recordTypeIndex = 0;
    /**
     * -1 means no type; initView overwrites it with realTodo.timeId before loadRecordTypes reads
     * it.
     */
    private long selectedTypeId = -1;
    /**
     * -1 stands for the "all" entry, or for a type that has no sub-types.
     */
    private long selectedSubTypeId = -1;
    /**
     * Unit picked in the amount-type dialog but not yet accepted; it is copied to
     * realTodo.targetAmountType only by the dialog's positive button.
     */
    private int amountType;
    /**
     * Index into recordSubTypes after the "all" entry has been inserted, so 0 means "all".
     */
    private int subTypeIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_real_todo);
        // Registered before the grids are built so that type and sub-type changes made on other
        // screens reload the grids while this one is open; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setTitle("添加待办");
        // initView must run before loadRecordTypes because it copies the saved type ids from
        // realTodo, which the loaders use to pick the first highlight.
        initView();
        initListeners();
        initData();
        loadRecordTypes();

    }

    /**
     * Rebuilds the sub-type grid for selectedTypeId and works out which entry is highlighted.
     * Example: sub-types [A(7), B(9)] with selectedSubTypeId 9 give subTypeIndex 1; inserting
     * "all" at 0 shifts it to 2, so B stays highlighted in [all, A, B, ✎]. With selectedSubTypeId
     * -1 the index becomes 0 and "all" is highlighted.
     */
    private void loadRecordSubTypes() {
        recordSubTypes = com.mibenia.itime.db.manager.RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(selectedTypeId);
        if (recordSubTypes.size() > 0) {
            subTypeLayout.setVisibility(View.VISIBLE);
            // If no sub-type matches, subTypeIndex is -1, so the shift below lands on "all".
            if (selectedSubTypeId != -1) {
                subTypeIndex = -1;
                for (int i = 0; i < recordSubTypes.size(); i++) {
                    com.mibenia.itime.db.table.RecordSubType tmp = (com.mibenia.itime.db.table.RecordSubType) recordSubTypes.get(i);
                    if (tmp.getId() == selectedSubTypeId) {
                        subTypeIndex = i;
                        break;
                    }
                }
                if (subTypeIndex >= recordSubTypes.size()) {
                    subTypeIndex = 0;
                }
            }

            // 添加一个全部tag
            com.mibenia.itime.db.table.RecordSubType addRecordSubType = new com.mibenia.itime.db.table.RecordSubType();
            addRecordSubType.setId(-1L);
            addRecordSubType.setColor("#FF000000");
            addRecordSubType.setTitle("全部");
            // Inserting at index 0 moves every real sub-type one place right, which the index
            // shift just below makes up for.
            recordSubTypes.add(0, addRecordSubType);
            if (selectedSubTypeId != -1) {
                subTypeIndex += 1;
            } else {
                subTypeIndex = 0;
            }

            // Reads the id back from the final list, so a stored id that matched nothing becomes
            // -1, the id of the "all" entry.
            if (recordSubTypes.size() > subTypeIndex) {
                selectedSubTypeId = ((com.mibenia.itime.db.table.RecordSubType) recordSubTypes.get(subTypeIndex)).getId();
            }

            // 添加一个编辑tag
            addRecordSubType = new com.mibenia.itime.db.table.RecordSubType();
            addRecordSubType.setColor("#FF556270");
            addRecordSubType.setTitle("✎");
            recordSubTypes.add(addRecordSubType);

            // A new adapter and provider are built on every call, so the provider gets the freshly
            // resolved subTypeIndex as its first highlight.
            recordSubTypeAdapter = new MultiTypeAdapter();
            recordSubTypeItems = new Items();
            recordSubTypeItems.addAll(recordSubTypes);

            RecordSubTypeProvider recordSubTypeProvider = new RecordSubTypeProvider(activity, subTypeIndex);
            recordSubTypeProvider.setListener(new RecordSubTypeProvider.RecordSubTypeListener() {
                @Override
                public void onSubTypeSelected(int pos) {
                    // The last position is the edit entry; it opens the sub-type list of the
                    // current type instead of changing the selection, and changes made there come
                    // back through the sub-type events handled below.
                    if (pos == recordSubTypes.size() - 1) {
                        RecordSubTypeListActivity.start(activity, (com.mibenia.itime.db.table.RecordType) recordTypes.get(recordTypeIndex));
                    } else {
                        subTypeIndex = pos;
                        selectedSubTypeId = ((com.mibenia.itime.db.table.RecordSubType) recordSubTypes.get(subTypeIndex)).getId();
                        // Redraws every cell once the selection has moved.
                        recordSubTypeAdapter.notifyDataSetChanged();
                    }
                }
            });
            recordSubTypeAdapter.register(com.mibenia.itime.db.table.RecordSubType.class, recordSubTypeProvider);
            recordSubTypeAdapter.setItems(recordSubTypeItems);
            GridLayoutManager layoutManager1 = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
            recordSubTypeRecycler.setLayoutManager(layoutManager1);
            recordSubTypeRecycler.setAdapter(recordSubTypeAdapter);
        } else {
            selectedSubTypeId = -1;
            subTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the active record types, highlights the one whose typeId equals selectedTypeId, adds
     * the edit entry, rebuilds the grid and then rebuilds the sub-type grid for the chosen type.
     * If no typeId matches, recordTypeIndex keeps its earlier value, reset to 0 when out of range.
     */
    private void loadRecordTypes() {

        recordTypes = com.mibenia.itime.db.manager.RecordTypeDbManager.getInstance().getActiveRecordTypes();

        if (selectedTypeId != -1) {
            for (int i = 0; i < recordTypes.size(); i++) {
                com.mibenia.itime.db.table.RecordType tmp = (com.mibenia.itime.db.table.RecordType) recordTypes.get(i);
                if (tmp.getTypeId() == selectedTypeId) {
                    recordTypeIndex = i;
                    break;
                }
            }
        }

        // Handles a list that has shrunk since the index was last set; for example, index 5 with
        // only 3 types becomes 0.
        if (recordTypeIndex >= recordTypes.size()) {
            recordTypeIndex = 0;
        }

        // Skipped when there are no active types, which leaves selectedTypeId as it was.
        if (recordTypes.size() > recordTypeIndex) {
            selectedTypeId = ((com.mibenia.itime.db.table.RecordType) recordTypes.get(recordTypeIndex)).getTypeId();
        }

        //添加一个编辑tag
        com.mibenia.itime.db.table.RecordType addRecordType = new com.mibenia.itime.db.table.RecordType();
        addRecordType.setTypeColor(ThemeColors.EDIT_TYPE_COLOR);
        addRecordType.setTypeName("✎");
        // Added after the index and id are settled, so the edit entry can never be the first
        // selection.
        recordTypes.add(addRecordType);

        recordTypeAdapter = new MultiTypeAdapter();
        recordTypeItems = new Items();
        recordTypeItems.addAll(recordTypes);
        RecordTypeProvider recordTypeProvider = new RecordTypeProvider(activity, recordTypeIndex);
        recordTypeProvider.setClickListener(new RecordTypeProvider.RecordTypeClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The last position is the edit entry; it opens the record-type list, and edits
                // made there come back as RecordTypeChangedEvent.
                if (pos == recordTypes.size() - 1) {
                    ActivityNavigator.launch(activity, RecordTypeListActivity.class, null);
                } else if (pos >= 0 && pos < recordTypes.size()) {
                    recordTypeIndex = pos;
                    selectedTypeId = ((com.mibenia.itime.db.table.RecordType) recordTypes.get(recordTypeIndex)).getTypeId();
                    recordTypeAdapter.notifyDataSetChanged();
                    // Sub-types depend on the type, so their grid is rebuilt; the
                    // selectedSubTypeId still set keeps its highlight if the new type has a
                    // matching sub-type, and otherwise the highlight falls back to "all".
                    loadRecordSubTypes();
                }
            }

        });
        recordTypeAdapter.register(com.mibenia.itime.db.table.RecordType.class, recordTypeProvider);
        recordTypeAdapter.setItems(recordTypeItems);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false);
        recordTypeRecycler.setLayoutManager(layoutManager);
        recordTypeRecycler.setAdapter(recordTypeAdapter);

        // Runs after selectedTypeId is settled, so the sub-types shown belong to the highlighted
        // type.
        loadRecordSubTypes();
    }

    /**
     * Reads the Intent extras, creates a default to-do when none was passed, finds every view,
     * wires the switches and value texts to realTodo, and finally copies the saved type ids into
     * the selection fields.
     */
    protected void initView() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        realTodo = (com.mibenia.itime.db.table.RealTodo) getIntent().getSerializableExtra("realTodo");
        titleEdit = findViewById(ViewIds.et_title);
        recordTypeRecycler = findViewById(ViewIds.rv_record_type);
        subTypeLayout = findViewById(ViewIds.ll_subtype);
        recordSubTypeRecycler = findViewById(ViewIds.rv_record_subtype);
        amountTypeText = findViewById(ViewIds.tv_amount_type);
        // Defaults for a new to-do: countdown 25, session 25, short break 5 and long break 15
        // minutes, 4 sessions before a long break, start date today, end date one month later,
        // target amount 1.
        if (realTodo == null) {
            realTodo = new com.mibenia.itime.db.table.RealTodo();
            realTodo.timingType = 0;
            realTodo.countDownTime = 25;
            realTodo.tomatoSession = 25;
            realTodo.tomatoSmallBreak = 5;
            realTodo.tomatoBigBreak = 15;
            realTodo.tomatoWorkSession = 4;
            realTodo.targetType = 0;
            realTodo.focusType = 0;
            Calendar c = Calendar.getInstance();
            realTodo.createDate = DateTextUtils.formatDate(c.getTime());
            // Calendar.add keeps the date inside the shorter month; for example, a start of 31
            // January gives an end on the last day of February.
            c.add(Calendar.MONTH, 1);
            realTodo.targetEndDate = DateTextUtils.formatDate(c.getTime());
            realTodo.targetAmountType = 0;
            realTodo.targetAmount = 1;
            realTodo.name = "";
        } else {
            // Only the title box is filled here; the other views are filled from realTodo below
            // for both new and passed-in to-dos.
            if (!TextUtils.isEmpty(realTodo.getName())) {
                titleEdit.setText(realTodo.getName());
            }
        }

        if (isEdit) {
            setTitle("编辑");
        }

        growthSwitch = findViewById(ViewIds.smb_growth);
        tomatoSetLayout = findViewById(ViewIds.ll_tomato_set);
        tomatoSet2Layout = findViewById(ViewIds.ll_tomato_set2);
        timeTypeSwitch = findViewById(ViewIds.smb_time_type);
        countDownTimeText = findViewById(ViewIds.tv_count_down_time);
        sessionDurationText = findViewById(ViewIds.tv_session_duration);
        smallBreakText = findViewById(ViewIds.tv_small_break);
        bigBreakText = findViewById(ViewIds.tv_big_break);
        sessionWorksText = findViewById(ViewIds.tv_session_works);
        targetPreLayout = findViewById(ViewIds.ll_target_pre);
        longTargetLayout = findViewById(ViewIds.ll_long_target);
        longTargetEndDateText = findViewById(ViewIds.tv_long_target_end_date);
        longTargetStartDateText = findViewById(ViewIds.tv_long_target_start_date);
        longTargetTimeText = findViewById(ViewIds.tv_long_target_time);
        targetTypeSwitch = findViewById(ViewIds.smb_target_type);

        sessionDurationText.setOnClickListener(this);
        countDownTimeText.setOnClickListener(this);
        smallBreakText.setOnClickListener(this);
        bigBreakText.setOnClickListener(this);
        sessionWorksText.setOnClickListener(this);
        longTargetEndDateText.setOnClickListener(this);
        longTargetStartDateText.setOnClickListener(this);
        longTargetTimeText.setOnClickListener(this);
        sessionDurationText.setText(TimeFormatter.formatMinutesChinese(realTodo.tomatoSession));
        countDownTimeText.setText(TimeFormatter.formatMinutesChinese(realTodo.countDownTime));
        smallBreakText.setText(TimeFormatter.formatMinutesChinese(realTodo.tomatoSmallBreak));
        bigBreakText.setText(TimeFormatter.formatMinutesChinese(realTodo.tomatoBigBreak));
        sessionWorksText.setText(String.valueOf(realTodo.tomatoWorkSession));
        longTargetEndDateText.setText(realTodo.targetEndDate);
        longTargetStartDateText.setText(realTodo.createDate);
        longTargetTimeText.setText(String.valueOf(realTodo.targetAmount));
        // Tab 0 turns growth off; tabs 1 to 4 turn it on with multiples 5, 10, 20 and 30. Tab 0
        // leaves growthMultiple as it was.
        growthSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            @Override
            public void onSwitch(int position, String tabText) {
                if (position == 0) {
                    realTodo.isGrowth = 0;
                } else {
                    realTodo.isGrowth = 1;
                }
                switch (position) {
                    case 1: {
                        realTodo.growthMultiple = 5;
                        break;
                    }
                    case 2: {
                        realTodo.growthMultiple = 10;
                        break;
                    }
                    case 3: {
                        realTodo.growthMultiple = 20;
                        break;
                    }
                    case 4: {
                        realTodo.growthMultiple = 30;
                        break;
                    }
                    default:
                        break;
                }
            }

        });

        // Reverse of the listener's mapping; a stored multiple outside 5, 10, 20 and 30 selects
        // tab 1 without changing growthMultiple itself.
        if (realTodo.isGrowth == 0) {
            growthSwitch.setSelectedTab(0);
        } else {
            switch (realTodo.growthMultiple) {
                case 5: {
                    growthSwitch.setSelectedTab(1);
                    break;
                }
                case 10: {
                    growthSwitch.setSelectedTab(2);
                    break;
                }
                case 20: {
                    growthSwitch.setSelectedTab(3);
                    break;
                }
                case 30: {
                    growthSwitch.setSelectedTab(4);
                    break;
                }
                default:
                    growthSwitch.setSelectedTab(1);
                    break;
            }
        }

        // The tab position is stored as timingType. Tab 0 hides both the tomato settings and the
        // countdown time, tab 1 shows only the countdown time, and tab 2 shows only the tomato
        // settings.
        timeTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            @Override
            public void onSwitch(int position, String tabText) {
                realTodo.timingType = position;
                // 2: tomato timer, 1: countdown
                if (realTodo.timingType == 2) {
                    tomatoSetLayout.setVisibility(View.VISIBLE);
                    tomatoSet2Layout.setVisibility(View.VISIBLE);
                } else {
                    tomatoSetLayout.setVisibility(View.GONE);
                    tomatoSet2Layout.setVisibility(View.GONE);
                }
                if (realTodo.timingType == 1) {
                    countDownTimeText.setVisibility(View.VISIBLE);
                } else {
                    countDownTimeText.setVisibility(View.GONE);
                }
            }

        });

        timeTypeSwitch.setSelectedTab(realTodo.timingType);

        // The tab position is stored as targetType, and updateTargetVisibility decides from it
        // which target rows appear.
        targetTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            @Override
            public void onSwitch(int position, String tabText) {
                realTodo.targetType = position;
                updateTargetVisibility();
            }
        });

        targetTypeSwitch.setSelectedTab(realTodo.targetType);

        // Copied after the switches are set up; onCreate then calls loadRecordTypes, which reads
        // these ids to choose the first highlights.
        selectedTypeId = realTodo.timeId;
        selectedSubTypeId = realTodo.subTimeId;

        updateTargetAmountText();
        amountTypeText.setOnClickListener(this);
        // Both the unit label and this separate view open the same amount-type dialog.
        findViewById(ViewIds.tv_switch_amount_type).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAmountTypeDialog();
            }
        });

    }

    protected void initData() {
    }

    protected void initListeners() {

    }

    /**
     * Provides the save action that onOptionsItemSelected passes to saveTodo.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_todo_detail, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate so the bus stops delivering events to this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because the handler rebuilds RecyclerView adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        loadRecordTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event) {
        loadRecordSubTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        loadRecordSubTypes();
    }

    private void saveTodo() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(activity, "请输入待办名");
            return;
        }
        realTodo.name = title;
        realTodo.setTimeId(selectedTypeId);
        realTodo.setSubTimeId(selectedSubTypeId);

        if (isEdit) {
            com.mibenia.itime.db.manager.RealTodoDbManager.getInstance().update(realTodo);
        } else {
            try {
                String[] images = ThemeColors.BG_IMAGE_URLS;
                // nextInt(length) picks an index from 0 to length-1; an empty array makes nextInt
                // throw, the catch swallows it, and the to-do is saved without an image.
                String image = images[new Random().nextInt(images.length)];
                realTodo.setBgImgUrl(image);
            } catch (Exception e) {
            }

            // The id is the current epoch time in milliseconds.
            realTodo.id = Calendar.getInstance().getTimeInMillis();
            com.mibenia.itime.db.manager.RealTodoDbManager.getInstance().insert(realTodo);
        }
        EventBus.getDefault().post(new TodoUpdatedEvent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == ViewIds.action_save) {
            saveTodo();
        }
        return false;
    }

    /**
     * Opens this screen; pass null to create a new to-do. isEdit makes saveTodo update the to-do
     * instead of inserting it.
     */
    public static void start(Context c, com.mibenia.itime.db.table.RealTodo realTodo, boolean isEdit) {
        Intent intent = new Intent(c, AddRealTodoActivity.class);
        if (realTodo != null) {
            intent.putExtra("realTodo", realTodo);
        }
        intent.putExtra("isEdit", isEdit);
        c.startActivity(intent);
    }

    /**
     * Shared editor for the five duration or count fields and the target amount, chosen by the
     * tapped view's id. Input is digits only, 1 to 3 characters (6 for the target amount), and
     * starts with the current value. An id that matches no branch opens a dialog with an empty
     * title and a value of 0, and its callback changes nothing.
     */
    public void showNumberInputDialog(final int viewId) {
        String title = "";
        int value = 0;
        int maxLength = 3;
        String content = "请输入时长（分钟）";
        if (viewId == ViewIds.tv_count_down_time) {
            title = "设置倒计时长";
            value = realTodo.countDownTime;
            content = "请输入时长（分钟）";
        } else if (viewId == ViewIds.tv_session_duration) {
            title = "设置番茄时长";
            value = realTodo.tomatoSession;
            content = "请输入时长（分钟）";
        } else if (viewId == ViewIds.tv_small_break) {
            title = "设置短休息时长";
            value = realTodo.tomatoSmallBreak;
            content = "请输入时长（分钟）";
        } else if (viewId == ViewIds.tv_session_works) {
            title = "多少番茄后进入长休息";
            value = realTodo.tomatoWorkSession;
            content = "请输入番茄数";
        } else if (viewId == ViewIds.tv_big_break) {
            title = "设置长休息时长";
            value = realTodo.tomatoBigBreak;
            content = "请输入时长（分钟）";
        } else if (viewId == ViewIds.tv_long_target_time) {
            title = "设置长目标值";
            value = realTodo.targetAmount;
            content = "输入数值";
            maxLength = 6;
        }

        new MaterialDialog.Builder(activity)
                .title(title)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, maxLength)
                .input(content, String.valueOf(value), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Digits-only input of at most 6 characters always fits in an int; a value
                        // of zero, such as "000", fails this check and shows a toast instead of
                        // being stored.
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int number = Integer.parseInt(input.toString());
                            if (viewId == ViewIds.tv_count_down_time) {
                                realTodo.countDownTime = number;
                                countDownTimeText.setText(TimeFormatter.formatMinutesChinese(realTodo.countDownTime));
                            } else if (viewId == ViewIds.tv_session_duration) {
                                realTodo.tomatoSession = number;
                                sessionDurationText.setText(TimeFormatter.formatMinutesChinese(realTodo.tomatoSession));
                            } else if (viewId == ViewIds.tv_small_break) {
                                realTodo.tomatoSmallBreak = number;
                                smallBreakText.setText(TimeFormatter.formatMinutesChinese(realTodo.tomatoSmallBreak));
                            } else if (viewId == ViewIds.tv_session_works) {
                                realTodo.tomatoWorkSession = number;
                                sessionWorksText.setText(String.valueOf(realTodo.tomatoWorkSession));
                            } else if (viewId == ViewIds.tv_big_break) {
                                realTodo.tomatoBigBreak = number;
                                bigBreakText.setText(TimeFormatter.formatMinutesChinese(realTodo.tomatoBigBreak));
                            } else if (viewId == ViewIds.tv_long_target_time) {
                                realTodo.targetAmount = number;
                                longTargetTimeText.setText(String.valueOf(number));
                            }
                        } else {
                            // The session-count field gets its own message; every other field gets
                            // the minutes message.
                            if (viewId == ViewIds.tv_session_works) {
                                ToastUtils.show(activity, "番茄数不能少于1");
                            } else {
                                ToastUtils.show(activity, "时长不能少于1分钟");
                            }
                        }
                    }
                }).show();
    }

    /**
     * Type 0 hides the long-target block, types 1 to 3 show it without the pre section, and type 4
     * shows both. Any other value leaves visibility as it was.
     */
    private void updateTargetVisibility() {
        switch (realTodo.targetType) {
            case 0: {
                longTargetLayout.setVisibility(View.GONE);
                break;
            }
            case 4: {
                longTargetLayout.setVisibility(View.VISIBLE);
                targetPreLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                longTargetLayout.setVisibility(View.VISIBLE);
                targetPreLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                longTargetLayout.setVisibility(View.VISIBLE);
                targetPreLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                longTargetLayout.setVisibility(View.VISIBLE);
                targetPreLayout.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every numeric field goes to showNumberInputDialog with its own id. The two date fields
        // open the date picker, and the start date falls back to the end date when createDate is
        // empty.
        int id = v.getId();
        if (id == ViewIds.tv_count_down_time) {
            showNumberInputDialog(v.getId());
        } else if (id == ViewIds.tv_session_duration) {
            showNumberInputDialog(v.getId());
        } else if (id == ViewIds.tv_small_break) {
            showNumberInputDialog(v.getId());
        } else if (id == ViewIds.tv_session_works) {
            showNumberInputDialog(v.getId());
        } else if (id == ViewIds.tv_big_break) {
            showNumberInputDialog(v.getId());
        } else if (id == ViewIds.tv_long_target_end_date) {
            showDatePicker(1, realTodo.targetEndDate);
        } else if (id == ViewIds.tv_long_target_start_date) {
            showDatePicker(0, TextUtils.isEmpty(realTodo.createDate) ? realTodo.targetEndDate : realTodo.createDate);
        } else if (id == ViewIds.tv_long_target_time) {
            showNumberInputDialog(v.getId());
        } else if (id == ViewIds.tv_amount_type) {
            showAmountTypeDialog();
        }
    }

    /**
     * dateType 0 edits the start date (createDate) and any other value edits the end date. The
     * picker opens on the parsed current value, and the chosen day is written into a Calendar set
     * to now, so only the year, month and day come from the picker.
     */
    private void showDatePicker(final int dateType, String date) {
        Date nowDate = DateTextUtils.parseDate(date);
        Calendar nowDateCalendar = Calendar.getInstance();
        nowDateCalendar.setTime(nowDate);
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                // Months are zero-based in both the picker and Calendar, so the value passes
                // straight through; picking 15 March gives monthOfYear 2.
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (dateType == 0) {
                    realTodo.createDate = DateTextUtils.formatDate(c.getTime());
                    longTargetStartDateText.setText(realTodo.createDate);
                } else {
                    realTodo.targetEndDate = DateTextUtils.formatDate(c.getTime());
                    longTargetEndDateText.setText(realTodo.targetEndDate);
                }
            }
        }, nowDateCalendar.get(Calendar.YEAR), nowDateCalendar.get(Calendar.MONTH), nowDateCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * 0 is hours, 1 minutes, 2 times, and 3 the custom word in targetAmountText. For 3 with empty
     * text, or any other value, the label keeps its previous text.
     */
    private void updateTargetAmountText() {
        switch (realTodo.targetAmountType) {
            case 0: {
                amountTypeText.setText("小时");
                break;
            }
            case 1: {
                amountTypeText.setText("分钟");
                break;
            }
            case 2: {
                amountTypeText.setText("次");
                break;
            }
            case 3: {
                if (!TextUtils.isEmpty(realTodo.targetAmountText)) {
                    amountTypeText.setText(realTodo.targetAmountText);
                }
                break;
            }
        }
    }

    /**
     * Edits the unit in a dialog that cannot be cancelled by a touch outside or by back. The
     * switch stores the pending choice in amountType and shows the custom word box only for tab 3;
     * realTodo is not changed until the positive button.
     */
    private void showAmountTypeDialog() {
        View dialogLayout = LayoutInflater.from(activity).inflate(Layouts.layout_amount_type, null);
        SwitchMultiButton switchMultiButton = dialogLayout.findViewById(ViewIds.smb_amount_type);
        final View customLayout = dialogLayout.findViewById(ViewIds.ll_amount_custom);
        final EditText customEdit = dialogLayout.findViewById(ViewIds.et_custom_amount);
        switchMultiButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {

            @Override
            public void onSwitch(int position, String tabText) {
                amountType = position;
                // 3: custom unit
                if (position == 3) {
                    customLayout.setVisibility(View.VISIBLE);
                } else {
                    customLayout.setVisibility(View.GONE);
                }
            }

        });
        switchMultiButton.setSelectedTab(realTodo.getTargetAmountType());

        // Fills in the custom word only when the stored unit is already custom.
        if (realTodo.targetAmountType == 3 && !TextUtils.isEmpty(realTodo.targetAmountText)) {
            customEdit.setText(realTodo.targetAmountText);
        }
        new MaterialDialog.Builder(activity)
                .customView(dialogLayout, true)
                .title("计量类型")
                .positiveText("完成")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // A custom unit with a blank word shows a toast and returns without
                        // dismissing, since autoDismiss is off, so the user stays in the dialog to
                        // correct it.
                        if (amountType == 3) {
                            String text = customEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.show(activity, "请输入自定义量词");
                                return;
                            }
                            realTodo.targetAmountText = text;
                        }
                        // Choosing a preset unit keeps any earlier custom word in
                        // targetAmountText; only the type changes.
                        realTodo.targetAmountType = amountType;
                        updateTargetAmountText();
                        materialDialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .negativeText("取消")
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show();
    }

}
