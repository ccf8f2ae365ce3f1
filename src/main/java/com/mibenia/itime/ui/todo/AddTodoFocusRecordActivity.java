/*
 * Lets the user back-fill a timed entry for a to-do, or edit an existing focus entry, by choosing
 * a date, start and end time, an amount and a written note. The start extras choose the mode: a
 * FocusRecord extra turns on edit mode, which reloads its fields and on save updates only that
 * FocusRecord; without one, saving inserts a new Record and a FocusRecord linked to it. The date,
 * time, amount and note dialogs each write into shared fields and then refresh the views, and the
 * save handler reads those same fields back. Both time pickers share one onTimeSet callback, and
 * pickerType tells it which end of the range to set.
 */
package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.VipUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.greenrobot.eventbus.EventBus;
import app.event2.FocusRecordUpdateEvent;
import event.RecordAddedEvent;
import event.RecordChangeEvent;
import app.res.Layouts;
import app.res.ViewIds;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择开始结束时间
 */
public class AddTodoFocusRecordActivity extends BaseActivity implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private TextView startTimeView;
    private TextView endTimeView;
    private String startTimeText;
    private String endTimeText;
    private TextView saveButton;
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;
    private View amountLayout;
    private TextView amountText;
    private RealTodo realTodo;
    private FocusRecord focusRecord;
    private boolean isEdit = false;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Date of the now snapshot, with months counted from 1; updateDateText compares the chosen
     * date against it to show the today label.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    /**
     * Taken once when the activity object is built, so today's date and the default times all come
     * from that single moment.
     */
    private final Calendar now = Calendar.getInstance();
    /**
     * Which time picker was opened last: 0 for start, 1 for end. It is set before each show so the
     * shared onTimeSet knows which fields to write.
     */
    private int pickerType = 0;
    /**
     * Chosen date, with month from 1 to 12; the date picker counts months from 0, so
     * showDatePicker subtracts 1 and onDateSet adds it back.
     */
    private int year;
    private int month;
    private int day;
    private TextView dateText;
    private DatePickerDialog datePickerDialog;
    /**
     * Starts at 1 for a new entry; edit mode loads the stored value instead, and refreshViews
     * forces it to 0 when the to-do's amount type is not 3.
     */
    private int amount = 1;
    private String feeling = "";
    private TextView feelingText;

    private void showDatePicker() {
        // One dialog is reused and re-initialised with the current choice, so reopening it starts
        // from the last picked date.
        if (datePickerDialog == null)
            datePickerDialog = DatePickerDialog.newInstance(this,
                    year, month - 1, day);
        else
            datePickerDialog.initialize(this,
                    year, month - 1, day);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        Calendar calendar = Calendar.getInstance();
        // Caps the selectable date at the current day, so an entry cannot be placed in the future.
        datePickerDialog.setMaxDate(calendar);
    }

    private void showEndTimePicker() {
        // Must be set before the dialog shows, because onTimeSet reads it to decide which fields
        // to update.
        pickerType = 1;
        if (endTimePicker == null) {
            // The trailing true puts the picker in 24-hour mode, and seconds start at 0 and are
            // hidden.
            endTimePicker = TimePickerDialog.newInstance(this, endHour, endMinute, 0, true);
        } else {
            endTimePicker.initialize(this, endHour, endMinute, 0, true);
        }
        endTimePicker.vibrate(true);
        endTimePicker.enableSeconds(false);
        endTimePicker.setTitle("结束时间");
        endTimePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        endTimePicker.show(getSupportFragmentManager(), "EndTimePickerDialog");
    }

    private void showStartTimePicker() {
        pickerType = 0;
        if (startTimePicker == null) {
            startTimePicker = TimePickerDialog.newInstance(this, startHour, startMinute, 0, true);
        } else {
            startTimePicker.initialize(this, startHour, startMinute, 0, true);
        }
        startTimePicker.vibrate(true);
        startTimePicker.enableSeconds(false);
        startTimePicker.setTitle("开始时间");
        startTimePicker.setVersion(TimePickerDialog.Version.VERSION_2);
        startTimePicker.show(getSupportFragmentManager(), "StartTimePickerDialog");
    }

    /**
     * The to-do goes under the realToDo key, which loadData reads; a null focusRecord selects the
     * back-fill mode.
     */
    public static void start(Context context, RealTodo realTodo, FocusRecord focusRecord) {
        Intent intent = new Intent(context, AddTodoFocusRecordActivity.class);
        if (realTodo != null)
            intent.putExtra("realToDo", realTodo);
        intent.putExtra("focusRecord", focusRecord);
        context.startActivity(intent);
    }

    private void refreshViews() {
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
        // The amount row appears only for amount type 3, showing the number followed by the unit,
        // for example 3 followed by the unit text.
        if (realTodo != null && realTodo.targetAmountType == 3) {
            amountLayout.setVisibility(View.VISIBLE);
            amountText.setText(amount + realTodo.getTargetAmountText());
        } else {
            amountLayout.setVisibility(View.GONE);
            amount = 0;
        }
        // The to-do row stays hidden unless a to-do was passed in.
        if (this.realTodo != null) {
            findViewById(ViewIds.ll_todo).setVisibility(View.VISIBLE);
            ((TextView)findViewById(ViewIds.tv_todo_name)).setText(realTodo.getName());
        }
        feelingText.setText(feeling);
        updateDateText();
    }

    private void updateDateText() {
        // Shows the today label only when all three parts match the snapshot; any other date is
        // formatted through TimeFormatter.
        if (todayYear == year && todayMonth == month && todayDay == day) {
            dateText.setText("今天");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            Date date = calendar.getTime();
            dateText.setText(TimeFormatter.formatDate(date));
        }
    }

    /**
     * Compares both times as minutes from midnight. Example: start 09:30 is 570 and end 09:00 is
     * 540, so 540 - 570 is below 0 and the save is refused, while equal times are accepted as a
     * zero-length entry.
     */
    private boolean checkTimeRange() {
        int startMinuteTotal = startHour * 60 + startMinute;
        int endMinuteTotal = endHour * 60 + endMinute;
        if (endMinuteTotal - startMinuteTotal < 0) {
            ToastUtils.show(activity, "开始时间不能大于结束时间");
            return false;
        }
        return true;
    }

    protected void loadData() {
        // Reads the realToDo key set by start; the other activity uses a differently cased key, so
        // the two cannot be swapped.
        realTodo = (RealTodo) getIntent().getSerializableExtra("realToDo");
        focusRecord = (FocusRecord) getIntent().getSerializableExtra("focusRecord");
        todayYear = now.get(Calendar.YEAR);
        todayMonth = now.get(Calendar.MONTH) + 1;
        todayDay = now.get(Calendar.DATE);
        final int currentHour = now.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = now.get(Calendar.MINUTE);
        // Edit mode takes the date, times, amount and note from the stored entry and relabels the
        // save button.
        if (focusRecord != null) {
            setTitle("修改");
            saveButton.setText("保存");
            isEdit = true;
            year = focusRecord.getYear();
            month = focusRecord.getMonth();
            day = focusRecord.getDay();
            startTimeText = focusRecord.getStartTime();
            endTimeText = focusRecord.getEndTime();
            // An empty stored amount counts as 0.
            amount = Integer.parseInt(TextUtils.isEmpty(focusRecord.getAmount()) ? "0" : focusRecord.getAmount());
            // Times are stored as hour:minute text, so splitting on the colon restores the numbers
            // the pickers start from and checkTimeRange compares.
            String[] split = startTimeText.split(":");
            startHour = Integer.parseInt(split[0]);
            startMinute = Integer.parseInt(split[1]);
            split = endTimeText.split(":");
            endHour = Integer.parseInt(split[0]);
            endMinute = Integer.parseInt(split[1]);
            feeling = TextUtils.isEmpty(focusRecord.getFeeling()) ? "" : focusRecord.getFeeling();
        } else {
            setTitle("补记");
            Intent intent = getIntent();
            // The year, month and day extras, when present, preselect the date; start puts none of
            // them, so today is used in that case.
            year = intent.getIntExtra("year", todayYear);
            month = intent.getIntExtra("month", todayMonth);
            day = intent.getIntExtra("day", todayDay);
            // Start and end both begin at the current minute, giving a zero-length range until the
            // user changes one of them.
            startHour = currentHour;
            startMinute = currentMinute;
            endHour = currentHour;
            endMinute = currentMinute;
            startTimeText = ThemeColors.HOURS[currentHour] + ":" + ThemeColors.MINUTES[currentMinute];
            endTimeText = ThemeColors.HOURS[currentHour] + ":" + ThemeColors.MINUTES[currentMinute];
            // A blank entry that the save handler fills in and inserts.
            focusRecord = new FocusRecord();
        }
        refreshViews();
    }

    protected void bindListeners() {
        saveButton.setOnClickListener(view -> {
            // The VIP check runs before validation, so a user who needs VIP gets only the VIP tip
            // and nothing is saved.
            if (VipUtils.needVip()) {
                VipUtils.showVipTip(activity);
                return;
            }
            if (checkTimeRange()) {
                // The interval is worked out from the two time texts, so it follows the 24:00 form
                // of a midnight end as well.
                int separateMinutes = TimeFormatter.getMinutesBetween(startTimeText, endTimeText);
                focusRecord.setYear(year);
                focusRecord.setMonth(month);
                focusRecord.setDay(day);
                focusRecord.setStartTime(startTimeText);
                focusRecord.setEndTime(endTimeText);
                focusRecord.setAmount(String.valueOf(amount));
                focusRecord.setFeeling(feeling);
                focusRecord.setIntervalMinites(separateMinutes);
                if (!isEdit) {
                    // In back-fill mode the Record is inserted first, because its returned id is
                    // stored on the FocusRecord before that is inserted.
                    Record record = new Record();
                    record.setYear(year);
                    record.setMonth(month);
                    record.setDay(day);
                    record.setStartTime(startTimeText);
                    record.setEndTime(endTimeText);
                    record.setTypeId(realTodo.timeId);
                    record.setSubTypeId(String.valueOf(realTodo.subTimeId));
                    record.setIntervalMinites(separateMinutes);
                    if (amount == 0) {
                        record.setComment(realTodo.getName());
                    } else
                        record.setComment(realTodo.getName() + "(" + amount + realTodo.getTargetAmountText() + ")");
                    record.setTodoId(String.valueOf(realTodo.id));
                    long recordId = RecordDbManager.getInstance().insertRecord(record);
                    focusRecord.setRecordId(recordId);
                    focusRecord.setTypeId(realTodo.timeId);
                    focusRecord.setSubTypeId(realTodo.subTimeId);
                    focusRecord.setFocusType(2);
                    focusRecord.setTimingType(realTodo.timingType);
                    // End type 2 marks entries written by this screen; the amount screen writes 0
                    // instead.
                    focusRecord.setEndType(2);
                    focusRecord.setTodoId(realTodo.id);
                    FocusRecordDbManager.getInstance().insert(focusRecord);
                    ToastUtils.show(activity, "补记成功");
                } else {
                    // Edit mode updates only the FocusRecord; the linked Record keeps its old
                    // times and comment.
                    FocusRecordDbManager.getInstance().update(focusRecord);
                    ToastUtils.show(activity, "修改成功");
                }
                EventBus.getDefault().post(new FocusRecordUpdateEvent());
                // Edit mode posts a change event and back-fill mode posts an added event, after
                // the focus update event in both cases.
                EventBus.getDefault().post(isEdit ? new RecordChangeEvent() : new RecordAddedEvent());
                finish();
            }
        });
        findViewById(ViewIds.ll_start_time).setOnClickListener(view -> showStartTimePicker());
        findViewById(ViewIds.ll_end_time).setOnClickListener(view -> showEndTimePicker());
        findViewById(ViewIds.ll_date).setOnClickListener(view -> showDatePicker());
        // The row is visible only for amount type 3, so the dialog opens only when the to-do has a
        // unit.
        amountLayout.setOnClickListener(view -> {
            showAmountDialog();
        });
        findViewById(ViewIds.ll_feeling).setOnClickListener(view -> {
            showFeelingDialog();
        });
    }

    protected void initViews() {
        startTimeView = (TextView) this.findViewById(ViewIds.tv_focus_start_time);
        endTimeView = (TextView) this.findViewById(ViewIds.tv_focus_end_time);
        saveButton = (TextView) this.findViewById(ViewIds.btn_edit);
        amountLayout = findViewById(ViewIds.ll_amount);
        amountText = (TextView) findViewById(ViewIds.tv_amount);
        dateText = (TextView) findViewById(ViewIds.tv_date);
        feelingText = (TextView) findViewById(ViewIds.tv_feeling);
    }


    @Override
    public void onClick(View v) {


    }

    /**
     * Accepts 1 to 6 digits; autoDismiss is off so the dialog stays open after a rejected value,
     * and only a positive number replaces amount and refreshes the views.
     */
    public void showAmountDialog() {
        new MaterialDialog.Builder(activity)
                .title("修改完成量（" + realTodo.getTargetAmountText() + "）")
                .inputType(InputType.TYPE_CLASS_NUMBER).inputRange(1, 6).autoDismiss(false)
                .input("请输入完成量", String.valueOf(amount), (dialog, input) -> {
                    int value = Integer.parseInt(input.toString());
                    if (value <= 0) {
                        ToastUtils.show(activity, "请输入完成量");
                    } else {
                        amount = value;
                        refreshViews();
                        dialog.dismiss();
                    }
                }).negativeText("取消").onNegative((dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Empty input clears the note to an empty string instead of keeping the old text; the dialog
     * closes after any submit.
     */
    public void showFeelingDialog() {
        new MaterialDialog.Builder(activity)
                .title("心得体会")
                .autoDismiss(false)
                .input("请输入心得体会", feeling, (dialog, input) -> {
                    if (!TextUtils.isEmpty(input)) {
                        feeling = input.toString();
                    } else {
                        feeling = "";
                    }
                    feelingText.setText(feeling);
                    dialog.dismiss();
                }).negativeText("取消").onNegative((dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int second) {
        // Both pickers report here, so pickerType decides which end of the range the chosen time
        // replaces.
        switch (pickerType) {
            case 0:
                startHour = hour;
                startMinute = minute;
                startTimeText = ThemeColors.HOURS[startHour] + ":" + ThemeColors.MINUTES[startMinute];
                break;
            case 1:
                // Midnight picked as the end is stored as 24:00 with endHour 24, so it means the
                // end of the day. Example: start 23:00 is 1380 minutes and the end becomes 1440,
                // which passes checkTimeRange as a 60-minute entry.
                if (hour == 0 && minute == 0) {
                    endHour = 24;
                    endMinute = 0;
                    endTimeText = "24:00";
                } else {
                    endHour = hour;
                    endMinute = minute;
                    endTimeText = ThemeColors.HOURS[endHour] + ":" + ThemeColors.MINUTES[endMinute];
                }
                break;
        }
        refreshViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_add_todo_focus_record);
        initViews();
        bindListeners();
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up button closes the screen through BaseActivity's finishWithTransition
        // instead of a plain finish.
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int y, int m, int d) {
        year = y;
        month = m + 1;
        day = d;
        updateDateText();
    }
}
