/*
 * Records a completion amount for a to-do, either as a new entry stamped with the current time or
 * by adding it to an existing pair of records. start sets from to 0, and saving then inserts a
 * Record and a FocusRecord linked to it. startForRecord sets from to 1 and passes an existing
 * Record and FocusRecord, and saving updates both. onCreate runs initViews before loadData,
 * because loadData reads the intent extras that choose the mode and writes into the cached views.
 * After either save path the activity posts a FocusRecordUpdateEvent and an added or updated
 * record event on the default EventBus, then finishes.
 */
package com.mibenia.itime.ui.todo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mibenia.itime.db.manager.FocusRecordDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.table.FocusRecord;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.utils.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import app.event2.FocusRecordUpdateEvent;
import event.RecordAddedEvent;
import event.RecordUpdatedEvent;
import app.res.Layouts;
import app.res.ViewIds;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;

public class AddTodoAmountActivity extends AppCompatActivity {

    private ImageView shareBgImage;
    private TextView tipText;
    private EditText amountEdit;
    private TextView todoNameText;
    /**
     * To-do read from the realTodo extra; loadData closes the screen when it is absent, and the
     * save handler reads its name, unit, ids and amount type.
     */
    private RealTodo realTodo;
    /**
     * Existing entries passed by startForRecord; they are read from the intent only when from is 1
     * and stay null in the from 0 mode.
     */
    private Record record;
    private FocusRecord focusRecord;
    /**
     * Mode flag from the intent: 0 inserts new records on save, and 1 updates the records that
     * were passed in.
     */
    private int from = 0;

    public static void start(Context context, RealTodo realTodo) {
        Intent intent = new Intent(context, AddTodoAmountActivity.class);
        intent.putExtra("from", 0);
        // The extra is put only when the to-do is non-null; loadData treats its absence as a
        // reason to finish.
        if (realTodo != null)
            intent.putExtra("realTodo", realTodo);
        context.startActivity(intent);
    }

    public static void startForRecord(Context context, Record record, FocusRecord focusRecord, RealTodo realTodo) {
        Intent intent = new Intent(context, AddTodoAmountActivity.class);
        if (realTodo != null)
            intent.putExtra("realTodo", realTodo);
        // from 1 makes loadData also read the record and focusRecord extras, and makes the save
        // handler update instead of insert.
        intent.putExtra("from", 1);
        intent.putExtra("focusRecord", focusRecord);
        intent.putExtra("record", record);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26, where the orientation declared for the
        // activity is left unchanged.
        if (Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(Layouts.activity_add_todo_amount);
        initViews();
        bindListeners();
        loadData();
    }

    protected void loadData() {
        from = getIntent().getIntExtra("from", 0);
        realTodo = (RealTodo) getIntent().getSerializableExtra("realTodo");
        if (realTodo == null) {
            finish();
            return;
        }
        // The hint carries the to-do's unit text, so the user knows which unit the number is
        // counted in.
        amountEdit.setHint("请输入完成量(" + realTodo.targetAmountText + ")");
        String bgImgUrl = realTodo.getBgImgUrl();
        // The view's current drawable serves as placeholder and animation is off, so the layout's
        // own background stays in place until the to-do's image loads.
        Glide.with(this).load(bgImgUrl).centerCrop().placeholder(shareBgImage.getDrawable()).dontAnimate().into(shareBgImage);
        if (from == 1) {
            record = (Record) getIntent().getSerializableExtra("record");
            focusRecord = (FocusRecord) getIntent().getSerializableExtra("focusRecord");
            // In the from 1 mode both existing records are needed, since the save handler writes
            // into them.
            if (record == null || focusRecord == null) {
                finish();
            }
        }
        // Only targetAmountType 3 asks for a number; for any other type the input is hidden and
        // the save handler keeps amount at 0. The focus period tip shows only when a focusRecord
        // was loaded, which happens in the from 1 mode.
        if (realTodo.targetAmountType == 3) {
            amountEdit.setVisibility(View.VISIBLE);
            if (focusRecord != null) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText("专注时间段：" + focusRecord.getStartTime() + "到" + focusRecord.getEndTime());
            } else
                tipText.setVisibility(View.GONE);
        } else {
            amountEdit.setVisibility(View.GONE);
        }
        todoNameText.setText("待办-" + realTodo.getName());
    }

    protected void bindListeners() {
        findViewById(ViewIds.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and end are both the current hour and minute, so an entry created in the
                // from 0 mode has zero length, matching the interval of 0 set on both records.
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH) + 1;
                final int day = calendar.get(Calendar.DATE);
                final String startTime = ThemeColors.HOURS[calendar.get(Calendar.HOUR_OF_DAY)] + ":" + ThemeColors.MINUTES[calendar.get(Calendar.MINUTE)];
                final String endTime = ThemeColors.HOURS[calendar.get(Calendar.HOUR_OF_DAY)] + ":" + ThemeColors.MINUTES[calendar.get(Calendar.MINUTE)];
                // Stays 0 unless the to-do's amount type is 3; an amount of 0 leaves the comment
                // as the bare to-do name.
                int amount = 0;
                if (realTodo.targetAmountType == 3) {
                    String amountStr = amountEdit.getText().toString().trim();
                    // Empty input blocks the save. Text that is not a valid int also blocks
                    // the save.
                    if (TextUtils.isEmpty(amountStr)) {
                        ToastUtils.show(AddTodoAmountActivity.this, "请输入完成量");
                        return;
                    }
                    try {
                        amount = Integer.valueOf(amountStr);
                    } catch (NumberFormatException e) {
                        ToastUtils.show(AddTodoAmountActivity.this, "请输入完成量");
                        return;
                    }
                }
                if (from == 0) {
                    Record record = new Record();
                    record.setYear(year);
                    record.setMonth(month);
                    record.setDay(day);
                    record.setStartTime(startTime);
                    record.setEndTime(endTime);
                    record.setTypeId(realTodo.timeId);
                    record.setSubTypeId(String.valueOf(realTodo.subTimeId));
                    record.setIntervalMinites(0);
                    // Example: name Read, amount 20 and unit pages give the comment Read(20pages);
                    // amount 0 gives just Read.
                    if (amount == 0) {
                        record.setComment(realTodo.getName());
                    } else
                        record.setComment(realTodo.getName() + "(" + amount + realTodo.getTargetAmountText() + ")");
                    record.setTodoId(String.valueOf(realTodo.id));
                    // The id returned by this insert links the FocusRecord to the Record through
                    // setRecordId, so the Record has to be inserted first.
                    long recordId = RecordDbManager.getInstance().insertRecord(record);

                    FocusRecord focusRecord = new FocusRecord();
                    focusRecord.setYear(year);
                    focusRecord.setMonth(month);
                    focusRecord.setDay(day);
                    focusRecord.setStartTime(startTime);
                    focusRecord.setEndTime(endTime);
                    focusRecord.setRecordId(recordId);
                    focusRecord.setTypeId(realTodo.timeId);
                    focusRecord.setSubTypeId(realTodo.subTimeId);
                    // Focus type 2 and end type 0 are the fixed values this screen writes for the
                    // new entry.
                    focusRecord.setFocusType(2);
                    focusRecord.setIntervalMinites(0);
                    focusRecord.setTimingType(realTodo.timingType);
                    focusRecord.setEndType(0);
                    focusRecord.setTodoId(realTodo.id);
                    focusRecord.setAmount(String.valueOf(amount));
                    FocusRecordDbManager.getInstance().insert(focusRecord);
                } else if (from == 1) {
                    // The amount replaces the stored one, while the comment keeps its text and
                    // gains the amount in parentheses; an empty comment becomes the to-do name,
                    // with the amount added only when it is non-zero.
                    focusRecord.setAmount(String.valueOf(amount));
                    String comment = record.getComment();
                    if (amount == 0) {
                        if (TextUtils.isEmpty(comment))
                            record.setComment(realTodo.getName());
                    } else if (TextUtils.isEmpty(comment))
                        record.setComment(realTodo.getName() + "(" + amount + realTodo.getTargetAmountText() + ")");
                    else
                        record.setComment(comment + "(" + amount + realTodo.getTargetAmountText() + ")");
                    RecordDbManager.getInstance().updateRecord(record);
                    FocusRecordDbManager.getInstance().update(focusRecord);
                }

                // The second event is chosen by mode: an added event for from 0, an updated event
                // otherwise.
                EventBus.getDefault().post(new FocusRecordUpdateEvent());
                EventBus.getDefault().post(from == 0 ? new RecordAddedEvent() : new RecordUpdatedEvent());
                finish();
            }
        });
        // Closing discards any typed amount, because nothing is written before the save button
        // runs.
        findViewById(ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Caches the views that loadData fills in; it must run before loadData, which would otherwise
     * work on null fields.
     */
    protected void initViews() {
        amountEdit = (EditText) findViewById(ViewIds.et_amount);
        shareBgImage = (ImageView) findViewById(ViewIds.iv_share_bg);
        tipText = (TextView) findViewById(ViewIds.tv_tip);
        todoNameText = (TextView) findViewById(ViewIds.tv_todo_name);
    }

}
