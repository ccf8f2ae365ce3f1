/*
 * Screen that creates or edits one TodayPlan. It reads an optional plan, a plan date and optional
 * start and end times from the launching Intent, then fills the form. Form listeners write
 * straight into the todayPlan field as the user picks a record type and sub-type, a date, times, a
 * timing mode, tomato settings and reminder rules. collectAndSave checks the times, copies the
 * grid selection, date, comment and rules into the plan, then inserts or updates it, refreshes
 * reminder scheduling, posts PlanChangedEvent and closes. onCreate must set up the calendar, views
 * and plan before loadRecordTypes runs, because the grids read timeId and subTimeId from the plan.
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
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TodayPlanDbManager;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TodayPlan;
import com.mibenia.itime.fragment.dialog.PlanRemindersDialog;
import com.mibenia.itime.fragment.dialog.PlanTimePickerDialog;
import com.mibenia.itime.fragment.dialog.PlanTimelineDatePickerDialog;
import com.mibenia.itime.permissions.PermissionRequester;
import com.mibenia.itime.ui.RecordSubTypeListActivity;
import com.mibenia.itime.ui.RecordTypeListActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DensityUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.SwitchMultiButton;

import com.mibenia.itime.utils.ToastUtils;

import app.res.ViewIds;
import app.res.Layouts;
import app.res.MenuIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.reminder.PlanReminderScheduler;
import app.reminder.PlanReminderRules;

import app.provider.RecordTypeProvider;
import app.provider.RecordSubTypeProvider;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.ThreadMode;

import app.event2.RecordSubTypeChangedEvent;
import app.event2.SubTypeChangedEvent;
import event.PlanChangedEvent;
import app.event2.RecordTypeChangedEvent;

public class AddTodayPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plan being edited. It comes from the "today_plan" extra or is created with defaults in
     * initViews. Every form listener mutates it directly, so it must be non-null before any
     * listener can fire.
     */
    private TodayPlan todayPlan;
    /**
     * From the "isEdit" extra, false by default. It picks update over insert in savePlan and shows
     * or hides the delete button.
     */
    private boolean isEdit;

    // 时间类型
    private RecyclerView recordTypeRecycler;
    /**
     * Active record types plus one trailing "✎" entry appended in loadRecordTypes. A click on the
     * last position opens the type list screen instead of selecting a type.
     */
    private List recordTypes;
    private MultiTypeAdapter recordTypeAdapter;
    private Items recordTypeItems;
    private View subTypeLayout;
    /**
     * Position of the selected type in recordTypes. It survives reloads and is reset to 0 only
     * when it falls outside a reloaded list.
     */
    private int recordTypeIndex = 0;
    /**
     * Type id of the selected record type, or -1 for none. Seeded from todayPlan.timeId in
     * initViews, updated by grid clicks, and copied back into the plan on save.
     */
    private long timeId = -1;
    /**
     * Selected sub-type id. -1 means no sub-type row or the "全部" entry, whose own id is -1, so
     * both cases save the same value.
     */
    private long subTimeId = -1;
    /**
     * When the current type has sub-types, holds a "全部" entry at index 0, then the active
     * sub-types, then a "✎" entry at the end.
     */
    private List recordSubTypes;
    private RecyclerView recordSubTypeRecycler;
    private MultiTypeAdapter recordSubTypeAdapter;
    private Items recordSubTypeItems;
    /**
     * Index into recordSubTypes, counting the leading "全部" entry, so the first real sub-type is at
     * 1.
     */
    private int subTypeIndex = 0;

    // 底部按钮
    private TextView deleteButton;
    private TextView saveButton;

    // 时间设置
    private TextView startTimeText;
    private TextView endTimeText;
    private SwitchMultiButton planTimeTypeButton;
    private View startEndTimeLayout;
    private View startEndTimeTip;

    // 备注
    private EditText commentEdit;
    private TextView reminderText;
    /**
     * Reminder rules being edited. The field is final, so it is refilled with clear/addAll rather
     * than reassigned. The same list is passed to the reminders dialog and applied to the plan on
     * save.
     */
    final List reminders = new ArrayList<>();

    // 计划日期
    private TextView planDateText;
    /**
     * Selected plan date. Date pickers set only year, month and day. It is formatted into
     * todayPlan.planDate on save and when a date is picked.
     */
    private Calendar calendar = Calendar.getInstance();

    // 时间模式
    private View timeModeLayout;

    // 定时方式
    private SwitchMultiButton timingMethodButton;
    private View timingTypeContent;//定时方式内容
    private NestedScrollView contentScrollView;

    /**
     * Creates the reminder channel and asks for notification permissions. Both the granted and the
     * denied callbacks continue to the exact-alarm check, so the action can still run when
     * notifications are refused.
     */
    private void runWithNotificationPermission(Runnable onGranted) {
        PlanReminderScheduler.ensureChannel(activity);
        PermissionRequester.requestNotificationPermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override public void onGranted() { checkNotificationPermission(onGranted); }
            @Override public void onDenied() { checkNotificationPermission(onGranted); }
        });
    }

    /**
     * Rebuilds the sub-type grid for the current timeId. Example: sub-types A(id 7) and B(id 9)
     * with subTimeId 9. The search gives index 1, inserting "全部" shifts it to 2, subTimeId stays
     * 9, and appending "✎" makes four entries. If subTimeId were 5 and not found, the index stays
     * -1, so subTimeId becomes -1 and "全部" is selected.
     */
    private void refreshRecordSubTypes() {
        recordSubTypes = RecordSubTypeDbManager.getInstance().getActiveRecordSubTypes(timeId);
        if (recordSubTypes.size() > 0) {
            subTypeLayout.setVisibility(View.VISIBLE);
            if (subTimeId != -1) {
                subTypeIndex = -1;
                for (int i = 0; i < recordSubTypes.size(); i++) {
                    RecordSubType subType = (RecordSubType) recordSubTypes.get(i);
                    if (subType.getId() == subTimeId) {
                        subTypeIndex = i;
                        break;
                    }
                }
                // The failed search leaves -1, which lands here and falls back to no sub-type.
                if (subTypeIndex < 0 || subTypeIndex >= recordSubTypes.size()) {
                    subTimeId = -1;
                    subTypeIndex = 0;
                }
            }
            // Synthetic "全部" entry with id -1. Choosing it stores -1, the same as having no
            // sub-type.
            RecordSubType recordSubType = new RecordSubType();
            recordSubType.setId(-1L);
            recordSubType.setColor("#FF000000");
            recordSubType.setTitle("全部");
            recordSubTypes.add(0, recordSubType);
            // Moves the found index past the "全部" entry just inserted at 0.
            if (subTimeId != -1) {
                subTypeIndex = subTypeIndex + 1;
            } else {
                subTypeIndex = 0;
            }
            // Reads subTimeId back from the chosen entry, which gives -1 when "全部" is selected.
            if (recordSubTypes.size() > subTypeIndex) {
                subTimeId = ((RecordSubType) recordSubTypes.get(subTypeIndex)).getId();
            }
            // Editor entry with no id set. It is added last so the click listener can recognise it
            // by position alone.
            RecordSubType editor = new RecordSubType();
            editor.setColor("#FF556270");
            editor.setTitle("✎");
            recordSubTypes.add(editor);
            // A new adapter and provider are built on every refresh. The provider receives the
            // selected index to highlight on start.
            recordSubTypeAdapter = new MultiTypeAdapter();
            recordSubTypeItems = new Items();
            recordSubTypeItems.addAll(recordSubTypes);
            RecordSubTypeProvider provider = new RecordSubTypeProvider(this.activity, subTypeIndex);
            provider.setListener(new RecordSubTypeProvider.RecordSubTypeListener() {
                @Override
                public void onSubTypeSelected(int position) {
                    // The last position is the "✎" entry. It opens the sub-type list for the
                    // current record type and leaves the selection unchanged.
                    if (position == recordSubTypes.size() - 1) {
                        RecordSubTypeListActivity.start(AddTodayPlanActivity.this.activity, (RecordType) recordTypes.get(recordTypeIndex));
                        return;
                    }
                    subTypeIndex = position;
                    subTimeId = ((RecordSubType) recordSubTypes.get(subTypeIndex)).getId();
                    recordSubTypeAdapter.notifyDataSetChanged();
                }
            });
            recordSubTypeAdapter.register(RecordSubType.class, provider);
            recordSubTypeAdapter.setItems(recordSubTypeItems);
            // Four columns, orientation 1 (vertical), not reversed.
            recordSubTypeRecycler.setLayoutManager(new GridLayoutManager(this.activity, 4, 1, false));
            recordSubTypeRecycler.setAdapter(recordSubTypeAdapter);
        } else {
            // No sub-types for this type, so the plan saves -1 and the row is hidden.
            subTimeId = -1;
            subTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the record type grid and then the sub-type grid. Example: active type ids [3, 8,
     * 12] with timeId 8 gives index 1. If timeId were 20, the previous recordTypeIndex is kept and
     * timeId is replaced by that type's id (3 for index 0). It relies on initViews having found
     * the recyclers and seeded timeId.
     */
    private void loadRecordTypes() {
        recordTypes = RecordTypeDbManager.getInstance().getActiveRecordTypes();

        if (timeId != -1) {
            for (int i = 0; i < recordTypes.size(); i++) {
                RecordType recordType = (RecordType) recordTypes.get(i);
                if (recordType.getTypeId() == timeId) {
                    recordTypeIndex = i;
                    break;
                }
            }
        }
        // Guards against an index kept from a longer list before a reload triggered by
        // RecordTypeChangedEvent.
        if (recordTypeIndex >= recordTypes.size()) {
            recordTypeIndex = 0;
        }
        // With no active types, this is skipped and timeId keeps its previous value.
        if (recordTypes.size() > recordTypeIndex) {
            timeId = ((RecordType) recordTypes.get(recordTypeIndex)).getTypeId();
        }

        // Trailing editor entry. A click on it opens RecordTypeListActivity through
        // ActivityNavigator.
        RecordType editor = new RecordType();
        editor.setTypeColor(ThemeColors.DEFAULT_COLOR);
        editor.setTypeName("✎");
        recordTypes.add(editor);

        recordTypeAdapter = new MultiTypeAdapter();
        recordTypeItems = new Items();
        recordTypeItems.addAll(recordTypes);
        RecordTypeProvider provider = new RecordTypeProvider(this.activity, recordTypeIndex);
        provider.setClickListener(new RecordTypeProvider.RecordTypeClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == recordTypes.size() - 1) {
                    ActivityNavigator.launch(AddTodayPlanActivity.this.activity, RecordTypeListActivity.class, null);
                    return;
                }
                // Bounds check before the position is used to read a type id.
                if (position >= 0 && position < recordTypes.size()) {
                    recordTypeIndex = position;
                    timeId = ((RecordType) recordTypes.get(recordTypeIndex)).getTypeId();
                    recordTypeAdapter.notifyDataSetChanged();
                    // subTimeId is not cleared on a type change. The old id is searched in the new
                    // type's sub-types and falls back to -1 when it is absent.
                    refreshRecordSubTypes();
                }
            }
        });

        recordTypeAdapter.register(RecordType.class, provider);
        recordTypeAdapter.setItems(recordTypeItems);
        recordTypeRecycler.setLayoutManager(new GridLayoutManager(this.activity, 4, 1, false));
        recordTypeRecycler.setAdapter(recordTypeAdapter);

        // Keeps the sub-type grid in step with the type that was just selected.
        refreshRecordSubTypes();
    }

    /**
     * Opens the reminders dialog after the permission flow. The dialog's result is filtered by the
     * current planType before it replaces the list, so only rules valid for that type are kept.
     */
    private void showReminderDialog() {
        runWithNotificationPermission(() -> {
            PlanRemindersDialog dialog = PlanRemindersDialog.newInstance(todayPlan.planType, reminders);
            dialog.setOnRulesChangedListener(rules -> {
                reminders.clear();
                reminders.addAll(PlanReminderRules.filterRulesByType(rules, todayPlan.planType));
                updateReminderText();
            });
            dialog.show(getSupportFragmentManager(), "PlanReminders");
        });
    }

    /**
     * Insert or update depends on isEdit. The scheduler is refreshed only after the row is
     * written, so alarms follow the stored rules. Listeners are then notified and the screen
     * closes.
     */
    private void savePlan() {
        if (!isEdit) {
            TodayPlanDbManager.getInstance().insert(todayPlan);
        } else {
            TodayPlanDbManager.getInstance().update(todayPlan);
        }
        PlanReminderScheduler.refresh(activity);
        EventBus.getDefault().post(new PlanChangedEvent());
        finish();
    }

    /**
     * Validates and fills the plan. For planType 0, the times are turned into minutes since
     * midnight: 08:30 to 09:15 gives 510 and 555, so planInterval is 45. An end before the start
     * shows a toast and returns without saving. Equal times give 0 and are accepted. planType 1
     * copies the start time into the end time, and any other type resets both to "00:00".
     */
    private void collectAndSave() {
        if (todayPlan.planType == 0) {
            String startTime = todayPlan.getStartTime();
            String endTime = todayPlan.getEndTime();
            // Assumes colon-separated hour and minute strings, with each part parsed as an int.
            String[] start = startTime.split(":");
            String[] end = endTime.split(":");
            int startMinutes = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]);
            int endMinutes = Integer.parseInt(end[0]) * 60 + Integer.parseInt(end[1]);
            int planInterval = endMinutes - startMinutes;
            if (planInterval < 0) {
                ToastUtils.show(activity, "结束时间必须大于开始时间哦~");
                return;
            }
            todayPlan.planInterval = planInterval;
        } else if (todayPlan.planType == 1) {
            todayPlan.endTime = todayPlan.startTime;
        } else {
            todayPlan.startTime = "00:00";
            todayPlan.endTime = "00:00";
        }

        // Type and sub-type come from the grid state, not from widgets on the plan.
        todayPlan.setTimeId(timeId);
        todayPlan.setSubTimeId(subTimeId);

        // 计划日期从日期选择器读取（默认今天，可改为过去或将来）
        todayPlan.planDate = DateTextUtils.formatDate(calendar.getTime());

        String comment = commentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(comment)) {
            todayPlan.comment = comment;
        } else {
            todayPlan.comment = "";
        }

        // Must run before the reminderStatus check below, because applying the rules is what sets
        // the plan's reminder fields.
        PlanReminderRules.applyRulesToPlan(reminders, todayPlan);

        // Only plans with reminders enabled go through the permission flow before saving; the rest
        // save immediately.
        if (todayPlan.reminderStatus == 1) {
            runWithNotificationPermission(this::savePlan);
        } else {
            savePlan();
        }
    }

    /**
     * Scrolls so the comment box sits above the keyboard. Example: scroll view top at 200 px,
     * height 1600 and keyboard 700 give a visible bottom of 1100. An input bottom of 1250 scrolls
     * by 150 px plus 16 dp.
     */
    private void scrollInputIntoView() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(contentScrollView);
        int imeBottom = insets != null
                ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
        int[] scrollLoc = new int[2];
        contentScrollView.getLocationInWindow(scrollLoc);
        int scrollBottom = scrollLoc[1] + contentScrollView.getHeight() - imeBottom;
        int[] et = new int[2];
        commentEdit.getLocationInWindow(et);
        int inputBottom = et[1] + commentEdit.getHeight();
        if (inputBottom > scrollBottom) {
            contentScrollView.smoothScrollBy(0,
                    inputBottom - scrollBottom + DensityUtils.dpToPx(this, 16.0F));
        }
    }

    /**
     * Scrolls once after the pending layout pass and again 200 ms later, re-measuring each time.
     * Nothing happens before both views exist.
     */
    private void postScrollToInput() {
        if (contentScrollView != null && commentEdit != null) {
            contentScrollView.post(() -> {
                scrollInputIntoView();
                contentScrollView.postDelayed(this::scrollInputIntoView, 200);
            });
        }
    }

    /**
     * Grows the scroll child's bottom padding by the keyboard height so content can scroll above
     * it. The base padding is captured once so repeated inset callbacks do not stack. It uses
     * commentEdit, so it must run after initViews. If there is no scroll view or child, it returns
     * early and the focus listener is never set.
     */
    private void setupInsetsListener() {
        contentScrollView = findViewById(ViewIds.nested_scroll_content);
        if (contentScrollView == null || contentScrollView.getChildCount() == 0) return;
        View child = contentScrollView.getChildAt(0);
        final int basePaddingBottom = child.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(contentScrollView, (v, insets) -> {
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(),
                    child.getPaddingRight(), basePaddingBottom + imeBottom);
            if (imeBottom > 0 && commentEdit.hasFocus()) {
                postScrollToInput();
            }
            return insets;
        });
        // Asks for an inset pass right away, so the padding is applied without waiting for the
        // next inset change.
        ViewCompat.requestApplyInsets(contentScrollView);
        commentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) postScrollToInput();
        });
    }

    /**
     * After confirmation, cancels alarms only when the plan has an id (a new plan's id is null),
     * then deletes it, refreshes scheduling, notifies listeners and closes. The delete button is
     * visible only in edit mode.
     */
    private void showDeleteConfirm() {
        new MaterialDialog.Builder(this.activity)
                .title("删除")
                .content("确定删除该计划？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        if (todayPlan.id != null) {
                            PlanReminderScheduler.cancelPlanAlarms(AddTodayPlanActivity.this.activity,
                                    todayPlan.id, todayPlan.reminderRules);
                        }
                        TodayPlanDbManager.getInstance().delete(todayPlan);
                        PlanReminderScheduler.refresh(AddTodayPlanActivity.this.activity);
                        EventBus.getDefault().post(new PlanChangedEvent());
                        finish();
                    }
                })
                .show();
    }

    /**
     * The dialog works with 1-based months while Calendar uses 0-based ones, hence +1 going in and
     * -1 coming back. For example, a picked 3 becomes Calendar.MONTH 2 (March).
     */
    private void showDatePicker() {
        PlanTimelineDatePickerDialog dialog = PlanTimelineDatePickerDialog.newInstance(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setOnDateSetListener(new PlanTimelineDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                todayPlan.planDate = DateTextUtils.formatDate(calendar.getTime());
                updatePlanDateText();
            }
        });
        dialog.show(getSupportFragmentManager(), "PlanTimelineDatePicker");
    }

    /**
     * timeType 0 edits the start time and 1 edits the end time. The third argument is true only
     * for the end picker. The picked string goes into both the plan and its label.
     */
    private void showTimePicker(final int timeType, String dateTime) {
        PlanTimePickerDialog dialog = PlanTimePickerDialog.create(
                timeType == 0 ? "开始时间" : "结束时间",
                dateTime,
                timeType == 1);
        dialog.setListener(new PlanTimePickerDialog.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                if (timeType == 0) {
                    todayPlan.setStartTime(time);
                    startTimeText.setText(time);
                } else {
                    todayPlan.setEndTime(time);
                    endTimeText.setText(time);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "PlanTimePickerDialog");
    }

    private TextView tvSmallBreak;
    private TextView tvBigBreak;
    private TextView tvSessionWorks;
    private View tomatoSetLayout;
    private View tomatoSetLayout2;
    private SwitchMultiButton focusTypeButton;
    private TextView focusTypeTip;
    /**
     * @param plan          计划对象
     * @param planDate      计划日期（日程日期，用于显示和保存）
     * @param isEdit        是否编辑模式
     * @param startTime     创建时的起始时间（格式：08:30）
     * @param endTime       创建时的结束时间（格式：09:30）
     */
    public static void start(final Context context,
                             TodayPlan plan,
                             String planDate,
                             boolean isEdit,
                             String startTime,
                             String endTime) {
        // Every extra is optional. start_time and end_time are used only when no plan is passed.
        // planDate is put even when null, and onCreate ignores an empty value.
        Intent intent = new Intent(context, AddTodayPlanActivity.class);
        if (plan != null) {
            intent.putExtra("today_plan", plan);
        }
        if (!TextUtils.isEmpty(startTime)) {
            intent.putExtra("start_time", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            intent.putExtra("end_time", endTime);
        }
        intent.putExtra("planDate", planDate);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    protected void initFeatures() {
    }

    protected void initScrollView() {
        setupInsetsListener();
    }

    protected void initViews() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        todayPlan = (TodayPlan) getIntent().getSerializableExtra("today_plan");

        // Runs after onCreate applied the planDate extra, so the plan's own date wins. A parse
        // failure leaves the calendar unchanged.
        if (todayPlan != null && !TextUtils.isEmpty(todayPlan.planDate)) {
            try {
                calendar.setTime(TimeFormatter.parseDate(todayPlan.planDate));
            } catch (Exception ignored) {
            }
        }

        deleteButton = findViewById(ViewIds.btn_delete);
        saveButton = findViewById(ViewIds.btn_save);

        recordTypeRecycler = findViewById(ViewIds.rv_record_type);
        subTypeLayout = findViewById(ViewIds.ll_subtype);
        recordSubTypeRecycler = findViewById(ViewIds.rv_record_subtype);

        planDateText = findViewById(ViewIds.tv_plan_date);
        planDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        // Reads only the calendar, so it is safe before todayPlan has its defaults.
        updatePlanDateText();
        startTimeText = findViewById(ViewIds.tv_start_time);
        endTimeText = findViewById(ViewIds.tv_end_time);
        startEndTimeLayout = findViewById(ViewIds.ll_start_end_time);
        startEndTimeTip = findViewById(ViewIds.tv_start_end_time_tip);

        timingMethodButton = findViewById(ViewIds.smb_timing_method);
        timingTypeContent = findViewById(ViewIds.ll_timing_type_content);
        timeModeLayout = findViewById(ViewIds.ll_time_mode);

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(0, todayPlan.getStartTime());
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(1, todayPlan.getEndTime());
            }
        });
        commentEdit = findViewById(ViewIds.et_comment);
        reminderText = findViewById(ViewIds.tv_reminder);
        if (reminderText != null) {
            reminderText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReminderDialog();
                }
            });
        }

        // New plan defaults: stopwatch timing, a 25-minute countdown, tomato settings 25/5/15 with
        // 4 sessions, a timed plan type and timingMethod 1.
        if (todayPlan == null) {
            todayPlan = new TodayPlan();
            todayPlan.timingType = 0; // 计时模式
            todayPlan.countDownTime = 25; // 默认25分钟
            todayPlan.tomatoSession = 25; // 番茄
            todayPlan.tomatoSmallBreak = 5;
            todayPlan.tomatoBigBreak = 15;
            todayPlan.tomatoWorkSession = 4;
            todayPlan.focusType = 1;
            todayPlan.autoFinish = 0;
            todayPlan.priority = 0;
            todayPlan.status = 0;
            todayPlan.planType = 0; // 有时段
            todayPlan.planInterval = 0;
            todayPlan.timingMethod = 1;
            todayPlan.form = 0;
            todayPlan.fromId = -1L;

            // This local shadows the calendar field and is used only for the createDate timestamp.
            // planDate below uses the field through this.calendar.
            Calendar calendar = Calendar.getInstance();
            todayPlan.createDate = DateTextUtils.formatDateWithPattern(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
            todayPlan.planDate = DateTextUtils.formatDate(this.calendar.getTime());

            String startTime = getIntent().getStringExtra("start_time");
            if (!TextUtils.isEmpty(startTime)) {
                todayPlan.startTime = startTime;
            } else {
                todayPlan.startTime = "00:00";
            }
            String endTime = getIntent().getStringExtra("end_time");
            if (!TextUtils.isEmpty(endTime)) {
                todayPlan.endTime = endTime;
            } else {
                // With no time extras, the default range is 00:00 to 08:00, which saves as a
                // 480-minute interval.
                todayPlan.endTime = "08:00";
            }

            commentEdit.setText("");
            reminders.clear();
            reminders.addAll(PlanReminderRules.defaultRules(todayPlan.planType));
        }else {
            if (!TextUtils.isEmpty(todayPlan.comment)) {
                commentEdit.setText(todayPlan.comment);
            } else {
                commentEdit.setText("");
            }
            reminders.clear();
            // Stored rules are parsed from the plan's string and filtered by its planType.
            reminders.addAll(PlanReminderRules.filterRulesByType(
                    PlanReminderRules.parseRules(todayPlan.reminderRules), todayPlan.planType));
        }

        updateReminderText();

        startTimeText.setText(todayPlan.startTime);
        endTimeText.setText(todayPlan.endTime);

        if (isEdit) {
            setTitle("编辑");
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            setTitle("添加");
            deleteButton.setVisibility(View.GONE);
        }

        tomatoSetLayout = findViewById(ViewIds.ll_tomato_set);
        tomatoSetLayout2 = findViewById(ViewIds.ll_tomato_set2);
        timeTypeButton = findViewById(ViewIds.smb_time_type);
        countDownText = findViewById(ViewIds.tv_count_down_time);

        sessionDurationText = findViewById(ViewIds.tv_session_duration);
        tvSmallBreak = findViewById(ViewIds.tv_small_break);
        tvBigBreak = findViewById(ViewIds.tv_big_break);
        tvSessionWorks = findViewById(ViewIds.tv_session_works);
        focusTypeButton = findViewById(ViewIds.smb_focus_type);
        focusTypeTip = findViewById(ViewIds.tv_focus_type_tip);

        planTimeTypeButton = findViewById(ViewIds.smb_plan_time_type);

        // These five labels share onClick, which opens showNumberInputDialog with the label's id.
        sessionDurationText.setOnClickListener(this);
        countDownText.setOnClickListener(this);
        tvSmallBreak.setOnClickListener(this);
        tvBigBreak.setOnClickListener(this);
        tvSessionWorks.setOnClickListener(this);

        sessionDurationText.setText(TimeFormatter.formatMinutesChinese(todayPlan.tomatoSession));
        countDownText.setText(TimeFormatter.formatMinutesChinese(todayPlan.countDownTime));
        tvSmallBreak.setText(TimeFormatter.formatMinutesChinese(todayPlan.tomatoSmallBreak));
        tvBigBreak.setText(TimeFormatter.formatMinutesChinese(todayPlan.tomatoBigBreak));
        tvSessionWorks.setText(String.valueOf(todayPlan.tomatoWorkSession));

        // 时间模式
        timeTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                todayPlan.timingType = position; // 0计时，1倒计，2番茄
                if (todayPlan.timingType == 2) {
                    tomatoSetLayout.setVisibility(View.VISIBLE);
                    tomatoSetLayout2.setVisibility(View.VISIBLE);
                } else {
                    tomatoSetLayout.setVisibility(View.GONE);
                    tomatoSetLayout2.setVisibility(View.GONE);
                }
                if (todayPlan.timingType == 1) {
                    countDownText.setVisibility(View.VISIBLE);
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            }
        });
        timeTypeButton.setSelectedTab(todayPlan.timingType);

        // Seeds the grid selection from the plan; loadRecordTypes reads these later in onCreate.
        timeId = todayPlan.timeId;
        subTimeId = todayPlan.subTimeId;

        //专注
        focusTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Tab 0 stores focusType 0 and shows the tip. Any other tab stores 1 and hides it.
                if (position == 0) {
                    todayPlan.setFocusType(0);
                    focusTypeTip.setVisibility(View.VISIBLE); // 显示提示文案
                } else {
                    todayPlan.setFocusType(1);
                    focusTypeTip.setVisibility(View.GONE); // 隐藏文案
                }
            }
        });


        if (todayPlan.getFocusType() == 0) {
            focusTypeButton.setSelectedTab(0);
        } else {
            focusTypeButton.setSelectedTab(1);
        }

        //定时
        timingMethodButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // Tab 0 stores timingMethod 0 and shows the timing content and time-mode rows. Any
                // other tab stores 1 and hides them.
                if (position == 0) {
                    todayPlan.setTimingMethod(0);
                    timingTypeContent.setVisibility(View.VISIBLE);
                    timeModeLayout.setVisibility(View.VISIBLE);
                } else {
                    todayPlan.setTimingMethod(1);
                    timingTypeContent.setVisibility(View.GONE);
                    timeModeLayout.setVisibility(View.GONE);
                }
            }
        });

        if (todayPlan.getTimingMethod() == 0) {
            timingMethodButton.setSelectedTab(0);
        } else {
            timingMethodButton.setSelectedTab(1);
        }

        planTimeTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                // position: 0有时段，1无时段，2随时间
                int oldPlanType = todayPlan.planType;
                todayPlan.planType = position;
                updateTimeVisibility();
                // Rules are filtered only on a real type change. Rules dropped here are not
                // restored by switching back.
                if (oldPlanType != position) {
                    List filtered = PlanReminderRules.filterRulesByType(reminders, position);
                    reminders.clear();
                    reminders.addAll(filtered);
                    updateReminderText();
                }
            }
        });

        int planType = todayPlan.planType; //0有时段，1无时段，2随时间
        // An unknown stored planType selects tab 2. The plan's field changes only if the switch
        // listener fires.
        if (planType == 0 || planType == 1 || planType == 2) {
            planTimeTypeButton.setSelectedTab(planType);
        } else {
            planTimeTypeButton.setSelectedTab(2);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectAndSave();
            }
        });

    }

    /**
     * Maps the clicked id to a dialog title and current value. inputType 2 is a number field and
     * inputRange(1, 3) allows 1 to 3 characters, so values run from 1 to 999. For an id not listed
     * here, the title stays empty, the default is 0 and the input changes nothing.
     */
    public void showNumberInputDialog(int viewIdId) {
        String title = "";
        String hintText = "请输入时长（分钟）";
        int defText = 0;
        if (viewIdId == ViewIds.tv_count_down_time) {
            title = "设置倒计时长";
            defText = todayPlan.countDownTime;
        } else if (viewIdId == ViewIds.tv_session_duration) {
            title = "设置番茄时长";
            defText = todayPlan.tomatoSession;
        } else if (viewIdId == ViewIds.tv_small_break) {
            title = "设置短休息时长";
            defText = todayPlan.tomatoSmallBreak;
        } else if (viewIdId == ViewIds.tv_session_works) {
            title = "多少番茄后进入长休息";//默认为4
            defText = todayPlan.tomatoWorkSession;
            hintText = "请输入番茄数";
        } else if (viewIdId == ViewIds.tv_big_break) {
            title = "设置长休息时长";
            defText = todayPlan.tomatoBigBreak;
        }
        new MaterialDialog.Builder(this.activity)
                .title(title)
                .inputType(2)
                .inputRange(1, 3)
                .input(hintText, String.valueOf(defText), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Input such as "0" or "00" parses to 0 and only shows a toast.
                        if (Integer.parseInt(input.toString()) >= 1) {
                            int num = Integer.parseInt(input.toString());
                            if (viewIdId == ViewIds.tv_count_down_time) {
                                todayPlan.countDownTime = num;
                                countDownText.setText(TimeFormatter.formatMinutesChinese(todayPlan.countDownTime));
                            } else if (viewIdId == ViewIds.tv_session_duration) {
                                todayPlan.tomatoSession = num;
                                sessionDurationText.setText(TimeFormatter.formatMinutesChinese(todayPlan.tomatoSession));
                            } else if (viewIdId == ViewIds.tv_small_break) {
                                todayPlan.tomatoSmallBreak = num;
                                tvSmallBreak.setText(TimeFormatter.formatMinutesChinese(todayPlan.tomatoSmallBreak));
                            } else if (viewIdId == ViewIds.tv_session_works) {
                                todayPlan.tomatoWorkSession = num;
                                tvSessionWorks.setText(String.valueOf(todayPlan.tomatoWorkSession));
                            } else if (viewIdId == ViewIds.tv_big_break) {
                                todayPlan.tomatoBigBreak = num;
                                tvBigBreak.setText(TimeFormatter.formatMinutesChinese(todayPlan.tomatoBigBreak));
                            }
                        } else {
                            if (viewIdId == ViewIds.tv_session_works) {
                                ToastUtils.show(activity, "番茄数不能少于1");
                            } else {
                                ToastUtils.show(activity, "时长不能少于1分钟");
                            }
                        }
                    }
                })
                .show();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Number dialogs open only for the ids listed here; clicks on other views are ignored.
        if (id == ViewIds.tv_count_down_time ||
                id == ViewIds.tv_session_duration ||
                id == ViewIds.tv_small_break ||
                id == ViewIds.tv_session_works ||
                id == ViewIds.tv_big_break ||
                id == ViewIds.tv_shot_target_time) {
            showNumberInputDialog(v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_today_plan);
        // Registered before any event can arrive and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Applied before initViews, so the date label and a new plan's planDate both use this
        // date.
        String planDate = getIntent().getStringExtra("planDate");
        if (!TextUtils.isEmpty(planDate)) {
            try {
                calendar.setTime(TimeFormatter.parseDate(planDate));
            } catch (Exception ignored) {}
        }
        initViews();
        initScrollView();
        initFeatures();

        // Last, because it needs timeId and subTimeId as set from the plan in initViews.
        loadRecordTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_todo_detail, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Rebuilds only the sub-type grid, on the main thread, keeping the current sub-type if it
     * still exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubTypeChangedEvent event) {
        refreshRecordSubTypes();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving. action_save runs the same path as the save
        // button; it still returns false.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.action_save) {
            collectAndSave();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordSubTypeChangedEvent event) {
        refreshRecordSubTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordTypeChangedEvent event) {
        // Reloads types, which in turn rebuilds the sub-type grid.
        loadRecordTypes();
    }

    private TextView sessionDurationText;

    private TextView countDownText;
    private SwitchMultiButton timeTypeButton;
    /**
     * Guarded because the reminder label may be missing from the layout.
     */
    final void updateReminderText() {
        if (reminderText != null) {
            reminderText.setText(PlanReminderRules.summarize(reminders));
        }
    }

    /**
     * Formats the calendar and parses it back so only the date is compared. A day difference of
     * -1, 0 or 1 shows 昨天, 今天 or 明天. Anything else, or any parse failure, shows the month and day,
     * e.g. "3月5日".
     */
    private void updatePlanDateText() {
        if (planDateText == null) return;

        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        try {
            long diff = DateTextUtils.millisFromNow(TimeFormatter.parseDate(
                    TimeFormatter.formatDate(calendar.getTime())));
            int days = DateTextUtils.millisToDays(diff);
            if (days == -1) {
                planDateText.setText("昨天");
                return;
            }
            if (days == 0) {
                planDateText.setText("今天");
                return;
            }
            if (days == 1) {
                planDateText.setText("明天");
                return;
            }
        } catch (Exception ignored) {
        }
        planDateText.setText(String.format(Locale.CHINA, "%d月%d日", month, day));
    }

    /**
     * Mirrors collectAndSave: type 0 uses start, end and the tip, type 1 uses only the start, and
     * any other value hides every time control.
     */
    private void updateTimeVisibility() {
        if (todayPlan.planType == 0) {
            // 有时段：显示开始时间、结束时间和时间间隔提示
            startEndTimeLayout.setVisibility(View.VISIBLE);
            startEndTimeTip.setVisibility(View.VISIBLE);
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
        } else if (todayPlan.planType == 1) {
            // 无时段：只有开始时间，没有结束时间和提示
            startEndTimeLayout.setVisibility(View.VISIBLE);
            startEndTimeTip.setVisibility(View.GONE);
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.GONE);
        } else {
            // 随时间：隐藏所有时间相关控件
            startEndTimeLayout.setVisibility(View.GONE);
            startEndTimeTip.setVisibility(View.GONE);
            startTimeText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
        }
    }



    /**
     * Runs onComplete at once if exact alarms can be scheduled. Otherwise a dialog is shown, and
     * both buttons dismiss it and run onComplete. The positive button opens settings first, so the
     * action proceeds without waiting for the user's choice there. Outside taps cannot dismiss the
     * dialog.
     */
    private void checkNotificationPermission(Runnable onComplete) {
        if (PlanReminderScheduler.canScheduleExact(activity)) {
            if (onComplete != null) onComplete.run();
            return;
        }
        new MaterialDialog.Builder(activity)
                .title("权限未开启")
                .content("日程提醒需要「闹钟和提醒」权限，以便准时发送到点提醒。是否前往开启？")
                .negativeText("取消")
                .positiveText("前往")
                .onPositive((dialog, which) -> {
                    PlanReminderScheduler.openExactAlarmSettings(activity);
                    dialog.dismiss();
                    if (onComplete != null) onComplete.run();
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    if (onComplete != null) onComplete.run();
                })
                .canceledOnTouchOutside(false)
                .show();
    }

}
