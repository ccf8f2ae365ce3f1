/*
 * Lets the user create or edit one FrequentlyThings record: its trimmed note, a record type and
 * optional subtype, a timing mode with countdown or tomato-cycle minutes, a growth multiple and a
 * focus type. onCreate reads the intent and fills the record, texts and switches in initViews,
 * wires keyboard padding, then builds the type grid, which in turn builds the subtype grid for the
 * chosen type. The selection lives in typeId and subTypeId and is matched by id on every reload,
 * so grids rebuilt after a RecordTypeChangedEvent or SubTypeChangedEvent keep the same choice
 * where it still exists. Saving or deleting writes through the database managers, posts
 * FrequentlyThingsChangedEvent and closes the screen.
 */
package com.mibenia.itime.ui.frequentyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FrequentlyThingsDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.provider.RecordSubTypeProvider;
import app.provider.RecordTypeProvider;

import app.event2.FrequentlyThingsChangedEvent;
import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;

import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

public class AddFrequentlyThingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Position of the chosen type in recordTypes; it is kept between reloads and is the fallback
     * when typeId is not found in a fresh list.
     */
    private int selectedTypeIndex = 0;

    private TextView tvSessionDuration;
    private TextView tvSmallBreak;
    private TextView tvBigBreak;
    private TextView tvSessionWorks;
    private View llTomatoSet;
    private View llTomatoSet2;
    private EditText etTitle;
    private androidx.core.widget.NestedScrollView scrollContent;

    private SwitchMultiButton smbFocusType;
    private TextView tvFocusTypeTip;

    private TextView btnDelete;
    private TextView btnSave;


    /**
     * The record being edited; every switch and number dialog writes straight into it, and
     * saveFrequentlyThings only adds the note and the two type ids.
     */
    private FrequentlyThings frequentlyThings;
    /**
     * True only when start was given an existing record; it picks update over insert on save and
     * shows the delete button.
     */
    private boolean isEdit;

    //---------------------------------------------类型--------------------------------------------------------
    private List recordTypes;
    private RecyclerView recordTypeRecycler;

    private MultiTypeAdapter recordTypeAdapter;
    private Items recordTypeItems;
    /**
     * Id of the chosen record type, or -1 before one is known; it is what gets saved as the
     * record's timeId.
     */
    private long typeId = -1;
    //---------------------------------------------子类型--------------------------------------------------------
    private View llSubtype;
    /**
     * After loadSubTypes it holds a "全部" entry with id -1 at index 0, the active subtypes, then a
     * "✎" entry at the end that opens the subtype list.
     */
    private List recordSubTypes;
    private RecyclerView recordSubTypeRecycler;
    private MultiTypeAdapter recordSubTypeAdapter;
    private Items recordSubTypeItems;
    /**
     * Id of the chosen subtype; -1 stands for "全部" or for a type without subtypes, and is saved as
     * subTimeId.
     */
    private long subTypeId = -1;

    private int selectedSubTypeIndex = 0;


    private SwitchMultiButton smbGrowth;
    private SwitchMultiButton smbTimeType;
    private TextView tvCountDownTime;

    /**
     * Rebuilds the subtype grid for the current typeId and settles subTypeId; it runs at the end
     * of loadRecordTypes, on each type click and on SubTypeChangedEvent.
     */
    private void loadSubTypes() {
        recordSubTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(typeId);
        //判断是否需要显示副类型
        if (recordSubTypes.size() > 0) {
            llSubtype.setVisibility(View.VISIBLE);
        } else {
            // With no subtypes the whole row is hidden and the old adapter is left in place, so
            // nothing stale is shown.
            subTypeId = -1;
            llSubtype.setVisibility(View.GONE);
            return;
        }
        // subTypeId is matched by id, not by position, so a reload after edits still selects the
        // same subtype. If the id is not found, the selection falls back to the "全部" entry.
        if (subTypeId != -1) {
            //说明是修改,根据原来的ID，判断是第几个
            selectedSubTypeIndex = -1;
            for (int i = 0; i < recordSubTypes.size(); i++) {
                if (((RecordSubType) recordSubTypes.get(i)).getId() == subTypeId) {
                    selectedSubTypeIndex = i;
                    break;
                }
            }

            if (selectedSubTypeIndex >= recordSubTypes.size()) {
                selectedSubTypeIndex = 0;
            }
        }
        RecordSubType recordSubTypeAll = new RecordSubType();
        recordSubTypeAll.setId(-1L);
        recordSubTypeAll.setColor("#FF000000");
        recordSubTypeAll.setTitle("全部");
        // Inserting at 0 shifts every real subtype one place, which is why the found index is
        // incremented next. Example: subtypes with ids 7 and 9 and subTypeId 9 give index 1, then
        // 2 in [全部, 7, 9, ✎], and subTypeId stays 9; a subTypeId of 4 gives -1, then 0, and
        // subTypeId becomes -1.
        recordSubTypes.add(0, recordSubTypeAll);
        //需要将被选中的所有在提取一次
        if (subTypeId != -1) {
            selectedSubTypeIndex++;
        } else {
            selectedSubTypeIndex = 0;
        }

        if (recordSubTypes.size() > selectedSubTypeIndex) {
            subTypeId = ((RecordSubType) recordSubTypes.get(selectedSubTypeIndex)).getId();
        }


        //添加list最后一项
        RecordSubType recordType = new RecordSubType();
        recordType.setColor("#FF556270");
        recordType.setTitle("✎");
        // The trailing entry has no id set and is told apart only by being the last position in
        // the click handler below.
        recordSubTypes.add(recordType);


        //----------------------------------类型类----------------------------------
        recordSubTypeAdapter = new MultiTypeAdapter();
        recordSubTypeItems = new Items();


        recordSubTypeItems.addAll(recordSubTypes);

        RecordSubTypeProvider recordSubTypeProvider = new RecordSubTypeProvider(activity, selectedSubTypeIndex);
        recordSubTypeProvider.setListener(new RecordSubTypeProvider.RecordSubTypeListener() {
            @Override
            public void onSubTypeSelected(int position) {
                // The last position is the "✎" entry: it opens the subtype list for the current
                // type and leaves the selection as it is; this screen reloads the grid on
                // SubTypeChangedEvent.
                if (position == recordSubTypes.size() - 1) {
                    RecordSubTypeListActivity.start(activity, (RecordType) recordTypes.get(selectedTypeIndex));
                    return;
                }
                selectedSubTypeIndex = position;
                subTypeId = ((RecordSubType) recordSubTypes.get(selectedSubTypeIndex)).getId();

                recordSubTypeAdapter.notifyDataSetChanged();

            }
        });
        recordSubTypeAdapter.register(RecordSubType.class, recordSubTypeProvider);
        recordSubTypeAdapter.setItems(recordSubTypeItems);
        recordSubTypeRecycler.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        recordSubTypeRecycler.setAdapter(recordSubTypeAdapter);
    }


    //初始化保存的类型
    private void loadRecordTypes() {
        recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        // If typeId is not found, selectedTypeIndex keeps its previous value, so the check below
        // only pulls an out-of-range index back to 0.
        if (typeId != -1) {
            //说明是修改,根据原来的ID，判断是第几个
            for (int i = 0; i < recordTypes.size(); i++) {
                if (((RecordType) recordTypes.get(i)).getTypeId() == typeId) {
                    selectedTypeIndex = i;
                    break;
                }
            }

        }
        if (selectedTypeIndex >= recordTypes.size()) {
            selectedTypeIndex = 0;
        }
        // With an empty type list typeId is left unchanged and the grid shows only the "✎" entry.
        // Example: type ids [3, 8] with typeId 8 select index 1; with typeId 5 and index 0 from
        // before, type 3 is chosen and typeId becomes 3.
        if (recordTypes.size() > selectedTypeIndex) {
            typeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
        }
        //添加list最后一项
        RecordType recordType = new RecordType();
        recordType.setTypeColor(ThemeColors.defaultColor);
        recordType.setTypeName("✎");
        recordTypes.add(recordType);


        //----------------------------------类型类----------------------------------
        recordTypeAdapter = new MultiTypeAdapter();
        recordTypeItems = new Items();


        recordTypeItems.addAll(recordTypes);

        RecordTypeProvider recordTypeProvider = new RecordTypeProvider(activity, selectedTypeIndex);
        recordTypeProvider.setClickListener(new RecordTypeProvider.RecordTypeClickListener() {
            @Override
            public void onItemClick(int position) {


                // The last position is the "✎" entry, which opens the type list; this screen
                // rebuilds the grid when RecordTypeChangedEvent arrives.
                if (position == recordTypes.size() - 1) {
                    ActivityNavigator.navigate(activity, RecordTypeListActivity.class, null);


                    return;
                }
                if (position >= 0 && position < recordTypes.size()) {
                    // subTypeId is not reset here, so loadSubTypes keeps it only if the new type
                    // has a subtype with the same id; otherwise the choice falls to "全部", or to -1
                    // when the type has no subtypes.
                    selectedTypeIndex = position;
                    typeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
                    recordTypeAdapter.notifyDataSetChanged();
                    loadSubTypes();
                }
            }
        });
        recordTypeAdapter.register(RecordType.class, recordTypeProvider);
        recordTypeAdapter.setItems(recordTypeItems);
        recordTypeRecycler.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        recordTypeRecycler.setAdapter(recordTypeAdapter);

        loadSubTypes();

    }

    /**
     * Copies the trimmed note and both selected ids into the record, then inserts or updates it;
     * all other fields were already written by the switches and dialogs.
     */
    private void saveFrequentlyThings() {
        String comment = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            frequentlyThings.comment = "";
        } else {
            frequentlyThings.comment = comment;
        }
        frequentlyThings.setTimeId(typeId);
        frequentlyThings.setSubTimeId(subTypeId);


        if (isEdit) {
            FrequentlyThingsDbManager.getInstance().update(frequentlyThings);
        } else {
            // A new record gets the current time in milliseconds as its id.
            frequentlyThings.id = Calendar.getInstance().getTimeInMillis();
            FrequentlyThingsDbManager.getInstance().insert(frequentlyThings);
        }

        // The event is posted before finish so subscribers learn of the change.
        EventBus.getDefault().post(new FrequentlyThingsChangedEvent());
        finish();
    }

    //输入框被键盘遮挡时，滚动到键盘上方
    private void scrollInputIntoView() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(scrollContent);
        int imeBottom = 0;
        // Root insets are null while the view is not attached, in which case no keyboard height is
        // subtracted.
        if (insets != null) {
            imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        }
        int[] location = new int[2];
        scrollContent.getLocationInWindow(location);
        int visibleBottom = location[1] + scrollContent.getHeight() - imeBottom;
        int[] inputLocation = new int[2];
        etTitle.getLocationInWindow(inputLocation);
        int inputBottom = inputLocation[1] + etTitle.getHeight();
        if (inputBottom > visibleBottom) {
            int delta = inputBottom - visibleBottom + DensityUtils.dpToPx(this, 16.0F);
            scrollContent.smoothScrollBy(0, delta);
        }
    }

    /**
     * The first pass runs after the pending layout, and a second pass 200 ms later measures again
     * once the added padding and the keyboard have moved the content.
     */
    private void scheduleScrollToInput() {
        if (scrollContent == null || etTitle == null) {
            return;
        }
        scrollContent.post(() -> {
            scrollInputIntoView();
            scrollContent.postDelayed(this::scrollInputIntoView, 200);
        });
    }

    /**
     * Called from initScrollLayout after initViews because it reads etTitle; if the scroll view or
     * its child is missing, neither the insets listener nor the focus listener is installed.
     */
    private void setupKeyboardInsets() {
        NestedScrollView scrollView = findViewById(ViewIds.nested_scroll_content);
        this.scrollContent = scrollView;
        if (scrollView == null || scrollView.getChildCount() == 0) {
            return;
        }
        View contentParent = scrollView.getChildAt(0);
        // The base padding is captured once so each inset update sets base plus keyboard height
        // instead of adding to the last value; when the keyboard closes the inset is 0 and the
        // padding returns to the base.
        int basePaddingBottom = contentParent.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, (v, insets) -> {
            androidx.core.graphics.Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            int bottom = imeInsets.bottom;
            contentParent.setPadding(contentParent.getPaddingLeft(), contentParent.getPaddingTop(),
                    contentParent.getPaddingRight(), basePaddingBottom + bottom);
            if (bottom > 0 && etTitle.hasFocus()) {
                scheduleScrollToInput();
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Asks for an insets pass now so the listener runs even if insets were already dispatched.
        ViewCompat.requestApplyInsets(scrollView);
        etTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                scheduleScrollToInput();
            }
        });
    }

    /**
     * Reachable only in edit mode, since the delete button is hidden otherwise; confirming deletes
     * the record passed in through the intent, posts the change event and closes the screen.
     */
    private void showDeleteDialog() {
        new MaterialDialog.Builder(activity)
                .title("删除")
                .content("确定删除该重要的事？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        FrequentlyThingsDbManager.getInstance().delete(frequentlyThings);
                        EventBus.getDefault().post(new FrequentlyThingsChangedEvent());
                        finish();
                    }
                })
                .show();
    }

    /**
     * Opens the screen in edit mode with the record as a Serializable extra when one is given, and
     * in add mode when it is null.
     */
    public static void start(Context context, FrequentlyThings frequentlyThings) {
        Intent starter = new Intent(context, AddFrequentlyThingsActivity.class);
        if (frequentlyThings != null) {
            starter.putExtra("FREQUENTLY_THINGS", frequentlyThings);
            starter.putExtra("isEdit", true);
        } else {
            starter.putExtra("isEdit", false);
        }
        context.startActivity(starter);
    }

    protected void initData() {
    }

    /**
     * Reads the intent, makes a record with default values when none was passed, and sets every
     * text, switch and listener from the record; each switch gets its listener before its
     * setSelectedTab call.
     */
    protected void initViews() {

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        frequentlyThings = (FrequentlyThings) getIntent().getSerializableExtra("FREQUENTLY_THINGS");


        etTitle = findViewById(ViewIds.et_title);

        recordTypeRecycler = findViewById(ViewIds.rv_record_type);

        llSubtype = findViewById(ViewIds.ll_subtype);
        recordSubTypeRecycler = findViewById(ViewIds.rv_record_subtype);

        // With no record in the intent a new one starts from these defaults; focusType 1 matches
        // tab 1 of the focus switch.
        if (frequentlyThings == null) {
            frequentlyThings = new FrequentlyThings();
            frequentlyThings.timingType = 0; //正数计时
            frequentlyThings.countDownTime = 25; //25分钟
            frequentlyThings.tomatoSession = 25; //25分钟
            frequentlyThings.tomatoSmallBreak = 5; //5分钟
            frequentlyThings.tomatoBigBreak = 15; //15分钟
            frequentlyThings.tomatoWorkSession = 4; //4个番茄,则长休
            frequentlyThings.focusType = 1;
            frequentlyThings.comment = "";
            frequentlyThings.status = 0;
        } else {
            // The note field is filled only when the stored note is non-empty.
            if (!TextUtils.isEmpty(frequentlyThings.comment)) {
                etTitle.setText(frequentlyThings.comment);
            }

        }

        if (isEdit) {
            AddFrequentlyThingsActivity.this.setTitle("编辑重要的事");
        } else {
            AddFrequentlyThingsActivity.this.setTitle("添加重要的事");
        }


        smbGrowth = findViewById(ViewIds.smb_growth);
        llTomatoSet = findViewById(ViewIds.ll_tomato_set);
        llTomatoSet2 = findViewById(ViewIds.ll_tomato_set2);
        smbTimeType = findViewById(ViewIds.smb_time_type);
        tvCountDownTime = findViewById(ViewIds.tv_count_down_time);
        tvSessionDuration = findViewById(ViewIds.tv_session_duration);
        tvSmallBreak = findViewById(ViewIds.tv_small_break);
        tvBigBreak = findViewById(ViewIds.tv_big_break);
        tvSessionWorks = findViewById(ViewIds.tv_session_works);
        smbFocusType = findViewById(ViewIds.smb_focus_type);
        tvFocusTypeTip = findViewById(ViewIds.tv_focus_type_tip);

        tvSessionDuration.setOnClickListener(this);
        tvCountDownTime.setOnClickListener(this);
        tvSmallBreak.setOnClickListener(this);
        tvBigBreak.setOnClickListener(this);
        tvSessionWorks.setOnClickListener(this);

        tvSessionDuration.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.tomatoSession));
        tvCountDownTime.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.countDownTime));
        tvSmallBreak.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.tomatoSmallBreak));
        tvBigBreak.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.tomatoBigBreak));
        tvSessionWorks.setText(String.valueOf(frequentlyThings.tomatoWorkSession));

        smbGrowth.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Tab 0 turns growth off but leaves growthMultiple as it was; tabs 1 to 4 turn it
                // on with multiples 5, 10, 20 and 30.
                if (position == 0) {
                    frequentlyThings.isGrowth = 0; // 不生长
                } else {
                    frequentlyThings.isGrowth = 1; // 生长
                }

                switch (position) {
                    case 1:
                        frequentlyThings.growthMultiple = 5;
                        break;
                    case 2:
                        frequentlyThings.growthMultiple = 10;
                        break;
                    case 3:
                        frequentlyThings.growthMultiple = 20;
                        break;
                    case 4:
                        frequentlyThings.growthMultiple = 30;
                        break;
                    default:

                        break;
                }

            }
        });

        // Reverse of the mapping above; a growing record with a multiple outside 5, 10, 20 and 30
        // is shown on tab 1.
        if (frequentlyThings.isGrowth == 0) {
            smbGrowth.setSelectedTab(0);//先更新视图
        } else {
            switch (frequentlyThings.growthMultiple) {
                case 5:
                    smbGrowth.setSelectedTab(1);//先更新视图
                    break;
                case 10:
                    smbGrowth.setSelectedTab(2);//先更新视图
                    break;
                case 20:
                    smbGrowth.setSelectedTab(3);//先更新视图
                    break;
                case 30:
                    smbGrowth.setSelectedTab(4);//先更新视图
                    break;
                default:
                    smbGrowth.setSelectedTab(1);//先更新视图
                    break;
            }

        }


        smbTimeType.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // The tab index is stored as the timing type itself, so the tab order must stay 0,
                // 1, 2: mode 1 shows the countdown field, mode 2 shows both tomato rows, and mode
                // 0 hides both.
                frequentlyThings.timingType = position;
                if (frequentlyThings.timingType == 2) {
                    llTomatoSet.setVisibility(View.VISIBLE);
                    llTomatoSet2.setVisibility(View.VISIBLE);
                } else {
                    llTomatoSet.setVisibility(View.GONE);
                    llTomatoSet2.setVisibility(View.GONE);
                }

                if (frequentlyThings.timingType == 1) {
                    tvCountDownTime.setVisibility(View.VISIBLE);
                } else {
                    tvCountDownTime.setVisibility(View.GONE);
                }
            }
        });

        smbTimeType.setSelectedTab(frequentlyThings.timingType);//先更新视图


        // The saved ids are copied here, before loadRecordTypes runs in onCreate, so the grids
        // start on the record's own type and subtype.
        typeId = frequentlyThings.timeId;
        subTypeId = frequentlyThings.subTimeId;


        smbFocusType.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Tab 0 stores focus type 0 and shows the tip; any other tab stores 1 and hides
                // it.
                if (position == 0) {
                    frequentlyThings.setFocusType(0);
                    tvFocusTypeTip.setVisibility(View.VISIBLE);
                } else {
                    frequentlyThings.setFocusType(1);
                    tvFocusTypeTip.setVisibility(View.GONE);
                }
            }
        });


        if (frequentlyThings.getFocusType() == 0) {
            smbFocusType.setSelectedTab(0);//先更新视图
        } else {
            smbFocusType.setSelectedTab(1);//先更新视图
        }

        btnDelete = findViewById(ViewIds.btn_delete);


        btnSave = findViewById(ViewIds.btn_save);

        if (isEdit) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }


        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFrequentlyThings();
            }
        });
    }


    protected void initScrollLayout() {
        setupKeyboardInsets();
    }

    @Override
    public void onClick(View view) {
        // Each of the five time fields opens the same number dialog, which uses the view id to
        // pick the field to change.
        if (view.getId() == ViewIds.tv_count_down_time) {
            showNumberInputDialog(view.getId());
        } else if (view.getId() == ViewIds.tv_session_duration) {
            showNumberInputDialog(view.getId());
        } else if (view.getId() == ViewIds.tv_small_break) {
            showNumberInputDialog(view.getId());
        } else if (view.getId() == ViewIds.tv_session_works) {
            showNumberInputDialog(view.getId());
        } else if (view.getId() == ViewIds.tv_big_break) {
            showNumberInputDialog(view.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_frequently_things);
        EventBus.getDefault().register(this);
        initViews();
        initScrollLayout();
        initData();
        loadRecordTypes();

    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreate, so the bus stops delivering events to this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        loadRecordTypes();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The toolbar up button closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Opens a number dialog pre-filled with the current value of the field matching viewId; valid
     * input updates both the record and that field's label.
     */
    public void showNumberInputDialog(final int viewId) {
        // For a viewId outside the five fields, current stays 0, the titles stay empty and the
        // callback changes nothing.
        int current = 0;
        String unitTitle = "";
        String title = "请输入时长（分钟）";
        if (viewId == ViewIds.tv_count_down_time) {
            current = frequentlyThings.countDownTime;
            unitTitle = "设置倒计时长";
        } else if (viewId == ViewIds.tv_session_duration) {
            current = frequentlyThings.tomatoSession;
            unitTitle = "设置番茄时长";
        } else if (viewId == ViewIds.tv_small_break) {
            current = frequentlyThings.tomatoSmallBreak;
            unitTitle = "设置短休息时长";
        } else if (viewId == ViewIds.tv_session_works) {
            current = frequentlyThings.tomatoWorkSession;
            unitTitle = "多少番茄后进入长休息";
            title = "请输入番茄数";
        } else if (viewId == ViewIds.tv_big_break) {
            current = frequentlyThings.tomatoBigBreak;
            unitTitle = "设置长休息时长";
        }

        new MaterialDialog.Builder(activity)
                .title(unitTitle)
                .inputType(android.text.InputType.TYPE_CLASS_NUMBER) // 设置输入类型为数字
                .inputRange(1, 3) // 限制输入的字符个数范围为1到3个字符
                .input(title, String.valueOf(current), new MaterialDialog.InputCallback() { // 输入监听器
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The number input type with a 1 to 3 character range keeps the text to at
                        // most three digits; 0 or 000 parses to 0 and is rejected with a toast,
                        // while 1 to 999 is stored, for example 045 becomes 45.
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int number = Integer.parseInt(input.toString());
                            if (viewId == ViewIds.tv_count_down_time) {
                                frequentlyThings.countDownTime = number;
                                AddFrequentlyThingsActivity.this.tvCountDownTime.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.countDownTime));
                            } else if (viewId == ViewIds.tv_session_duration) {
                                frequentlyThings.tomatoSession = number;
                                AddFrequentlyThingsActivity.this.tvSessionDuration.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.tomatoSession));
                            } else if (viewId == ViewIds.tv_small_break) {
                                frequentlyThings.tomatoSmallBreak = number;
                                AddFrequentlyThingsActivity.this.tvSmallBreak.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.tomatoSmallBreak));
                            } else if (viewId == ViewIds.tv_session_works) {
                                frequentlyThings.tomatoWorkSession = number;
                                AddFrequentlyThingsActivity.this.tvSessionWorks.setText(String.valueOf(frequentlyThings.tomatoWorkSession));
                            } else if (viewId == ViewIds.tv_big_break) {
                                frequentlyThings.tomatoBigBreak = number;
                                AddFrequentlyThingsActivity.this.tvBigBreak.setText(TimeFormatter.formatMinutesChinese(frequentlyThings.tomatoBigBreak));
                            }
                        } else {
                            if (viewId == ViewIds.tv_session_works) {
                                ToastUtils.showToast(activity, "番茄数不能少于1");
                            } else {
                                ToastUtils.showToast(activity, "时长不能少于1分钟");
                            }
                        }
                    }
                })
                .show(); // 显示对话框
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        loadSubTypes();
    }
}
