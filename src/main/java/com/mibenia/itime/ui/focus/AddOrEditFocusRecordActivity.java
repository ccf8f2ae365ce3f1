/*
 * Lets the user add a focus session after the fact, or edit one. The user picks a date, a start
 * and end time, and either a to-do or a time type with an optional subtype, plus a completion
 * amount and a note. The launch helpers put IS_EDIT, IS_TODO_FOCUS_RECORD and, for edits, the
 * serialized record into the Intent. onCreate finds the views, wires the listeners and calls
 * initData, which loads that record or builds a new one from the current date and time. Picker and
 * dialog callbacks write into shared fields, and the refresh methods copy those fields onto the
 * screen. Saving copies the fields into the FocusRecord, inserts or updates a linked Record, posts
 * EventBus events and closes the screen; the delete menu item removes both rows.
 */
package com.mibenia.itime.ui.focus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import dialog3.RealTodoPicker;
import dialog3.RecordTypePicker;

import event.RecordAddedEvent;
import event.RecordDeletedEvent;
import event.RecordUpdatedEvent;
import app.event2.FocusRecordUpdateEvent;

/**
 * Acts as the callback for both time pickers and the date picker. Because one onTimeSet serves
 * both time pickers, pickerMode tells it which end of the range to update.
 */
public class AddOrEditFocusRecordActivity extends BaseActivity
        implements View.OnClickListener, TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    /**
     * Read from the Intent in initData. It chooses between insert and update on save, sets the
     * title and controls whether the delete menu item is visible.
     */
    private boolean isEdit = false;
    /**
     * True when the session is tied to a to-do. The to-do row and picker are then shown instead of
     * the type row, and the ids are copied from the to-do on save.
     */
    private boolean isTodoFocusRecord = false;

    /**
     * The row being built or edited. It is created or deserialized in initData, and bindListeners
     * overwrites its fields from the screen state on save.
     */
    private FocusRecord focusRecord;
    private RealTodo selectedTodo;
    private RecordType recordType;
    private RecordSubType recordSubType;
    /**
     * Captured once when the activity is created. The today fields and the default start and end
     * time of a new record come from this single moment.
     */
    private final Calendar calendar = Calendar.getInstance();

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView saveButton;
    private View amountLayout;
    private TextView amountView;
    private TextView dateView;
    private TextView feelingView;

    private View todoLayout;
    private View typeLayout;
    private TextView todoNameView;
    private TextView todoTypeNameView;
    private TextView typeNameView;

    /**
     * Today's date with a 1-based month. refreshDateView compares the picked date against it to
     * decide whether to show the today label.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    /**
     * The chosen date. pickedMonth is 1-based (1..12), while both the Calendar and the date picker
     * use 0-based months, so it is converted on the way in and on the way out.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    /**
     * Kept in step with startTimeText and endTimeText. validateTimeRange uses these ints, and
     * endHour may be 24 when midnight is picked as the end.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    private TimePickerDialog startTimePickerDialog;
    private TimePickerDialog endTimePickerDialog;
    private DatePickerDialog datePickerDialog;

    /**
     * The "HH:MM" texts that are displayed and stored on the record. The saved interval is
     * computed from these texts, not from the int fields.
     */
    private String startTimeText;
    private String endTimeText;

    /**
     * 0 means the start time is being picked and 1 means the end time. It is set before each
     * dialog is shown so that onTimeSet updates the right fields.
     */
    private int pickerMode = 0;
    /**
     * Overwritten in initData from the record's amount, and forced to 0 by refreshAmountView when
     * the amount row is hidden.
     */
    private int amount = 1;

    private String feelingText = "";

    /**
     * Opens the screen to add a type-based record, with no to-do.
     */
    public static void startAddRecord(Context context) {
        Intent intent = new Intent(context, AddOrEditFocusRecordActivity.class);
        intent.putExtra("IS_EDIT", false);
        intent.putExtra("IS_TODO_FOCUS_RECORD", false);
        context.startActivity(intent);
    }

    /**
     * Opens the screen to add a record bound to a to-do.
     */
    public static void startAddTodoRecord(Context context) {
        Intent intent = new Intent(context, AddOrEditFocusRecordActivity.class);
        intent.putExtra("IS_EDIT", false);
        intent.putExtra("IS_TODO_FOCUS_RECORD", true);
        context.startActivity(intent);
    }

    public static void startEditRecord(Context context, FocusRecord focusRecord) {
        Intent intent = new Intent(context, AddOrEditFocusRecordActivity.class);
        intent.putExtra("focusRecord", focusRecord);
        intent.putExtra("IS_EDIT", true);
        intent.putExtra("IS_TODO_FOCUS_RECORD", focusRecord.getTodoId() != 0L);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_or_eidt_focus_record);
        // The order matters. Views must be found before listeners attach to them, and initData
        // runs last because it writes into those views and may finish the activity early.
        findViews();
        bindListeners();
        initData();
    }

    protected void findViews() {
        startTimeView = findViewById(ViewIds.tv_focus_start_time);
        endTimeView = findViewById(ViewIds.tv_focus_end_time);
        saveButton = findViewById(ViewIds.btn_edit);
        amountLayout = findViewById(ViewIds.ll_amount);
        amountView = findViewById(ViewIds.tv_amount);
        dateView = findViewById(ViewIds.tv_date);
        feelingView = findViewById(ViewIds.tv_feeling);

        todoLayout = findViewById(ViewIds.ll_todo);
        typeLayout = findViewById(ViewIds.ll_type_name);
        todoNameView = findViewById(ViewIds.tv_todo_name);
        todoTypeNameView = findViewById(ViewIds.tv_todo_type_name);
        typeNameView = findViewById(ViewIds.tv_type_name);
    }

    protected void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit check runs before anything else, so a limited user sees the dialog and
                // nothing is validated or written.
                boolean limited = VipUtils.isLimited();
                if (limited) {
                    VipUtils.showVipDialog(activity);
                    return;
                }

                // Both checks run before focusRecord is touched, so a rejected save leaves the
                // record exactly as it was.
                if (!validateTimeRange()) {
                    return;
                }

                if (!validateSelection()) {
                    return;
                }

                int intervalMinutes =
                        TimeFormatter.getMinutesBetween(startTimeText, endTimeText);

                focusRecord.setYear(pickedYear);
                focusRecord.setMonth(pickedMonth);
                focusRecord.setDay(pickedDay);
                focusRecord.setStartTime(startTimeText);
                focusRecord.setEndTime(endTimeText);
                focusRecord.setIntervalMinites(intervalMinutes);
                // The amount is stored as a string; fillRecordFromFocusRecord parses it back with
                // Integer.parseInt.
                focusRecord.setAmount(String.valueOf(amount));
                focusRecord.setFeeling(feelingText);

                if (isTodoFocusRecord) {
                    focusRecord.setTodoId(selectedTodo.id);
                    focusRecord.setTypeId(selectedTodo.timeId);
                    focusRecord.setSubTypeId(selectedTodo.subTimeId);
                    focusRecord.setTimingType(selectedTodo.timingType);
                    focusRecord.setFocusType(2);
                } else {
                    focusRecord.setTodoId(0L);
                    focusRecord.setTypeId(recordType == null ? -1L : recordType.getTypeId());
                    focusRecord.setSubTypeId(recordSubType == null ? -1L : recordSubType.getId());
                    focusRecord.setFocusType(
                            recordSubType != null
                                    ? 1
                                    : 0
                    );
                }

                // endType is set to 2 on every save from this screen, whether the record is new or
                // edited.
                focusRecord.setEndType(2);

                // For a new record, the Record is inserted first so that its generated id can be
                // stored on focusRecord before focusRecord itself is inserted, which links the two
                // rows.
                if (!isEdit) {
                    Record record = new Record();
                    fillRecordFromFocusRecord(record, focusRecord);
                    long recordId = RecordDbManager.getInstance().insertRecord(record);
                    focusRecord.setRecordId(recordId);
                    FocusRecordDbManager.getInstance().insert(focusRecord);
                    ToastUtils.showToast(activity, "补记成功");
                } else {
                    // For an edit, the linked Record is refreshed in place. If it can no longer be
                    // found, a new one is inserted and its id is relinked before the focus record
                    // is updated.
                    Record record = RecordDbManager.getInstance().findRecord(focusRecord.getRecordId());
                    if (record != null) {
                        fillRecordFromFocusRecord(record, focusRecord);
                        RecordDbManager.getInstance().updateRecord(record);
                    } else {
                        record = new Record();
                        fillRecordFromFocusRecord(record, focusRecord);
                        long recordId = RecordDbManager.getInstance().insertRecord(record);
                        focusRecord.setRecordId(recordId);
                    }
                    FocusRecordDbManager.getInstance().update(focusRecord);
                    ToastUtils.showToast(activity, "修改成功");
                }

                // The events are posted after all database writes, so subscribers that re-query
                // see the saved data. The second event is chosen by isEdit.
                EventBus.getDefault().post(new FocusRecordUpdateEvent());
                EventBus.getDefault().post(isEdit ? new RecordUpdatedEvent() : new RecordAddedEvent());
                finish();
            }
        });

        findViewById(ViewIds.ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        findViewById(ViewIds.ll_start_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        findViewById(ViewIds.ll_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        // ll_amount is the same view as amountLayout, so this row can only be tapped while
        // refreshAmountView keeps it visible.
        findViewById(ViewIds.ll_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAmountDialog();
            }
        });

        findViewById(ViewIds.ll_feeling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeelingDialog();
            }
        });
    }

    /**
     * Required by the View.OnClickListener interface. The click listeners in this class are the
     * anonymous ones set in bindListeners and initData, and none of them calls this method.
     */
    @Override
    public void onClick(View v) {
    }

    protected void initData() {
        // Both flags default to false when the extra is absent, which gives the plain add-record
        // mode.
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        isTodoFocusRecord = getIntent().getBooleanExtra("IS_TODO_FOCUS_RECORD", false);

        todayYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to match the 1-based month stored on records.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (isEdit) {
            setTitle("编辑");
            saveButton.setText("保存");
            // If the serialized record is absent, the screen shows a message and closes. The
            // return stops the rest of initData from dereferencing the null record.
            focusRecord = (FocusRecord) getIntent().getSerializableExtra("focusRecord");
            if (focusRecord == null) {
                ToastUtils.showMessage("数据异常");
                finish();
                return;
            }
            // The to-do, type and subtype are re-read by their stored ids. The refresh methods
            // show the unknown text for whichever of them is null.
            if (isTodoFocusRecord) {
                selectedTodo = RealTodoDbManager.getInstance().findRealTodoById(focusRecord.getTodoId());
            }
            recordType = RecordTypeDbManager.getInstance().findRecordTypeById(focusRecord.getTypeId());
            recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(focusRecord.getSubTypeId());
        } else {
            setTitle("补记");
            // A new record defaults to today, with start equal to end at the current minute, an
            // interval of 0 and an amount of "0".
            focusRecord = new FocusRecord();
            focusRecord.setYear(todayYear);
            focusRecord.setMonth(todayMonth);
            focusRecord.setDay(todayDay);
            // Builds the "HH:MM" text by indexing arrays with hour (0–23) and minute (0–59). For
            // example, 9 and 5 give HOUR_STRINGS[9] + ":" + MINUTE_STRINGS[5].
            String time = ThemeColors.HOUR_STRINGS[hour] + ":" + ThemeColors.MINUTE_STRINGS[minute];
            focusRecord.setStartTime(time);
            focusRecord.setEndTime(time);
            focusRecord.setIntervalMinites(0);
            focusRecord.setAmount("0");

            if (isTodoFocusRecord) {
                focusRecord.setFocusType(2);
                // The first to-do with status 0 is preselected, and its type and subtype follow
                // from it. If the list is empty, selectedTodo stays null and validateSelection
                // blocks the save.
                List<RealTodo> todoList = RealTodoDbManager.getInstance().getRealTodosByStatus(0);
                if (todoList.size() > 0) {
                    selectedTodo = todoList.get(0);
                    recordType = RecordTypeDbManager.getInstance().findRecordTypeById(selectedTodo.getTimeId());
                    recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(selectedTodo.getSubTimeId());
                }
            } else {
                // The first active type is preselected with no subtype. If there are no active
                // types, recordType stays null and the save is blocked.
                List<RecordType> recordTypeList = RecordTypeDbManager.getInstance().getActiveRecordTypes();
                if (recordTypeList.size() > 0) {
                    recordType = recordTypeList.get(0);
                }
            }
        }

        if (isTodoFocusRecord) {
            todoLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
            todoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a to-do also replaces the type and subtype with the to-do's own. The
                    // amount view is refreshed because its visibility depends on the to-do's
                    // amount type.
                    RealTodoPicker.showRealTodoPicker(activity, new RealTodoPicker.RealTodoCallback() {
                        @Override
                        public void onRealTodoSelected(RealTodo todo) {
                            selectedTodo = todo;
                            recordType = RecordTypeDbManager.getInstance().findRecordTypeById(selectedTodo.getTimeId());
                            recordSubType = RecordSubTypeDbManager.getInstance().getRecordSubTypeById(selectedTodo.getSubTimeId());
                            refreshTodoAndTypeViews();
                            refreshAmountView();
                        }
                    });
                }
            });
            refreshTodoAndTypeViews();
            refreshAmountView();
        } else {
            todoLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.VISIBLE);
            typeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker supplies both values at once. A null subtype is allowed and leads
                    // to focusType 0 on save.
                    RecordTypePicker.showRecordTypePicker(activity, new RecordTypePicker.RecordPickCallback() {
                        @Override
                        public void onRecordSelected(RecordType recordType1, RecordSubType recordSubType1) {
                            recordType = recordType1;
                            recordSubType = recordSubType1;
                            refreshTypeView();
                        }
                    });
                }
            });
            refreshTypeView();
        }

        // Shared by the edit and add paths: every screen field is seeded from focusRecord,
        // whichever branch filled it.
        pickedYear = focusRecord.getYear();
        pickedMonth = focusRecord.getMonth();
        pickedDay = focusRecord.getDay();
        startTimeText = focusRecord.getStartTime();
        endTimeText = focusRecord.getEndTime();
        // An empty amount is treated as "0" before parsing.
        String amountText = TextUtils.isEmpty(focusRecord.getAmount()) ? "0" : focusRecord.getAmount();
        amount = Integer.parseInt(amountText);

        // Splits "HH:MM" on the colon. "09:30" gives 9 and 30, and a stored "24:00" end gives
        // endHour 24.
        String[] startParts = startTimeText.split(":");
        startHour = Integer.parseInt(startParts[0]);
        startMinute = Integer.parseInt(startParts[1]);

        String[] endParts = endTimeText.split(":");
        endHour = Integer.parseInt(endParts[0]);
        endMinute = Integer.parseInt(endParts[1]);

        // An empty feeling becomes "", so the feeling dialog and the saved comment never receive
        // null from here.
        feelingText = TextUtils.isEmpty(focusRecord.getFeeling()) ? "" : focusRecord.getFeeling();

        // The views are refreshed only after every field is set. refreshAmountView may reset
        // amount to 0 if the amount row is hidden.
        refreshDateView();
        refreshTimeViews();
        refreshFeelingView();
        refreshAmountView();
    }

    /**
     * Fills the to-do row: the to-do name, and the type as "type•subtype", or the type alone when
     * there is no subtype.
     */
    private void refreshTodoAndTypeViews() {
        if (selectedTodo != null) {
            todoNameView.setText(selectedTodo.getName());
        } else {
            todoNameView.setText("未知");
        }

        if (recordType != null) {
            todoTypeNameView.setText(recordType.getTypeName());
            // The text set just above is replaced here by the combined or plain form.
            if (recordSubType != null) {
                todoTypeNameView.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
            } else {
                todoTypeNameView.setText(recordType.getTypeName());
            }
        } else {
            todoTypeNameView.setText("未知");
        }
    }

    /**
     * Fills the type row in the same "type•subtype" format, with the unknown text when no type is
     * chosen.
     */
    private void refreshTypeView() {
        if (recordType != null) {
            if (recordSubType != null) {
                typeNameView.setText(recordType.getTypeName() + "•" + recordSubType.getTitle());
            } else {
                typeNameView.setText(recordType.getTypeName());
            }
        } else {
            typeNameView.setText("未知");
        }
    }

    /**
     * To-do mode requires only a to-do. Type mode requires a type, and the subtype stays optional.
     */
    private boolean validateSelection() {
        if (isTodoFocusRecord) {
            if (selectedTodo == null) {
                ToastUtils.showToast(activity, "请选择待办");
                return false;
            }
        } else {
            if (recordType == null) {
                ToastUtils.showToast(activity, "请选择时间类型");
                return false;
            }
        }
        return true;
    }

    /**
     * Compares minutes since midnight, and an equal start and end (zero minutes) is accepted.
     * 23:30 to 24:00 gives 1440 - 1410 = 30 and passes; 10:00 to 09:00 gives -60 and is rejected.
     */
    private boolean validateTimeRange() {
        int diffMinutes = endHour * 60 + endMinute - (startHour * 60 + startMinute);
        if (diffMinutes < 0) {
            ToastUtils.showToast(activity, "开始时间不能大于结束时间");
            return false;
        }
        return true;
    }

    private static Record fillRecordFromFocusRecord(Record target, FocusRecord source) {
        RealTodo todo = RealTodoDbManager.getInstance().findRealTodoById(source.getTodoId());
        target.setYear(source.getYear());
        target.setMonth(source.getMonth());
        target.setDay(source.getDay());
        target.setStartTime(source.getStartTime());
        target.setEndTime(source.getEndTime());
        target.setIntervalMinites(source.getIntervalMinites());
        target.setTodoId(String.valueOf(source.getTodoId()));
        target.setTypeId(source.getTypeId());
        target.setSubTypeId(String.valueOf(source.getSubTypeId()));

        if (source.getTodoId() != 0L) {
            // An amount of "0", for example when the amount row was hidden, gives the bare to-do
            // name. "20" gives name(20 followed by the unit text).
            if (Integer.parseInt(source.getAmount()) == 0) {
                target.setComment(todo.getName());
            } else {
                target.setComment(todo.getName() + "(" + source.getAmount() + todo.getTargetAmountText() + ")");
            }
        } else {
            target.setComment(TextUtils.isEmpty(source.getFeeling()) ? "" : source.getFeeling());
        }
        return target;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Delete is offered only when editing, because a new record has no row to remove yet.
        getMenuInflater().inflate(MenuIds.menu_delete, menu);
        menu.findItem(ViewIds.action_delete).setVisible(isEdit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes through finishWithTransition and consumes the event. The delete
        // item shows its confirmation and then still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        } else if (item.getItemId() == ViewIds.action_delete) {
            showDeleteConfirm();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteConfirm() {
        new MaterialDialog.Builder(this)
                .title("删除")
                .content("确认删除该专注记录？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The linked Record is deleted when it exists, then the focus record. The
                        // events are posted after both deletes.
                        Record record = RecordDbManager.getInstance().findRecord(focusRecord.getRecordId());
                        if (record != null) {
                            RecordDbManager.getInstance().delete(record);
                        }
                        FocusRecordDbManager.getInstance().delete(focusRecord);
                        EventBus.getDefault().post(new RecordDeletedEvent());
                        EventBus.getDefault().post(new FocusRecordUpdateEvent());
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    private void showStartTimePicker() {
        // Marks the next onTimeSet as a start-time change.
        pickerMode = 0;
        // The dialog is created once and reinitialized on later taps, so it opens on the current
        // start time. The final true selects 24-hour mode.
        if (startTimePickerDialog == null) {
            startTimePickerDialog = TimePickerDialog.newInstance(this, startHour, startMinute, 0, true);
        } else {
            startTimePickerDialog.initialize(this, startHour, startMinute, 0, true);
        }
        startTimePickerDialog.vibrate(true);
        startTimePickerDialog.enableSeconds(false);
        startTimePickerDialog.setTitle("开始时间");
        startTimePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        startTimePickerDialog.show(getSupportFragmentManager(), "StartTimePickerDialog");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Mode 0 updates the start fields. The text is rebuilt through the same lookup arrays used
        // for the defaults.
        if (pickerMode == 0) {
            startHour = hourOfDay;
            startMinute = minute;
            startTimeText = ThemeColors.HOUR_STRINGS[startHour] + ":" + ThemeColors.MINUTE_STRINGS[startMinute];
        } else if (pickerMode == 1) {
            // 00:00 picked as end time counts as the end of the day
            if (hourOfDay == 0 && minute == 0) {
                // Midnight picked as the end becomes 24:00, so a session ending at midnight passes
                // validateTimeRange. 22:00 to 00:00 gives 1440 - 1320 = 120 minutes instead of
                // -1320.
                endHour = 24;
                endMinute = 0;
                endTimeText = "24:00";
            } else {
                endHour = hourOfDay;
                endMinute = minute;
                endTimeText = ThemeColors.HOUR_STRINGS[endHour] + ":" + ThemeColors.MINUTE_STRINGS[endMinute];
            }
        }
        refreshTimeViews();
    }

    private void showEndTimePicker() {
        // Marks the next onTimeSet as an end-time change. The dialog is then reused and
        // reinitialized with the current end time, the same way as the start picker.
        pickerMode = 1;
        if (endTimePickerDialog == null) {
            endTimePickerDialog = TimePickerDialog.newInstance(this, endHour, endMinute, 0, true);
        } else {
            endTimePickerDialog.initialize(this, endHour, endMinute, 0, true);
        }
        endTimePickerDialog.vibrate(true);
        endTimePickerDialog.enableSeconds(false);
        endTimePickerDialog.setTitle("结束时间");
        endTimePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        endTimePickerDialog.show(getSupportFragmentManager(), "EndTimePickerDialog");
    }

    private void refreshTimeViews() {
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
    }

    private void showDatePicker() {
        if (datePickerDialog == null) {
            // The picker takes a 0-based month, so 1 is subtracted from pickedMonth.
            datePickerDialog = DatePickerDialog.newInstance(this, pickedYear, pickedMonth - 1, pickedDay);
        } else {
            datePickerDialog.initialize(this, pickedYear, pickedMonth - 1, pickedDay);
        }
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        // The latest selectable date is the current day, so sessions cannot be added for future
        // dates.
        datePickerDialog.setMaxDate(Calendar.getInstance());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        pickedYear = year;
        // The picker reports a 0-based month, which is stored 1-based.
        pickedMonth = monthOfYear + 1;
        pickedDay = dayOfMonth;
        refreshDateView();
    }

    private void refreshDateView() {
        // The today label is shown only when year, month and day all match today; any other date
        // is formatted by TimeFormatter.
        if (todayYear == pickedYear && todayMonth == pickedMonth && todayDay == pickedDay) {
            dateView.setText("今天");
        } else {
            // A fresh Calendar keeps the current time of day, and only its year, month (converted
            // back to 0-based) and day are replaced before formatting.
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.set(Calendar.YEAR, pickedYear);
            selectedCal.set(Calendar.MONTH, pickedMonth - 1);
            selectedCal.set(Calendar.DAY_OF_MONTH, pickedDay);
            Date date = selectedCal.getTime();
            dateView.setText(TimeFormatter.formatDate(date));
        }
    }

    private void refreshAmountView() {
        // The amount row is shown only for a to-do whose targetAmountType is 3. In every other
        // case amount is forced to 0, so the record saves "0" and the comment carries no amount.
        if (selectedTodo != null && selectedTodo.targetAmountType == 3) {
            amountLayout.setVisibility(View.VISIBLE);
            amountView.setText(amount + selectedTodo.getTargetAmountText());
        } else {
            amountLayout.setVisibility(View.GONE);
            amount = 0;
        }
    }

    public void showAmountDialog() {
        // The input accepts 1 to 6 digits. autoDismiss(false) keeps the dialog open, so a rejected
        // value can be corrected and the callbacks close it themselves.
        new MaterialDialog.Builder(activity)
                .title("修改完成量（" + selectedTodo.getTargetAmountText() + "）")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 6)
                .autoDismiss(false)
                .input("请输入完成量", String.valueOf(amount), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // A value of 0 is rejected with a toast and the dialog stays open. A
                        // positive value is stored and the amount row is redrawn.
                        int value = Integer.parseInt(input.toString());
                        if (value <= 0) {
                            ToastUtils.showToast(activity, "请输入完成量");
                            return;
                        }
                        amount = value;
                        refreshAmountView();
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void showFeelingDialog() {
        // Edits the free-text note. autoDismiss(false) means the input and cancel callbacks close
        // the dialog themselves.
        new MaterialDialog.Builder(activity)
                .title("心得体会")
                .autoDismiss(false)
                .input("请输入心得体会", feelingText, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Clearing the input resets the note to "", which saves an empty comment
                        // for type records.
                        if (!TextUtils.isEmpty(input)) {
                            feelingText = input.toString();
                        } else {
                            feelingText = "";
                        }
                        refreshFeelingView();
                        dialog.dismiss();
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the current note text, which may be empty.
     */
    private void refreshFeelingView() {
        feelingView.setText(feelingText);
    }
}
