/*
 * Drives one bottom-sheet dialog that creates, edits or deletes time records, and that also
 * starts, adjusts or cancels a running timing, with the mode chosen by the "from" argument that
 * the static factories put in the arguments. onCreateView fixes the call order: initViews binds
 * views, preferences and listeners; readArguments applies the mode and parses times; the
 * comment-suggestion, type, subtype and frequently-things lists are built; finally the time and
 * duration texts are drawn. The type, subtype, comment, growth and start/end fields are shared
 * state that every list, picker and save path reads and overwrites. Record modes save through
 * buildRecords, which splits cross-midnight ranges, finds overlapping records, asks for
 * confirmation and then writes through saveRecords; timing modes hand the same values to
 * TimingHelper instead. The instance is registered on EventBus in onCreate so the list refreshes
 * below run when types, subtypes or frequently-things change elsewhere.
 */
package com.mibenia.itime.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.checkin.StartupEvents;
import event.RecordAddedEvent;
import event.RecordDeletedEvent;
import event.RecordUpdatedEvent;

import app.growth.model.AddFrequentlyThingsItem;
import app.growth.model.TimeRecord;

import app.provider.CommentProvider;
import app.provider.CoverRecordProvider;
import app.provider.FrequentOperationAdapter;
import app.provider.ChooseFrequentlyThingsProvider;
import app.provider.RecordFrequentlyThingsProvider;
import app.provider.FrequentlyThingsProvider5;
import app.provider.RecordSubTypeProvider;
import app.provider.RecordTypeProvider;
import app.provider.StringTitleProvider;
import app.provider.TimeLineTitleProvider;

import app.event2.FrequentlyThingsChangedEvent;
import app.event2.RecordSubTypeChangedEvent;
import app.event2.RecordTypeChangedEvent;
import app.event2.SubTypeChangedEvent;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.StyleIds;
import app.res.ViewIds;

import callback.DismissListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mibenia.itime.bean.SmartChangeBean;
import com.mibenia.itime.db.manager.FrequentlyThingsDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FrequentlyThings;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.CommentActivity;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.ui.frequentyle.AddFrequentlyThingsActivity;
import com.mibenia.itime.ui.frequentyle.AllFrequentlyThingsActivity;
import com.mibenia.itime.ui.time.TimingSettingActivity;
import com.mibenia.itime.ui.time.TomatoSettingActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.GrowthCalculator;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.RecordOverlapUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeSelectDialog;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.view.SwitchMultiButton;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.Logger;
import com.mibenia.itime.utils.ToastUtils;

import q3.RecordTimeUtils;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 时间记录的底部弹窗：选择事项类型/子类型、备注、成长设置、起止时间及时长，
 * 也用于打点计时和计时设置。
 * <p>
 * 该Fragment负责：
 * <ul>
 *   <li>根据传入的来源 from 处理不同模式下的界面行为</li>
 *   <li>与 SmartChangeBean 联动实现智能更改</li>
 *   <li>保存记录（提示并处理与已有记录的重叠）</li>
 * </ul>
 */
public class TimeRecordDialogFragment extends BottomSheetDialogFragment implements TimePickerDialog.OnTimeSetListener {
    /** 开始时间选择Dialog */
    private TimePickerDialog startTimePicker;
    /** 结束时间选择Dialog */
    private TimePickerDialog endTimePicker;
    /** 当前选中的事项类型 */
    private long typeId = -1L;
    /** 当前选中的子类型ID */
    private long subTypeId = -1L;
    //------设置开始时间--------------------------------
    /** 开始时间Text */
    private TextView startTimeText;
    /** 要编辑的开始小时 */
    private int startHour;
    /** 要编辑的开始分钟 */
    private int startMinute;

    //-------设置结束时间-------------------------------

    /** 结束时间Text */
    private TextView endTimeText;
    /** 要编辑的结束小时 */
    private int endHour;
    /** 要编辑的结束分钟 */
    private int endMinute;

    /** 时长Text */
    private TextView intervalMinutesText;
    //--------------------------------------
    /** 要编辑的年份 */
    private int recordYear;
    /** 要编辑的月份 */
    private int recordMonth;
    /** 要编辑的日期 */
    private int recordDay;

    /**
     * The today fields and nowHour/nowMinute are filled from the calendar field in initViews. They
     * decide whether the record date is today, and onTimeSet uses them to cap the end time. The
     * timer code refreshes nowHour/nowMinute on its own.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private int nowHour;
    private int nowMinute;
    /**
     * Created when the fragment object is constructed, so the today and now values come from that
     * moment and not from when the sheet is shown.
     */
    private Calendar calendar = Calendar.getInstance();

    //----计时相关---------------------

    /** 顶部模式文案控件，仅在部分模式下显示 */
    private TextView operationText;

    /** 计时设置时是否显示常用事情列表 */
    private boolean frequentlyThingsMode = false;
    /** 计时设置布局 */
    private View timerSetLayout;
    /** 计时详细设置布局 */
    private View timerDetailLayout;
    /** 计时类型切换按钮组 */
    private SwitchMultiButton timerSwitch;
    /** 当前计时模式：0 开始时间，1 倒计时时长，2 番茄钟 */
    private int timerMode;
    /** 倒计时秒数 */
    private long timerSeconds;
    /** 是否以“现在”作为开始时间 */
    private boolean timerNow = true;
    /** 计时开始（小时） */
    private int timerStartHour;
    /** 计时开始（分钟） */
    private int timerStartMinute;
    /** 倒计时时长（小时） */
    private int timerDurationHour;
    /** 倒计时时长（分钟） */
    private int timerDurationMinute;
    /** 计时信息展示文案 */
    private TextView timerInfoText;
    /**
     * Its tab 0 clears focusMode and any other tab sets it; saveTimingRecord passes focusMode on.
     * In frequently-things mode it is hidden and timerText is shown in its place.
     */
    private SwitchMultiButton focusTypeSwitch;
    private TextView timerText;
    /** 专注模式 */
    private boolean focusMode = false;
    /** 开始打点时选择的开始时间 */
    private String timerStartText;
    //切换计时设置与常用事情的图标
    private ImageView switchTimingIcon;
    /** 打开计时设置入口图标 */
    private ImageView setTimingIcon;

    /** 事项类型与常用事情切换按钮组 */
    private SwitchMultiButton frequentlyThingsSwitch;
    /** 向上合并上一条 / 开始时间 */
    private TextView mergeUpText;
    /** 向下合并下一条 / 取消计时 */
    private TextView mergeDownText;

    /** 与当前记录首尾相接的上一条记录 */
    private Record previousRecord;
    /** 与当前记录首尾相接的下一条记录 */
    private Record nextRecord;
    /** 当天时间轴上的记录 */
    private List<Record> records;

    /** 保存按钮 */
    private TextView saveButton;
    /**
     * Shown only in mode 0, where it opens confirmDelete.
     */
    private View deleteLayout;
    /**
     * Holds the start/end/duration texts and is made visible only in modes 0, 1 and 3.
     */
    private View timeRangeLayout;
    /**
     * Its text is read when a record is built or timing values are handed off, and it is cleared
     * after a successful save.
     */
    private EditText commentEdit;

    /** 事项类型列表 */
    private List recordTypes;
    /**
     * Index into recordTypes. refreshRecordTypes appends a trailing "✎" entry to that list after
     * choosing this index, so the index never points at that entry.
     */
    private int selectedTypeIndex = 0;
    private RecyclerView recordTypeList;
    private MultiTypeAdapter recordTypeAdapter;
    private Items recordTypeItems;
    private View typeChooserView;
    private View topChooserView;

    /**
     * Subtype state mirrors the type list. subTypeIndex -1 means no subtype is chosen, and
     * subTypes also gets a trailing "✎" entry once the selection has been made.
     */
    private View subTypeLayout;
    private RecyclerView subTypeList;
    private MultiTypeAdapter subTypeAdapter;
    private Items subTypeItems;
    private List subTypes;
    private int subTypeIndex = 0;

    /** 传入的原始时间记录 */
    private Record currentRecord;
    /** 是否编辑已有记录 */
    private boolean changeRecord = false;

    /** 跨天时的第一段记录（开始时间到 24:00） */
    private Record firstRecord;
    /** 同一天的记录，或跨天时的第二段记录（00:00 到结束时间） */
    private Record secondRecord;
    /**
     * Reused by every buildRecords call. Only the date fields are set each time, then endCalendar
     * is copied from startCalendar before startCalendar may be moved back a day.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = Calendar.getInstance();
    /** 与待保存记录重叠的已有记录 */
    private List<Record> mWillSaveRecords = new ArrayList<>();

    /**
     * One custom picker serves every target; its callback branches on pickerTargetMode, which each
     * opener sets just before calling showTimeDialog.
     */
    private TimeSelectDialog timePicker;
    /** 自定义时间选择框的目标：-1 开始打点时间，0 打点开始时间，1 开始时间，2/3 结束时间，4 计时开始时间，5 倒计时时长 */
    private int pickerTargetMode = 0;
    /** TimePickerDialog 的目标：0 开始时间，1 结束时间 */
    private int pickerTarget = 0;

    /**
     * The frequently-things adapter and item list are recreated by setupFrequentlyThingsList.
     * frequentlyThingsBinder stays null unless the record-mode provider was chosen, and
     * refreshDurationAndGrowth tests for that.
     */
    private RecyclerView frequentlyThingsList;
    private MultiTypeAdapter frequentlyThingsAdapter;
    private Items frequentlyThingsItems;
    private View frequentlyThingsChooser;
    private RecordFrequentlyThingsProvider frequentlyThingsBinder;

    /**
     * Created in initViews. Almost every other method reads it, so nothing that uses preferences
     * may run before initViews.
     */
    private PreferenceManager mPreferencesUtils;
    /**
     * Read from preferences in initViews; when false, applySmartChange does nothing.
     */
    private boolean smartChange = false;

    //是否有成长
    private int growthFlag = 0;
    //成长倍数，默认是10
    private int growthMultiple = 10;
    //基础成长
    private int growthBase;
    private SwitchMultiButton growthSwitch;
    private TextView growthValueText;

    //来源：0 编辑已有记录，1 补记记录，2 打点计时中，3 计时结束保存，4 开始打点，5 计时设置，6 修改计时事件
    private int FromType = -1;
    /**
     * Passed to CommentActivity by the "more" link; onActivityResult only takes results carrying
     * this code.
     */
    private int commentRequestCode = 10001;

    /**
     * Suggestion state. These views are looked up only when the preference is on, so
     * refreshCommentThink checks the flag and the list before touching any of them.
     */
    private boolean commentThinkEnabled = false;
    private View commentThinkLayout;
    private RecyclerView commentThinkList;
    private MultiTypeAdapter commentThinkAdapter;
    private Items commentThinkItems;

    /**
     * Called from onDestroy, not from a dismiss listener, so it runs once the fragment is
     * destroyed.
     */
    private DismissListener dismissCallback;

    /**
     * Recomputed by refreshDurationAndGrowth from the start/end fields. It feeds the growth text
     * and the per-item growth preview of the frequently-things provider.
     */
    int durationMinutes = 0;//持续时间，单位：分钟

    /**
     * Only the mode is set, so readArguments falls back to today's date and to typeId -1.
     */
    public static TimeRecordDialogFragment newInstanceFromSource(int source) {
        TimeRecordDialogFragment dialog = new TimeRecordDialogFragment();
        Bundle args = new Bundle();
        args.putInt("from", source);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Preselects a type: readArguments copies "checkTypeId" into typeId, and refreshRecordTypes
     * then highlights the matching entry.
     */
    public static TimeRecordDialogFragment newInstanceForType(int source, long typeId) {
        TimeRecordDialogFragment dialog = new TimeRecordDialogFragment();
        Bundle args = new Bundle();
        args.putInt("from", source);
        args.putLong("checkTypeId", typeId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 打开时间记录编辑弹窗
     *
     * @param source 调用来源
     * @param year   年
     * @param month  月
     * @param day    日
     * @param record 需要编辑的时间条
     */
    public static TimeRecordDialogFragment newInstanceForRecord(int source, int year, int month, int day, Record record) {
        // Preselects the record's own type, so the type grid opens on what the record already has.
        return newInstanceForRecordOnDate(source, year, month, day, record, record.getTypeId());
    }

    /**
     * The record is put into the Bundle as Serializable, so the modes that read it work on the
     * Bundle's Record object. Date values missing here would fall back to today in readArguments.
     */
    public static TimeRecordDialogFragment newInstanceForRecordOnDate(int source, int year, int month, int day, Record record, long selectedTypeId) {
        TimeRecordDialogFragment dialog = new TimeRecordDialogFragment();
        Bundle args = new Bundle();
        args.putInt("from", source);
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        args.putSerializable("record", record);
        args.putLong("checkTypeId", selectedTypeId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No date is supplied, so recordYear/Month/Day default to today; the timing modes 2 and 6 use
     * this form.
     */
    public static TimeRecordDialogFragment newInstanceWithRecord(int source, Record record) {
        TimeRecordDialogFragment dialog = new TimeRecordDialogFragment();
        Bundle args = new Bundle();
        args.putInt("from", source);
        args.putSerializable("record", record);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 关联时间记录的前后两条记录，用于显示向上/向下合并按钮
     */
    private void bindPrevNextRecords(Record record) {
        // Loads the day's timeline, including or excluding unrecorded gaps as the preference says,
        // for the date being edited. Only entries that end exactly where this record starts, or
        // start exactly where it ends, become merge targets.
        ArrayList<Record> records = RecordDbManager.getInstance().getRealTimeLineRecord(
                mPreferencesUtils.getTimelineHideUnRecord(), recordYear, recordMonth, recordDay);
        // this.records is rebuilt from all entries except the last; the last one is treated
        // separately below.
        this.records = new ArrayList<>();
        //先加入除最后一条外的所有记录
        int size = records.size();
        for (int i = 0; i < size - 1; i++) {
            this.records.add(records.get(i));
        }
        Record lastRecord = records.get(size - 1);
        // On today's date, a trailing unrecorded gap (typeId -1) while timing method 1 is active
        // is cut off at the fast start time. It is kept only if that time falls after its start
        // and no later than its end. Example: gap 14:00–16:30 with fast start 15:10 becomes
        // 14:00–15:10, and with fast start 13:00 the gap is dropped. The check uses
        // String.compareTo, which orders "HH:mm" strings correctly only when both have the same
        // width. setEndTime changes the object returned by the database manager.
        if (recordYear == todayYear && recordMonth == todayMonth && recordDay == todayDay) {
            String lastStartTime = lastRecord.getStartTime();
            String lastEndTime = lastRecord.getEndTime();
            String fastStartTime = mPreferencesUtils.getFastStartTime();
            if (lastRecord.getTypeId() == -1 && mPreferencesUtils.getTimingMethod() == 1) {
                //未记录的最后一段截止到打点开始时间
                if (fastStartTime.compareTo(lastStartTime) > 0 && fastStartTime.compareTo(lastEndTime) <= 0) {
                    lastRecord.setEndTime(fastStartTime);
                    this.records.add(lastRecord);
                }
            } else {
                this.records.add(lastRecord);
            }
        } else {
            this.records.add(lastRecord);
        }
        int recordSize = this.records.size();
        if (recordSize > 0) {
            // Saved records are found by id. Unsaved gap entries have id -1, so for them the exact
            // start/end text pair is matched instead.
            int index = -1;
            for (int i = 0; i < recordSize; i++) {
                if (record.getRecordId() != -1) {
                    if (this.records.get(i).getRecordId() == record.getRecordId()) {
                        index = i;
                        break;
                    }
                } else {
                    if (record.getStartTime().equals(this.records.get(i).getStartTime())
                            && record.getEndTime().equals(this.records.get(i).getEndTime())) {
                        index = i;
                        break;
                    }
                }
            }
            // A neighbour is kept only when it touches the record, that is, its end time equals
            // the record's start time. Example: record 10:00–10:30 with previous 09:00–09:50
            // leaves no merge-up button.
            if (index == -1) {
                previousRecord = null;
                nextRecord = null;
            } else if (index == 0) {
                previousRecord = null;
            } else {
                previousRecord = this.records.get(index - 1);
                if (!record.getStartTime().equals(previousRecord.getEndTime())) {
                    previousRecord = null;
                }
            }
            // The following entry is taken when one exists after index and kept only if its start
            // equals this record's end. The test also runs when index is -1, and then it checks
            // the first timeline entry.
            if (recordSize > index + 1) {
                nextRecord = this.records.get(index + 1);
                if (!record.getEndTime().equals(nextRecord.getStartTime())) {
                    nextRecord = null;
                }
            } else {
                nextRecord = null;
            }
        }
        // The buttons are shown only for neighbours that exist. The click lambdas read the fields
        // when clicked, so a later rebinding changes what they merge.
        mergeUpText.setVisibility(previousRecord != null ? View.VISIBLE : View.GONE);
        mergeDownText.setVisibility(nextRecord == null ? View.GONE : View.VISIBLE);
        mergeUpText.setOnClickListener(v -> mergeWithPrevious(previousRecord));
        mergeDownText.setOnClickListener(v -> mergeWithNext(nextRecord));
    }

    /**
     * 初始化常用事项列表
     */
    private void setupFrequentlyThingsList() {
        // Called from onCreateView and again each time the switch icon flips frequentlyThingsMode,
        // so the adapter and its registrations are built anew every time. Modes 4 and 6 pick an
        // item, mode 5 can start timing directly, and every other mode fills the record fields.
        frequentlyThingsAdapter = new MultiTypeAdapter();
        if (FromType == 4 || FromType == 6) {
            setupFrequentlyThingsPicker();
        } else if (FromType == 5) {
            // In mode 5 the list-only view hides the timer details and the type chooser. Otherwise
            // the timer details come back and the type or frequently-things chooser is shown
            // according to the saved tab preference.
            if (frequentlyThingsMode) {
                focusTypeSwitch.setVisibility(View.GONE);
                timerText.setVisibility(View.VISIBLE);
                timerDetailLayout.setVisibility(View.GONE);
                topChooserView.setVisibility(View.GONE);
                typeChooserView.setVisibility(View.GONE);
                frequentlyThingsChooser.setVisibility(View.VISIBLE);
            } else {
                focusTypeSwitch.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
                timerDetailLayout.setVisibility(View.VISIBLE);
                topChooserView.setVisibility(View.VISIBLE);
                if (mPreferencesUtils.getTypeOrFrequentlyThings() == 0) {
                    typeChooserView.setVisibility(View.VISIBLE);
                    frequentlyThingsChooser.setVisibility(View.GONE);
                } else {
                    typeChooserView.setVisibility(View.GONE);
                    frequentlyThingsChooser.setVisibility(View.VISIBLE);
                }
            }

            // In the list-only timer view, tapping an item or its start control both start timing
            // for that item at once and close the sheet.
            if (frequentlyThingsMode) {
                FrequentlyThingsProvider5 frequentlyThingsProvider = new FrequentlyThingsProvider5();
                frequentlyThingsProvider.setListener(new FrequentlyThingsProvider5.FrequentlyThingsListener() {
                    @Override
                    public void onItemClick(int position, FrequentlyThings item) {
                        TimingHelper.startFrequentTiming(getActivity(), item);
                        dismiss();
                    }

                    @Override
                    public void onStartClick(int position, FrequentlyThings item) {
                        TimingHelper.startFrequentTiming(getActivity(), item);
                        dismiss();
                    }
                });
                frequentlyThingsAdapter.register(FrequentlyThings.class, frequentlyThingsProvider);
            } else {
                setupFrequentlyThingsPicker();
            }
        } else {
            // Record modes: a tap copies the item into the fields. In mode 2 it updates the
            // running timing and closes; otherwise it goes straight to buildRecords, exactly as if
            // Save had been pressed.
            frequentlyThingsBinder = new RecordFrequentlyThingsProvider();
            // The provider is given the current duration so each item can show its growth for this
            // range; refreshDurationAndGrowth keeps this value up to date.
            frequentlyThingsBinder.setGrowthBase(durationMinutes);
            frequentlyThingsBinder.setOnItemClickListener((position, thing) -> {
                fillFromFrequentlyThings(thing);
                if (FromType == 2) {
                    TimingHelper.applyFrequentThings(thing);
                    dismiss();
                    return;
                }
                buildRecords();
            });
            frequentlyThingsAdapter.register(FrequentlyThings.class, frequentlyThingsBinder);
        }
        // The trailing add/edit row is registered in every mode; refreshFrequentlyThings appends
        // its item at the end of the list.
        FrequentOperationAdapter frequentOperationAdapter = new FrequentOperationAdapter();
        frequentOperationAdapter.setListener(new FrequentOperationAdapter.OnOperationClickListener() {
            @Override
            public void onAdd() {
                AddFrequentlyThingsActivity.start(getActivity(), null);
            }

            @Override
            public void onEdit() {
                AllFrequentlyThingsActivity.start(getActivity());
            }
        });
        frequentlyThingsAdapter.register(AddFrequentlyThingsItem.class, frequentOperationAdapter);

        // String items show the hint text that refreshFrequentlyThings inserts when no items are
        // stored.
        frequentlyThingsAdapter.register(String.class, new StringTitleProvider(Layouts.provider_custom_tip));
        frequentlyThingsItems = new Items();
        frequentlyThingsAdapter.setItems(frequentlyThingsItems);

        // refreshFrequentlyThings fills the list right away; it skips its work while
        // frequentlyThingsItems is null, so it must run after the Items object is set here.
        frequentlyThingsList.setLayoutManager(new LinearLayoutManager(getContext()));
        frequentlyThingsList.setAdapter(frequentlyThingsAdapter);
        refreshFrequentlyThings();
    }

    /**
     * Shared picker for modes 4, 5 and 6. Each mode takes a different action after the fields are
     * filled, and each ends by closing the sheet; in other modes a tap only fills the fields.
     */
    private void setupFrequentlyThingsPicker() {
        ChooseFrequentlyThingsProvider chooseFrequentlyThingsProvider = new ChooseFrequentlyThingsProvider();
        chooseFrequentlyThingsProvider.setListener((position, item) -> {
            fillFromFrequentlyThings(item);
            // Mode 4 first starts comment timing at the chosen start text and then applies the
            // item's values to it.
            if (FromType == 4) {
                TimingHelper.startCommentTiming(timerStartText);
                TimingHelper.applyFrequentThings(item);
                dismiss();
            }
            if (FromType == 5) {
                saveTimingRecord();
                dismiss();
            }
            if (FromType == 6) {
                TimingHelper.updateFrequentThings(item);
                dismiss();
            }
        });
        frequentlyThingsAdapter.register(FrequentlyThings.class, chooseFrequentlyThingsProvider);
    }

    /**
     * 根据常用事项填充类型、子类型、备注和成长设置。
     */
    private void fillFromFrequentlyThings(FrequentlyThings item) {
        // Only fields and the comment text change; the type and subtype grids are not redrawn
        // here. That is why the callers either close the sheet or save at once.
        typeId = item.timeId;
        subTypeId = item.subTimeId;
        commentEdit.setText(item.comment);
        growthFlag = item.isGrowth;
        growthMultiple = item.getGrowthMultiple();
    }

    //开启智能处理时调整当前记录的时间段和类型
    private void applySmartChange() {
        // Only runs when the smart option is on. The helper may change the bean's times and type,
        // and the times are always taken back from it. Its type and subtype are used only when no
        // type was preselected. If the constructor or helper throws, the exception is dropped, and
        // because the copies come after the helper call the fields keep their earlier values.
        try {
            if (smartChange) {
                SmartChangeBean smartChangeBean = new SmartChangeBean(startHour, startMinute, endHour, endMinute, typeId, subTypeId);
                RecordTimeUtils.autoFillSmartChange(recordYear, recordMonth, recordDay, smartChangeBean);
                startHour = smartChangeBean.startHour;
                startMinute = smartChangeBean.startMinute;
                endHour = smartChangeBean.endHour;
                endMinute = smartChangeBean.endMinute;
                if (typeId == -1) {
                    typeId = smartChangeBean.typeId;
                    subTypeId = smartChangeBean.subTypeId;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 输入备注后联想历史备注
     */
    private void refreshCommentThink() {
        // The guards matter because the suggestion views exist only when the preference is on, and
        // refreshRecordTypes calls this whether or not they were created.
        if (!commentThinkEnabled) {
            return;
        }
        if (commentThinkList == null) {
            return;
        }
        // The trimmed input is wrapped in % on both sides for a contains-style match; empty input
        // gives "%%", which lists every stored comment of the type.
        String commentInput = commentEdit.getText().toString().trim();
        RecordType recordType = (RecordType) recordTypes.get(selectedTypeIndex);
        if (recordType != null) {
            //关联查找用户备注历史
            ArrayList<String> thinks = null;
            // The preference picks between the date-ordered query and the frequency-ordered query.
            if (mPreferencesUtils.getCommentOrderType() == 0) {
                thinks = RecordDbManager.getInstance().getCommentThinkByDate("%" + commentInput + "%", recordType.getTypeId());
            } else {
                thinks = RecordDbManager.getInstance().getCommentThinkByFrequency("%" + commentInput + "%", recordType.getTypeId());
            }
            commentThinkItems.clear();
            commentThinkItems.addAll(thinks);
            commentThinkAdapter.notifyDataSetChanged();
            // The suggestion block is hidden when the query returns nothing, so an empty list
            // never leaves blank space.
            int size = commentThinkItems.size();
            if (size == 0) {
                commentThinkLayout.setVisibility(View.GONE);
            } else {
                commentThinkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            commentThinkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Current wall-clock time formatted through the label tables; in mode 4 this becomes the
     * default start of timing. The hour and minute come from two separate Calendar reads.
     */
    private String currentTimeText() {
        final String[] hours = ThemeColors.hourLabels;
        final String[] minutes = ThemeColors.minuteLabels;

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        return hours[hour] + ":" + minutes[minute];
    }

    /**
     * 构造一段新的时间记录（不直接入库）
     */
    private Record buildRecord(int year, int month, int day,
                               String startTime, String endTime, int durationMinutes) {
        // The date, range and duration come from the parameters; the type, subtype, comment and
        // growth values are read from the shared fields when the method is called. A subTypeId of
        // -1 leaves the subtype unset.
        Record r = new Record();
        r.setYear(year);
        r.setMonth(month);
        r.setDay(day);
        r.setStartTime(startTime);
        r.setEndTime(endTime);
        r.setIntervalMinites(durationMinutes);

        r.setTypeId(typeId);
        if (subTypeId != -1) {
            r.setSubTypeId(String.valueOf(subTypeId));
        }
        r.setComment(commentEdit.getText().toString());

        // Without growth the record stores base 0 and multiple 10, whatever the growth switch
        // showed before.
        if (growthFlag == 1) {
            r.setIsGrowth(1);
            r.setGrowthMultiple(growthMultiple);
            r.setGrowthBase(growthBase);
        } else {
            r.setIsGrowth(0);
            r.setGrowthBase(0);
            r.setGrowthMultiple(10);
        }
        return r;
    }

    /**
     * The hour label comes from the table the caller passes in; end times pass endHourLabels
     * because endHour can be 24.
     */
    private String formatTime(String[] labels, int hour, int minute) {
        return labels[hour] + ":" + ThemeColors.minuteLabels[minute];
    }

    /**
     * 初始化备注联想
     */
    private void initCommentThink(View rootView) {
        // Runs after readArguments, so the comment text filled in from a record is set before the
        // TextWatcher below exists. The first suggestion refresh comes from refreshRecordTypes
        // instead.
        commentThinkEnabled = mPreferencesUtils.getCommentThink();
        if (!commentThinkEnabled) {
            return;
        }
        commentThinkLayout = rootView.findViewById(ViewIds.ll_comment_think);
        commentThinkList = rootView.findViewById(ViewIds.rv_comment_think);
        commentThinkAdapter = new MultiTypeAdapter();
        commentThinkItems = new Items();
        CommentProvider binder = new CommentProvider();
        binder.setListener(new CommentProvider.CommentClickListener() {
            @Override
            public void onCommentClick(String thinkText) {
                // Clearing first puts the cursor at 0, so the insert replaces the whole comment
                // with the chosen suggestion.
                commentEdit.setText("");
                int index = commentEdit.getSelectionStart();
                Editable edit = commentEdit.getText();
                edit.insert(index, thinkText);
            }
        });
        commentThinkAdapter.register(String.class, binder);
        commentThinkAdapter.setItems(commentThinkItems);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getActivity());
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setJustifyContent(0);
        commentThinkList.setLayoutManager(manager);
        commentThinkList.setAdapter(commentThinkAdapter);
        // The current comment and type are sent to CommentActivity; its result comes back in
        // onActivityResult under commentRequestCode.
        rootView.findViewById(ViewIds.tv_comment_more).setOnClickListener(v -> {
            CommentActivity.startFromFragment(getActivity(), TimeRecordDialogFragment.this,
                    commentEdit.getText().toString(), commentRequestCode, typeId);
        });
        // Suggestions are recalculated after every edit of the comment.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshCommentThink();
            }
        });
    }

    private void readArguments() {
        // Needs mPreferencesUtils and the views bound in initViews. Fields not set by the
        // arguments keep their defaults: the date falls back to today, typeId to -1 and FromType
        // to -1.
        growthBase = mPreferencesUtils.getGrowthBase();
        frequentlyThingsMode = mPreferencesUtils.getSetTimerOrChooseFrequentlyThings();
        Bundle args = getArguments();
        if (args != null) {
            recordYear = args.getInt("year", todayYear);
            recordMonth = args.getInt("month", todayMonth);
            recordDay = args.getInt("day", todayDay);
            typeId = args.getLong("checkTypeId", -1);
            FromType = args.getInt("from", -1);

            // Every optional section is hidden first, and each mode below shows only what it uses;
            // with an unknown mode all of them stay hidden.
            timeRangeLayout.setVisibility(View.GONE);
            operationText.setVisibility(View.GONE);
            timerSetLayout.setVisibility(View.GONE);
            timerDetailLayout.setVisibility(View.GONE);
            // Mode 1 fills a gap. The record's times are loaded before its neighbours are looked
            // up and before smart change runs, so both work on the record's own range.
            if (FromType == 1) {
                timeRangeLayout.setVisibility(View.VISIBLE);
                saveButton.setText("保存");
                currentRecord = (Record) args.getSerializable("record");
                fillFromRecord(currentRecord);
                bindPrevNextRecords(currentRecord);
                applySmartChange();
            } else if (FromType == 3) {
                timeRangeLayout.setVisibility(View.VISIBLE);
                saveButton.setText("保存");
                parseRecordTime((Record) args.getSerializable("record"));
                applySmartChange();
            } else if (FromType == 4) {
                operationText.setVisibility(View.VISIBLE);
                operationText.setText("开始做什么事？");
                saveButton.setText("确定");
                growthValueText.setVisibility(View.GONE);
                timerStartText = currentTimeText();
                mergeUpText.setVisibility(View.VISIBLE);
                mergeDownText.setVisibility(View.GONE);
                mergeUpText.setText("开始时间：" + timerStartText);
                mergeUpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // timerStartText is split on ':' into hour and minute so the picker opens
                        // on the current choice.
                        if (!TextUtils.isEmpty(timerStartText)) {
                            pickerTargetMode = -1;
                            String[] strs = timerStartText.split(":");
                            int hour = Integer.parseInt(strs[0]);
                            int minute = Integer.parseInt(strs[1]);
                            timePicker.showTimeDialog(getActivity(), hour, minute, pickerTargetMode);
                        }
                    }
                });
            } else if (FromType == 2) {
                operationText.setVisibility(View.VISIBLE);
                operationText.setText("正在打点计时中");
                currentRecord = (Record) args.getSerializable("record");
                fillFromRecord(currentRecord);
                saveButton.setText("确定");
                mergeUpText.setText("开始时间：" + mPreferencesUtils.getFastStartTime());
                mergeDownText.setText("取消计时");
                mergeUpText.setVisibility(View.VISIBLE);
                mergeDownText.setVisibility(View.VISIBLE);
                mergeDownText.setBackgroundResource(DrawableIds.common_radio_red_btn_selector);
                mergeUpText.setOnClickListener(v -> {
                    pickerTargetMode = 0;
                    String timeStr = mPreferencesUtils.getFastStartTime();
                    String[] strs = timeStr.split(":");
                    int hour = Integer.parseInt(strs[0]);
                    int minute = Integer.parseInt(strs[1]);
                    timePicker.showTimeDialog(getActivity(), hour, minute, pickerTargetMode);
                });
                mergeDownText.setOnClickListener(v -> {
                    TimingHelper.resetTimingAll(mPreferencesUtils);
                    dismiss();
                });
            } else if (FromType == 0) {
                timeRangeLayout.setVisibility(View.VISIBLE);
                saveButton.setText("确定");
                deleteLayout.setVisibility(View.VISIBLE);
                changeRecord = true;
                currentRecord = (Record) args.getSerializable("record");
                fillFromRecord(currentRecord);
                bindPrevNextRecords(currentRecord);
            } else if (FromType == 5) {
                timerSetLayout.setVisibility(View.VISIBLE);
                timerDetailLayout.setVisibility(View.VISIBLE);
                growthValueText.setVisibility(View.GONE);
                saveButton.setText("开始计时");
            } else if (FromType == 6) {
                operationText.setVisibility(View.VISIBLE);
                operationText.setText("修改计时事件");
                currentRecord = (Record) args.getSerializable("record");
                fillFromRecord(currentRecord);
                saveButton.setText("确定");
                mergeUpText.setVisibility(View.GONE);
                mergeDownText.setVisibility(View.GONE);
                growthValueText.setVisibility(View.GONE);
            }
            // Outside editing, and when no type is preselected, the type/frequently-things tab
            // opens on the user's last choice.
            if (FromType != 0 && typeId == -1) {
                frequentlyThingsSwitch.setSelectedTab(mPreferencesUtils.getTypeOrFrequentlyThings());
            }
        }
    }

    /**
     * 从已有记录初始化界面
     * <p>
     * 步骤：
     * <ol>
     *   <li>解析开始/结束时间（考虑 preRecord）</li>
     *   <li>填充类型、子类型、备注、成长配置</li>
     * </ol>
     */
    private void fillFromRecord(Record record) {
        // A preRecord means this record is the second half of a pair split at midnight, so the
        // start comes from the first half and the end from this half. Example: 22:30–24:00 plus
        // 00:00–01:15 load as 22:30–01:15, which refreshDurationAndGrowth turns into 165 minutes.
        Record prev = record.preRecord;
        if (prev == null) {
            parseRecordTime(record);
        } else {
            parseStartTime(prev.getStartTime());
            parseEndTime(record.getEndTime());
        }

        // A record without a type (-1) keeps the preselected typeId from the arguments.
        if (record.getTypeId() != -1) {
            typeId = record.getTypeId();
        }
        if (!TextUtils.isEmpty(record.getSubTypeId())) {
            subTypeId = Long.parseLong(record.getSubTypeId());
        }
        if (!TextUtils.isEmpty(record.getComment())) {
            commentEdit.setText(record.getComment());
        }

        // Stored zeros fall back to defaults: multiple 10, and the growth base from preferences.
        growthMultiple = record.getGrowthMultiple();
        if (growthMultiple == 0) {
            growthMultiple = 10;
        }
        growthBase = record.getGrowthBase();
        if (growthBase == 0) {
            growthBase = mPreferencesUtils.getGrowthBase();
        }
        // Tabs map to multiples: 0 none, 1 for 5, 2 for 10, 3 for 20, 4 for 30. Any other multiple
        // shows tab 1, but growthMultiple keeps the stored value until the user switches.
        growthFlag = record.getIsGrowth();
        if (growthFlag == 0) {
            growthSwitch.setSelectedTab(0);
        } else {
            if (growthMultiple == 5) {
                growthSwitch.setSelectedTab(1);
            } else if (growthMultiple == 10) {
                growthSwitch.setSelectedTab(2);
            } else if (growthMultiple == 20) {
                growthSwitch.setSelectedTab(3);
            } else if (growthMultiple == 30) {
                growthSwitch.setSelectedTab(4);
            } else {
                growthSwitch.setSelectedTab(1);
            }
        }
    }

    /**
     * 刷新子类型列表，并决定子类型布局显隐与默认选中项。
     * <p>
     * 编辑已有记录（changeRecord）且原记录无子类型时，默认不选中任何子类型。
     */
    private void refreshSubTypes() {
        // Reloads the active subtypes of typeId each time, including after a type change, where an
        // id from the old type will not be found.
        subTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(typeId);

        // With no subtypes the choice is cleared and the section hidden. The method returns before
        // building an adapter, so the old adapter stays attached but hidden.
        if (subTypes.size() > 0) {
            subTypeIndex = 0;
            subTypeLayout.setVisibility(View.VISIBLE);
        } else {
            subTypeId = -1;
            subTypeIndex = -1;
            subTypeLayout.setVisibility(View.GONE);
            return;
        }

        // A known subTypeId selects its entry; if it is not found, the index stays at 0 and the
        // first subtype is chosen. With no subtype, editing keeps none chosen, while new records
        // default to the first.
        if (subTypeId != -1) {
            for (int i = 0; i < subTypes.size(); i++) {
                RecordSubType subType = (RecordSubType) subTypes.get(i);
                if (subType.getId() == subTypeId) {
                    subTypeIndex = i;
                    break;
                }
            }
        } else {
            if (changeRecord) {
                subTypeIndex = -1;
            }
        }
        if (subTypeIndex >= subTypes.size()) {
            subTypeIndex = 0;
        }

        // subTypeId is synced to the chosen entry, so an id not found in the list is replaced by
        // the first subtype's id.
        if (subTypes.size() > subTypeIndex && subTypeIndex != -1) {
            subTypeId = ((RecordSubType) subTypes.get(subTypeIndex)).getId();
        }
        //末尾的编辑入口
        RecordSubType type = new RecordSubType();
        type.setColor("#FF556270");
        type.setTitle("✎");
        subTypes.add(type);

        subTypeAdapter = new MultiTypeAdapter();
        subTypeItems = new Items();
        subTypeItems.addAll(subTypes);
        RecordSubTypeProvider recordSubTypeProvider = new RecordSubTypeProvider(getContext(), subTypeIndex);
        recordSubTypeProvider.setListener(selectedIndex -> {
            // Tapping the edit entry opens subtype management for the current type. Tapping the
            // chosen subtype again clears the choice to -1.
            if (selectedIndex == subTypes.size() - 1) {
                //编辑子类型
                if (recordTypes.size() > selectedTypeIndex) {
                    RecordSubTypeListActivity.start(getContext(), (RecordType) recordTypes.get(selectedTypeIndex));
                }
            } else {
                if (selectedIndex < 0) {
                    return;
                }
                if (subTypes.size() > selectedIndex) {
                    if (subTypeIndex == selectedIndex) {
                        subTypeIndex = -1;
                        subTypeId = -1;
                    } else {
                        subTypeIndex = selectedIndex;
                        subTypeId = ((RecordSubType) subTypes.get(selectedIndex)).getId();
                    }
                    subTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        subTypeAdapter.register(RecordSubType.class, recordSubTypeProvider);
        subTypeAdapter.setItems(subTypeItems);
        // Subtypes are laid out four to a row.
        subTypeList.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        subTypeList.setAdapter(subTypeAdapter);
    }

    /**
     * 刷新事项类型列表，保持当前 typeId 的选中项，然后刷新子类型与备注联想。
     */
    private void refreshRecordTypes() {
        // The index of typeId is searched in the fresh list. If typeId is not found, the previous
        // index is kept, reset to 0 when it is out of range, and typeId is then synced to that
        // entry.
        recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();
        if (typeId != -1) {
            for (int i = 0; i < recordTypes.size(); i++) {
                RecordType type = (RecordType) recordTypes.get(i);
                if (type.getTypeId() == typeId) {
                    selectedTypeIndex = i;
                    break;
                }
            }
        }
        if (selectedTypeIndex >= recordTypes.size()) {
            selectedTypeIndex = 0;
        }
        if (recordTypes.size() > selectedTypeIndex) {
            typeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
        }
        //末尾的编辑入口
        RecordType type = new RecordType();
        type.setTypeColor(ThemeColors.defaultTypeColor);
        type.setTypeName("✎");
        recordTypes.add(type);
        recordTypeAdapter = new MultiTypeAdapter();
        recordTypeItems = new Items();
        recordTypeItems.addAll(recordTypes);
        RecordTypeProvider recordTypeProvider = new RecordTypeProvider(getContext(), selectedTypeIndex);
        // Picking a type redraws the grid and then reloads subtypes and suggestions for it. The
        // old subTypeId does not match, so the first subtype of the new type becomes the choice.
        recordTypeProvider.setClickListener(selectedIndex -> {
            if (selectedIndex == recordTypes.size() - 1) {
                ActivityNavigator.launch(getActivity(), RecordTypeListActivity.class, null);
            } else {
                if (selectedIndex < 0 || selectedIndex >= recordTypes.size()) {
                    return;
                }
                selectedTypeIndex = selectedIndex;
                typeId = ((RecordType) recordTypes.get(selectedTypeIndex)).getTypeId();
                recordTypeAdapter.notifyDataSetChanged();
                refreshSubTypes();
                refreshCommentThink();
            }
        });
        recordTypeAdapter.register(RecordType.class, recordTypeProvider);
        recordTypeAdapter.setItems(recordTypeItems);
        recordTypeList.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recordTypeList.setAdapter(recordTypeAdapter);
        refreshSubTypes();
        refreshCommentThink();
    }


    /**
     * 绑定控件并设置监听
     */
    private void initViews(View rootView) {
        // MONTH is zero-based in Calendar, hence the +1 that puts today's values on the same
        // 1-based scale as the record date.
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        nowMinute = calendar.get(Calendar.MINUTE);
        mPreferencesUtils = new PreferenceManager(getActivity());
        smartChange = mPreferencesUtils.getOpenSmart();

        deleteLayout = rootView.findViewById(ViewIds.cl_delete);
        timeRangeLayout = rootView.findViewById(ViewIds.ll_start_end_time);
        startTimeText = rootView.findViewById(ViewIds.tv_start_time);
        endTimeText = rootView.findViewById(ViewIds.tv_end_time);
        intervalMinutesText = rootView.findViewById(ViewIds.tv_interval_minutes);

        operationText = rootView.findViewById(ViewIds.tv_opera);

        timerSetLayout = rootView.findViewById(ViewIds.cl_timer_set);
        timerDetailLayout = rootView.findViewById(ViewIds.cl_timer_set_detail);

        focusTypeSwitch = rootView.findViewById(ViewIds.smb_focus_type);
        timerText = rootView.findViewById(ViewIds.tv_timer);
        timerSwitch = rootView.findViewById(ViewIds.smb_timer);
        timerInfoText = rootView.findViewById(ViewIds.tv_timer_info);

        switchTimingIcon = rootView.findViewById(ViewIds.iv_switch_timing);
        setTimingIcon = rootView.findViewById(ViewIds.iv_set_timing);

        topChooserView = rootView.findViewById(ViewIds.cl_choose_top);
        frequentlyThingsSwitch = rootView.findViewById(ViewIds.smb_type_frequently_things);
        mergeUpText = rootView.findViewById(ViewIds.tv_merge_up);
        mergeDownText = rootView.findViewById(ViewIds.tv_merge_down);

        typeChooserView = rootView.findViewById(ViewIds.ll_choose_type);
        recordTypeList = rootView.findViewById(ViewIds.rv_record_type);
        subTypeLayout = rootView.findViewById(ViewIds.ll_subtype);
        subTypeList = rootView.findViewById(ViewIds.rv_record_subtype);

        // The growth row is shown only when the preference allows it; the growth fields are still
        // set and saved when it is hidden.
        View growthLayout = rootView.findViewById(ViewIds.ll_growth);
        boolean showGrowth = mPreferencesUtils.getShowGrowth();
        growthLayout.setVisibility(showGrowth ? View.VISIBLE : View.GONE);
        growthSwitch = rootView.findViewById(ViewIds.smb_growth);
        growthValueText = rootView.findViewById(ViewIds.tv_growth_value);

        commentEdit = rootView.findViewById(ViewIds.et_comment);
        saveButton = rootView.findViewById(ViewIds.btn_save);
        frequentlyThingsChooser = rootView.findViewById(ViewIds.ll_choose_frequently_things);
        frequentlyThingsList = rootView.findViewById(ViewIds.rv_frequently_things);

        // Switching tabs shows one chooser, hides the other and saves the tab, which readArguments
        // restores next time.
        frequentlyThingsSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                if (position == 0) {
                    //选择事项类型
                    typeChooserView.setVisibility(View.VISIBLE);
                    frequentlyThingsChooser.setVisibility(View.GONE);
                } else {
                    //选择常用事情
                    typeChooserView.setVisibility(View.GONE);
                    frequentlyThingsChooser.setVisibility(View.VISIBLE);
                }
                mPreferencesUtils.setTypeOrFrequentlyThings(position);
            }
        });
        //成长倍数
        growthSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                if (position == 0) {
                    growthFlag = 0;
                } else {
                    growthFlag = 1;
                    growthBase = mPreferencesUtils.getGrowthBase();
                }
                if (position == 1) {
                    growthMultiple = 5;
                } else if (position == 2) {
                    growthMultiple = 10;
                } else if (position == 3) {
                    growthMultiple = 20;
                } else if (position == 4) {
                    growthMultiple = 30;
                }
                updateGrowthText(durationMinutes);
            }
        });
        // The keyboard is hidden first. Modes 2, 4, 5 and 6 hand the current fields to
        // TimingHelper and close; modes 0, 1, 3 and any other value go through buildRecords and
        // the database.
        saveButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(commentEdit);
            if (FromType == 2) {
                TimingHelper.applyFrequentValues(typeId, subTypeId, commentEdit.getText().toString(), growthFlag, growthMultiple);
                dismiss();
            } else if (FromType == 4) {
                TimingHelper.startCommentTiming(timerStartText);
                TimingHelper.applyFrequentValues(typeId, subTypeId, commentEdit.getText().toString(), growthFlag, growthMultiple);
                dismiss();
            } else if (FromType == 5) {
                saveTimingRecord();
                dismiss();
            } else if (FromType == 6) {
                TimingHelper.updateFrequentValues(typeId, subTypeId, commentEdit.getText().toString(), growthFlag, growthMultiple);
                dismiss();
            } else {
                buildRecords();
            }
        });
        // pickerTargetMode tells which value a picked time belongs to. Targets 0, -1, 4 and 5
        // return early; 1, 2 and 3 update the record range and redraw.
        timePicker = new TimeSelectDialog(new TimeSelectDialog.TimeSelectCallback() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                // Target 0 moves the start of running timing and closes the sheet.
                if (pickerTargetMode == 0) {
                    TimingHelper.updateTimingComment(ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute]);
                    dismiss();
                    return;
                } else if (pickerTargetMode == -1) {
                    timerStartText = ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[minute];
                    mergeUpText.setText("开始时间：" + timerStartText);
                    return;
                } else if (pickerTargetMode == 4) {
                    timerStartHour = hour;
                    timerStartMinute = minute;
                    refreshTimerText();
                    return;
                } else if (pickerTargetMode == 5) {
                    timerDurationHour = hour;
                    timerDurationMinute = minute;
                    // The countdown is stored in seconds. Example: 1 h 25 min gives 3600 + 1500 =
                    // 5100, which the timer switch later splits back into hours and minutes.
                    long durationSeconds = timerDurationHour * 60 * 60 + timerDurationMinute * 60;
                    mPreferencesUtils.setTimngCountDown(durationSeconds);
                    refreshTimerText();
                    return;
                }
                if (pickerTargetMode == 1) {
                    startHour = hour;
                    startMinute = minute;
                }
                // Targets 2 (today) and 3 (another day) are handled the same way here; both set
                // the end time.
                if (pickerTargetMode == 2 || pickerTargetMode == 3) {
                    endHour = hour;
                    endMinute = minute;
                }
                refreshDurationAndGrowth();
                refreshTimeTexts();
            }

            @Override
            public void onCancel() {

            }

        });
        // A preference chooses between the library TimePickerDialog (0), whose result arrives in
        // onTimeSet, and the custom picker, whose result arrives in the callback above.
        startTimeText.setOnClickListener(view -> {
            if (mPreferencesUtils.getChooseTimeDialogType() == 0) {
                showStartTimePicker();
            } else {
                pickerTargetMode = 1;//弹出开始时间选择框
                timePicker.showTimeDialog(getActivity(), startHour, startMinute, pickerTargetMode);
            }
        });
        endTimeText.setOnClickListener(view -> {
            if (mPreferencesUtils.getChooseTimeDialogType() == 0) {
                showEndTimePicker();
            } else {
                // The end-time target is 2 when the record is today's and 3 for any other date.
                if (recordYear == todayYear && recordMonth == todayMonth && recordDay == todayDay) {
                    pickerTargetMode = 2;//弹出结束时间选择框
                } else {
                    pickerTargetMode = 3;//弹出结束时间选择框
                }
                timePicker.showTimeDialog(getActivity(), endHour, endMinute, pickerTargetMode);
            }
        });
        deleteLayout.setOnClickListener(view -> {
            confirmDelete();
        });

        focusTypeSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String positionName) {
                if (position == 0) {
                    focusMode = false;
                } else {
                    focusMode = true;
                }
            }
        });
        // focusMode is still false at this point, so the focus switch opens on tab 0.
        focusTypeSwitch.setSelectedTab(focusMode ? 1 : 0);

        // Tab 0 times from now. Tab 1 loads the stored countdown and splits it: 5100 s gives 1 h
        // and (5100 % 3600) / 60 = 25 min. Tab 2 is the tomato timer.
        timerSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String positionName) {
                if (position == 0) {
                    timerMode = 0;
                    timerStartHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    timerStartMinute = Calendar.getInstance().get(Calendar.MINUTE);
                    refreshTimerText();
                } else if (position == 1) {
                    timerMode = 1;
                    timerSeconds = mPreferencesUtils.getTimngCountDown();
                    // The cast applies to timerSeconds before the division, so this is integer
                    // division on an int.
                    timerDurationHour = (int) timerSeconds / (3600);
                    timerDurationMinute = (int) (timerSeconds % 3600) / 60;
                    refreshTimerText();
                } else if (position == 2) {
                    timerMode = 2;
                    refreshTimerText();
                }
            }
        });
        // The timer tab opens on the stored timing type; values other than 0–2 leave the tab
        // unchanged.
        timerMode = mPreferencesUtils.getTimingType();
        if (timerMode == 0) {
            timerSwitch.setSelectedTab(0);
        } else if (timerMode == 1) {
            timerSwitch.setSelectedTab(1);
        } else if (timerMode == 2) {
            timerSwitch.setSelectedTab(2);
        }
        timerInfoText.setOnClickListener(v -> {
            if (timerMode == 0) {
                pickerTargetMode = 4;
                nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
                // While the start is marked "now", it is moved to the current minute before the
                // picker opens, so the picker never shows an old "now".
                if (timerNow) {
                    timerStartHour = nowHour;
                    timerStartMinute = nowMinute;
                }
                timePicker.showTimeDialog(getActivity(), timerStartHour, timerStartMinute, pickerTargetMode);
            } else if (timerMode == 1) {
                pickerTargetMode = 5;
                timePicker.showTimeDialog(getActivity(), timerDurationHour, timerDurationMinute, pickerTargetMode);
            } else if (timerMode == 2) {
                TomatoSettingActivity.start(getActivity());
            }
        });
        setTimingIcon.setOnClickListener(v -> {
            ActivityNavigator.launch(getActivity(), TimingSettingActivity.class, null);
        });
        // The choice between timer details and the frequently-things list is flipped, saved, and
        // the list rebuilt for the new view.
        switchTimingIcon.setOnClickListener(v -> {
            frequentlyThingsMode = !frequentlyThingsMode;
            mPreferencesUtils.setSetTimerOrChooseFrequentlyThings(frequentlyThingsMode);
            setupFrequentlyThingsList();
        });
    }

    /**
     * Overlaps are resolved only when buildRecords found some, and resolution runs before the
     * insert so the new record is written after the overlapping ones are dealt with.
     */
    private void saveRecord(Record record) {
        //存在重叠记录时，先处理被覆盖的记录
        if (mWillSaveRecords.size() > 0) {
            RecordOverlapUtils.resolveOverlaps(record, true, -1);
        }
        RecordDbManager.getInstance().insertRecord(record);
    }

    /**
     * Does nothing until setupFrequentlyThingsList has created the Items object. Only items with
     * status 0 are listed; an empty result shows the hint text instead, and the add/edit row is
     * always last.
     */
    private void refreshFrequentlyThings() {
        if (frequentlyThingsItems != null) {
            frequentlyThingsItems.clear();
            List<FrequentlyThings> datas = FrequentlyThingsDbManager.getInstance().getFrequentlyThingsByStatus(0);
            if (datas.size() == 0) {
                frequentlyThingsItems.add("在这里添加一些重要的事，你只需1~2次点击就可以完成记录；同样的一段时间，花在不同的事情上，在未来会产生不同的价值；你需要把时间花在这些真正重要的事情上，来提升时间的价值。由于记录这些事情比其他事情更方便，潜移默化的让你多做这些事。");
            } else {
                frequentlyThingsItems.addAll(datas);
            }
            frequentlyThingsItems.add(new AddFrequentlyThingsItem());
            frequentlyThingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In mode 1 the next record is stretched back over the gap and becomes the record being
     * edited, so saving deletes the old copy and inserts the merged one. Example: gap 10:00–10:30
     * and next 10:30–11:00 give 10:00–11:00 with the next record's type. In mode 0 only the end
     * time grows.
     */
    private void mergeWithNext(Record nextRecord) {
        if (nextRecord == null) {
            return;
        }
        if (FromType == 1) {
            changeRecord = true;
            // The in-memory next record is changed before the save; nothing is written until
            // buildRecords runs.
            nextRecord.setStartTime(currentRecord.getStartTime());
            currentRecord = nextRecord;
            fillFromRecord(nextRecord);
            refreshRecordTypes();
            refreshSubTypes();
            frequentlyThingsSwitch.setSelectedTab(0);
        } else if (FromType == 0) {
            parseEndTime(nextRecord.getEndTime());
        }
        // The duration and texts are recalculated for both modes; in any other mode only the
        // redraw happens.
        refreshDurationAndGrowth();
        refreshTimeTexts();
    }

    /**
     * Mirror of mergeWithNext. In mode 1 the previous record is stretched forward over the gap and
     * edited in its place; in mode 0 only the start moves back. Example: previous 09:00–10:00 and
     * gap 10:00–10:30 give 09:00–10:30.
     */
    private void mergeWithPrevious(Record previousRecord) {
        if (previousRecord == null) {
            return;
        }
        if (FromType == 1) {
            changeRecord = true;
            previousRecord.setEndTime(currentRecord.getEndTime());
            currentRecord = previousRecord;
            fillFromRecord(previousRecord);
            refreshRecordTypes();
            refreshSubTypes();
            frequentlyThingsSwitch.setSelectedTab(0);
        } else if (FromType == 0) {
            parseStartTime(previousRecord.getStartTime());
        }
        refreshDurationAndGrowth();
        refreshTimeTexts();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() exists by this point; a tap outside the sheet closes it.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the comment request are handled. A non-empty text replaces the comment,
        // since clearing first puts the cursor at 0. An empty result clears the comment; missing
        // data leaves it untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == commentRequestCode) {
            if (data != null) {
                String comment = data.getStringExtra("text");
                if (!TextUtils.isEmpty(comment)) {
                    commentEdit.setText("");
                    int selectionIndex = commentEdit.getSelectionStart();
                    Editable edit = commentEdit.getText();
                    edit.insert(selectionIndex, comment);
                } else {
                    commentEdit.setText("");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here lets the @Subscribe methods below receive events; unregistration
        // happens in onDestroyView.
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.CustomDialogTheme);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps must run in this order: the views and preferences must exist before
        // readArguments, and the times parsed there must be set before the texts and duration are
        // drawn.
        View rootView = inflater.inflate(Layouts.fragment_dialog_time_record, container, false);
        initViews(rootView);
        readArguments();
        initCommentThink(rootView);
        refreshRecordTypes();
        setupFrequentlyThingsList();
        refreshTimeTexts();
        refreshDurationAndGrowth();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The caller's callback runs before the fragment finishes being destroyed.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        super.onDestroy();
    }

    /**
     * Start hour 24 is turned into 00:00, so the start text never formats an hour of 24. The end
     * keeps 24 and is formatted with endHourLabels.
     */
    private void refreshTimeTexts() {
        if (startHour >= 24) {
            startHour = 0;
            startMinute = 0;
        }
        startTimeText.setText(formatTime(ThemeColors.hourLabels, startHour, startMinute));
        endTimeText.setText(formatTime(ThemeColors.endHourLabels, endHour, endMinute));
    }

    /**
     * In mode 0 the text says "now" when the chosen start equals the current minute, and timerNow
     * records that so saveTimingRecord can take the real time later. In mode 1, 0 hours shows
     * minutes only, 0 minutes shows hours only, and anything else shows both. Unknown modes hide
     * the text.
     */
    private void refreshTimerText() {
        if (timerMode == 0) {
            nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
            if (timerStartHour == nowHour && timerStartMinute == nowMinute) {
                timerInfoText.setText("开始时间：现在");
                timerNow = true;
            } else {
                timerInfoText.setText("开始时间：" + ThemeColors.hourLabels[timerStartHour] + ":" + ThemeColors.minuteLabels[timerStartMinute]);
                timerNow = false;
            }
        } else if (timerMode == 1) {
            if (timerDurationHour == 0) {
                timerInfoText.setText(ThemeColors.minuteLabels[timerDurationMinute] + "分钟");
            } else if (timerDurationMinute == 0) {
                timerInfoText.setText(timerDurationHour + "小时");
            } else {
                timerInfoText.setText(timerDurationHour + "小时" + ThemeColors.minuteLabels[timerDurationMinute] + "分钟");
            }
        } else if (timerMode == 2) {
            timerInfoText.setText("前往设置");
        } else {
            timerInfoText.setVisibility(View.GONE);
        }
    }

    /**
     * A start later than the end wraps past midnight. Example: 23:30–01:15 gives 1440 - 1410 + 75
     * = 105 minutes, while 09:00–24:00 gives 900. Equal times give 0.
     */
    private void refreshDurationAndGrowth() {
        int startTotal = startHour * 60 + startMinute;
        int endTotal = endHour * 60 + endMinute;
        durationMinutes = 0;
        if (startTotal > endTotal) {
            durationMinutes = 24 * 60 - startTotal + endTotal;
        } else {
            durationMinutes = endTotal - startTotal;
        }
        intervalMinutesText.setText(TimeFormatter.formatMinutesChinese(durationMinutes));
        updateGrowthText(durationMinutes);
        // When the record-mode frequently-things provider exists, its items are redrawn so their
        // growth previews match the new duration.
        if (frequentlyThingsBinder != null) {
            frequentlyThingsBinder.setGrowthBase(durationMinutes);
            frequentlyThingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both times must be non-empty for either to be parsed; each is split on ':' into an hour and
     * a minute. A null record or a missing time leaves the fields unchanged.
     */
    private void parseRecordTime(Record item) {
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getStartTime()) && !TextUtils.isEmpty(item.getEndTime())) {
            String[] time1 = item.getStartTime().split(":");
            startHour = Integer.parseInt(time1[0]);
            startMinute = Integer.parseInt(time1[1]);
            String[] time2 = item.getEndTime().split(":");
            endHour = Integer.parseInt(time2[0]);
            endMinute = Integer.parseInt(time2[1]);
        }
    }

    /**
     * An empty string leaves the current start unchanged; parseEndTime below follows the same rule
     * for the end.
     */
    private void parseStartTime(String string) {
        if (!TextUtils.isEmpty(string)) {
            String[] time = string.split(":");
            startHour = Integer.parseInt(time[0]);
            startMinute = Integer.parseInt(time[1]);
        }
    }

    private void parseEndTime(String string) {
        if (!TextUtils.isEmpty(string)) {
            String[] time = string.split(":");
            endHour = Integer.parseInt(time[0]);
            endMinute = Integer.parseInt(time[1]);
        }
    }

    /**
     * 构造需要保存的时间记录：开始时间晚于结束时间时视为跨天，拆分为两条；
     * 与已有记录重叠时先弹出提示，否则直接入库。
     */
    private void buildRecords() {
        // Both halves are cleared first, so a result from an earlier attempt is never saved by
        // mistake.
        firstRecord = null;
        secondRecord = null;
        startCalendar.set(Calendar.YEAR, recordYear);
        startCalendar.set(Calendar.MONTH, recordMonth - 1);
        startCalendar.set(Calendar.DAY_OF_MONTH, recordDay);
        endCalendar.setTime(startCalendar.getTime());

        int startAllMinute = startHour * 60 + startMinute;//开始时间
        int endAllMinute = endHour * 60 + endMinute;//结束时间
        Logger.debug("startMinutes:" + startAllMinute + ",endMinutes:" + endAllMinute);
        // A start later than the end means the range crosses midnight. The start date moves back
        // one day, so the end stays on the record's date. Example: 22:00–01:30 on the 5th becomes
        // the 4th 22:00–24:00 (120 min) plus the 5th 00:00–01:30 (90 min).
        if (startAllMinute > endAllMinute) {
            startCalendar.add(Calendar.DATE, -1);
        }
        //跨天数
        int dayDiff = DateUtils.daysBetween(DateUtils.chineseDateFormat.format(endCalendar.getTime()),
                DateUtils.chineseDateFormat.format(startCalendar.getTime()));
        // A dayDiff other than 0 or 1 builds no halves, and that case ends in the error toast
        // below.
        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH) + 1;
        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        int startHour1 = startHour;
        int startMinute1 = startMinute;

        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH) + 1;
        int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);
        int endHour1 = endHour;
        int endMinute1 = endMinute;
        String strStartTime = formatTime(ThemeColors.hourLabels, startHour1, startMinute1);
        String strEndTime = formatTime(ThemeColors.endHourLabels, endHour1, endMinute1);
        // The first half runs from the start to 24:00: (23 - h) * 60 + (60 - m) minutes, so 22:45
        // gives 60 + 15 = 75.
        if (dayDiff == 1) {
            //第一条：开始日期的开始时间到24:00
            int minutes = (23 - startHour1) * 60 + (60 - startMinute1);
            if (minutes > 0) {
                String chartEndTime = "24:00";
                firstRecord = buildRecord(startYear, startMonth, startDay, strStartTime, chartEndTime, minutes);
            }
            //第二条：结束日期的00:00到结束时间
            int nextDayMinutes = endHour1 * 60 + endMinute1;
            if (nextDayMinutes > 0) {
                String chartStartTime = "00:00";
                secondRecord = buildRecord(endYear, endMonth, endDay, chartStartTime, strEndTime, nextDayMinutes);
            }
        } else if (dayDiff == 0) {
            // On the same day, start never exceeds end here, so equal times give a zero-length
            // record.
            int minutes = (endHour1 - startHour1) * 60 + (endMinute1 - startMinute1);
            if (minutes >= 0) {
                secondRecord = buildRecord(startYear, startMonth, startDay, strStartTime, strEndTime, minutes);
            }
        }
        // The toast fires only when neither half could be built.
        if (firstRecord == null && secondRecord == null) {
            ToastUtils.show(getActivity(), "时间选择错误");
            return;
        }
        /*
         * 查找与待保存记录重叠的已有记录，编辑时排除当前编辑的记录
         */
        mWillSaveRecords.clear();
        // Overlap search. The first half leaves out the preRecord of the edited record, and the
        // second half leaves out the edited record itself, so the original is not reported as
        // covered. For new records -1 leaves nothing out.
        long id = -1;
        if (firstRecord != null) {
            if (changeRecord && currentRecord != null && currentRecord.preRecord != null) {
                id = currentRecord.preRecord.getRecordId();
            }
            mWillSaveRecords.addAll(RecordOverlapUtils.getCoveringRecords(firstRecord, id));
        }
        id = -1;
        if (secondRecord != null) {
            if (changeRecord && currentRecord != null) {
                id = currentRecord.getRecordId();
            }
            mWillSaveRecords.addAll(RecordOverlapUtils.getCoveringRecords(secondRecord, id));
        }
        // When any overlap is found, saving waits for the user's confirmation in the dialog.
        if (mWillSaveRecords.size() > 0) {
            showOverlapDialog();
            return;
        }
        saveRecords();
    }

    private void confirmDelete() {
        // Deleting also removes the preRecord, so both halves of a split record go together; the
        // success toast and refresh event follow even when currentRecord is null.
        new MaterialDialog.Builder(getActivity())
                .title("删除")
                .content("确认删除该时间记录？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive((materialDialog, dialogAction) -> {
                    if (currentRecord != null) {
                        RecordDbManager.getInstance().delete(currentRecord);
                        if (currentRecord.preRecord != null) {
                            RecordDbManager.getInstance().delete(currentRecord.preRecord);
                        }
                    }
                    ToastUtils.show(getActivity(), "删除成功");
                    StartupEvents.postRefresh(getActivity(), new RecordDeletedEvent());
                    dismiss();
                })
                .show();
    }

    private void saveRecords() {
        // When editing, the original record and its first half are deleted before the new halves
        // are inserted, so the edited range is not saved twice.
        if (changeRecord) {
            RecordDbManager.getInstance().delete(currentRecord);
            if (currentRecord.preRecord != null) {
                RecordDbManager.getInstance().delete(currentRecord.preRecord);
            }
        }
        if (firstRecord != null) {
            saveRecord(firstRecord);
        }
        if (secondRecord != null) {
            saveRecord(secondRecord);
        }
        if (commentEdit != null) {
            commentEdit.setText("");
        }
        ToastUtils.show(getActivity(), "记录保存成功");
        // Saving the record that ended timing (mode 3) also resets all timing state.
        if (FromType == 3) {
            TimingHelper.resetTimingAll(mPreferencesUtils);
        }
        // Listeners get an update event when editing and an add event otherwise.
        StartupEvents.postStartup(getActivity(), changeRecord ? new RecordUpdatedEvent() : new RecordAddedEvent());
        dismiss();
    }

    private void showOverlapDialog() {
        // Covered records are grouped under date headers. A header is inserted whenever the date
        // differs from the item before, and the 0 start values force one before the first record.
        // Example: dates 4,4,5 give header 4, two records, header 5, one record.
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(Record.class, new CoverRecordProvider());
        adapter.register(String.class, new TimeLineTitleProvider());
        Items items = new Items();
        int chooseYear = 0;
        int chooseMonth = 0;
        int chooseDay = 0;
        //按日期分组显示
        for (Record record : mWillSaveRecords) {
            if (chooseYear != record.getYear() || chooseMonth != record.getMonth() || chooseDay != record.getDay()) {
                items.add(DateTextUtils.formatDateHeader(record.getYear(), record.getMonth(), record.getDay()));
                chooseYear = record.getYear();
                chooseMonth = record.getMonth();
                chooseDay = record.getDay();
            }
            items.add(record);
        }
        adapter.setItems(items);
        // The message shows the whole chosen range, not the two halves it may be split into.
        String startTime1 = formatTime(ThemeColors.hourLabels, startHour, startMinute);
        String endTime2 = formatTime(ThemeColors.endHourLabels, endHour, endMinute);
        String content = "所选择时间段(" + startTime1 + "~" + endTime2 + ")与之前的记录有重叠部分，保存将造成下面👇这些记录被截断或被删除，是否继续？";
        new MaterialDialog.Builder(getActivity())
                .title("覆盖风险提示")
                .adapter(adapter, new LinearLayoutManager(getActivity()))
                .content(content)
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    // Confirming saves; cancelling closes only this dialog, and the sheet stays
                    // open with its fields unchanged.
                    dialog.dismiss();
                    saveRecords();
                })
                .negativeText("取消")
                .onNegative((dialog, which) -> {
                    dialog.cancel();
                })
                .build()
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * pickerTarget 1 sends the result of onTimeSet to the end time. A picker made earlier is
     * reinitialised with the current values rather than rebuilt, and it is shown in 24-hour form
     * without seconds.
     */
    private void showEndTimePicker() {
        pickerTarget = 1;
        if (endTimePicker == null) {
            endTimePicker = TimePickerDialog.newInstance(this, endHour, endMinute, 0, true);
        } else {
            endTimePicker.initialize(this, endHour, endMinute, 0, true);
        }
        endTimePicker.vibrate(true);
        endTimePicker.enableSeconds(false);
        endTimePicker.setTitle("结束时间");
        endTimePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        endTimePicker.show(getActivity().getSupportFragmentManager(), "EndTimePickerDialog");
    }

    /**
     * Same as the end picker, but pickerTarget 0 sends the result to the start time.
     */
    private void showStartTimePicker() {
        pickerTarget = 0;
        if (startTimePicker == null) {
            startTimePicker = TimePickerDialog.newInstance(this, startHour, startMinute, 0, true);
        } else {
            startTimePicker.initialize(this, startHour, startMinute, 0, true);
        }
        startTimePicker.vibrate(true);
        startTimePicker.enableSeconds(false);
        startTimePicker.setTitle("开始时间");
        startTimePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        startTimePicker.show(getActivity().getSupportFragmentManager(), "StartTimePickerDialog");
    }

    private void saveTimingRecord() {
        // The timing starts today at the chosen hour and minute in mode 0, or at the current
        // moment in other modes. Seconds and milliseconds are not cleared, so they come from the
        // current time.
        Calendar calendar = Calendar.getInstance();
        if (timerMode == 0) {
            // A start still marked "now" is taken again at save time, so an open sheet does not
            // start from an old minute.
            if (timerNow) {
                timerStartHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                timerStartMinute = Calendar.getInstance().get(Calendar.MINUTE);
            }
            calendar.set(Calendar.HOUR_OF_DAY, timerStartHour);
            calendar.set(Calendar.MINUTE, timerStartMinute);
        }
        TimeRecord.TimeRecordBuilder builder = new TimeRecord.TimeRecordBuilder();
        // The setters carry the dialog's timing values: the alarm type holds timerMode, the remind
        // time holds typeId, the end time holds subTypeId, the ringtone holds the comment, vibrate
        // holds focusMode, priority holds growthFlag and limit holds growthMultiple. The duration
        // holds the stored countdown seconds, and the last four hold the stored tomato settings.
        builder.setAlarmId(0)
                .setAlarmType(timerMode)
                .setRemindTime(typeId)
                .setEndTime(subTypeId)
                .setRingtoneUri(commentEdit.getText().toString())
                .setVibrate(focusMode)//专注模式
                .setStartTime(calendar.getTimeInMillis())//开始时间
                .setPriority(growthFlag)//成长
                .setLimit(growthMultiple)//增长倍数
                .setDuration(mPreferencesUtils.getTimngCountDown())//倒计时时间
                .setSpacing(mPreferencesUtils.getTomatoSmallBreakDuration())
                .setIconSize(mPreferencesUtils.getTomatoBigBreakDuration())
                .setTextSize(mPreferencesUtils.getTomatoWorkSessionDuration())
                .setColumns(mPreferencesUtils.getTomatoWorkSettionsUntilBigBreak());
        TimingHelper.startTimingWithState(getActivity(), builder.build());
    }

    /**
     * Timing modes 4, 5 and 6 never show the growth value. Elsewhere it is shown only when growth
     * is on and is calculated from the multiple, the base and the given duration.
     */
    private void updateGrowthText(int durationMinutes) {
        if (FromType == 4
                || FromType == 5
                || FromType == 6) {
            return;
        }
        if (growthFlag == 0) {
            growthValueText.setVisibility(View.GONE);
        } else {
            growthValueText.setVisibility(View.VISIBLE);
            int growthValue = GrowthCalculator.calculateGrowth(growthMultiple, growthBase, durationMinutes);
            growthValueText.setText(String.format(Locale.getDefault(), "💰+%d", growthValue));
        }
    }

    /**
     * Subtype changes made in other screens reload the subtype grid for the current type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        refreshSubTypes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered when the view goes away, so later events cannot reach views that no longer
        // exist.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event) {
        refreshSubTypes();
    }

    /**
     * Changes to frequently-things reload the list; nothing happens before the list has been set
     * up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FrequentlyThingsChangedEvent event) {
        refreshFrequentlyThings();
    }

    /**
     * Type changes rebuild the type grid, which in turn reloads subtypes and suggestions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        refreshRecordTypes();
    }


    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        // pickerTarget shows which picker was opened. Start times are taken as they are; end times
        // are checked first.
        if (pickerTarget == 0) {
            startHour = hourOfDay;
            startMinute = minute;
        } else if (pickerTarget == 1) {
            // An end of 00:00 means the end of the day and is stored as 24:00, so 22:00–00:00
            // stays a same-day range of 120 minutes.
            if (hourOfDay == 0 && minute == 0) {
                hourOfDay = 24;
                minute = 0;
            }
            int nowAllMinute = nowHour * 60 + nowMinute;//当前时间
            int selectedAllMinute = hourOfDay * 60 + minute;//所选结束时间
            // On today's date an end later than the moment the sheet was created is refused, with
            // the message dialog and no change. Example: now 14:20 and 15:00 chosen gives 900 >
            // 860. Because of the 24:00 rule, midnight is refused on today's date too; other dates
            // are not limited.
            if (nowAllMinute < selectedAllMinute) {
                if (recordYear == todayYear && recordMonth == todayMonth && recordDay == todayDay) {
                    new MaterialDialog.Builder(getActivity())
                            .title("提示")
                            .content("只能记录已经发生的事情，结束时间要小于" + DateTextUtils.formatTimeOfDay(nowHour, nowMinute))
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }
            }
            endHour = hourOfDay;
            endMinute = minute;
        }
        // Runs for both targets, and not after a refused end time because of the early return.
        refreshDurationAndGrowth();
        refreshTimeTexts();
    }

    /**
     * Kept until onDestroy calls it; setting it again replaces the earlier callback.
     */
    public void setDismissCallback(DismissListener callback) {
        this.dismissCallback = callback;
    }
}
