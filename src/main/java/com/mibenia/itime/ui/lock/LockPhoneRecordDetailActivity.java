/*
 * Shows one lock-phone record passed in the launching Intent and lets the user shorten its
 * duration, turn it into a time record, or delete it. onCreate finds the views, attaches
 * listeners, then reads the record from the extras; initData closes the screen if the extra is
 * absent. The edit and delete paths write through LockPhoneRecordDbManager and then post a
 * RecordChangeEvent on the default EventBus. Every handler reads the shared lockPhoneRecord field,
 * and the edit dialog mutates it in place before saving.
 */
package com.mibenia.itime.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeRecordActions;

import com.mibenia.itime.utils.ToastUtils;

import event.RecordChangeEvent;

import app.res.Layouts;
import app.res.MenuIds;
import app.res.ViewIds;

import java.util.Calendar;

public class LockPhoneRecordDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "FOCUS_RECORD" extra in initData; after a successful edit it holds the new
     * duration, so refreshViews and later clicks see the saved value.
     */
    private LockPhoneRecord lockPhoneRecord;//需要查看的锁机记录实体
    private TextView tvTotalFocusTime;//总计专注时间
    private TextView tvFocusStartTime;//开始时间
    private TextView btnEdit;//时长编辑
    private TextView btnAddRecord;//添加时间记录

    /**
     * The extra is only added for a non-null record; a null record still starts the screen, which
     * then shows a toast and finishes in initData.
     */
    public static void start(Context context, LockPhoneRecord record) {
        Intent i = new Intent(context, LockPhoneRecordDetailActivity.class);
        if (record != null) {
            i.putExtra("FOCUS_RECORD", record);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_lock_phone_record_detail);
        // Views must be found before listeners are attached to them, and before initData calls
        // refreshViews to fill them.
        initViews();
        bindListeners();
        initData();
    }

    protected void bindListeners() {
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditIntervalDialog();
            }
        });
        btnAddRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new time record starts where the lock period started and ends after its
                // interval, on the lock record's day.
                Record record = new Record();
                record.setStartTime(lockPhoneRecord.getStartTime());

                // The start time is expected as "HH:mm", giving the hour in the first part and the
                // minute in the second.
                String[] startTimes = lockPhoneRecord.getStartTime().split(":");

                // End position as minutes since midnight; for example, a start of "23:30" with 45
                // minutes gives 23 * 60 + 30 + 45 = 1455.
                int intervalMins = Integer.parseInt(startTimes[0]) * 60 + Integer.parseInt(startTimes[1]) + lockPhoneRecord.getIntervalMinites();
                int currYear = lockPhoneRecord.getYear();
                int currMonth = lockPhoneRecord.getMonth();
                int currDay = lockPhoneRecord.getDay();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, currYear);
                // Calendar.MONTH counts from zero while the record's month is shifted down by one
                // here.
                calendar.set(Calendar.MONTH, currMonth - 1);
                calendar.set(Calendar.DATE, currDay);
                // Past midnight the value wraps by one day: 1455 becomes 15, giving an end time of
                // 00:15.
                if (intervalMins >= 1440)//隔天了
                {
                    intervalMins -= 1440;
                    calendar.add(Calendar.DATE, 1);
                }
                int hours = intervalMins / 60;
                int minutes = intervalMins % 60;
                // hours and minutes are used as indexes into the HOURS and MINUTES tables to build
                // the "HH:mm" text.
                record.setEndTime(ThemeColors.HOURS[hours] + ":" + ThemeColors.MINUTES[minutes]);
                // The record's own year, month and day are passed, not the values held in
                // calendar.
                TimeRecordActions.addRecord(activity,
                        record, currYear, currMonth, currDay);
            }
        });
    }

    /**
     * 初始化页面数据
     */
    protected void initData() {
        setTitle("详情");
        // A missing extra or a launch through start with a null record leaves this null.
        lockPhoneRecord = (LockPhoneRecord) getIntent().getSerializableExtra("FOCUS_RECORD");
        if (lockPhoneRecord == null) {
            ToastUtils.show(activity, "数据异常");
            finish();
            return;
        }
        refreshViews();
    }


    @Override
    public void onClick(View v) {

    }

    protected void initViews() {
        tvTotalFocusTime = findViewById(ViewIds.tv_total_focus_time);
        tvFocusStartTime = findViewById(ViewIds.tv_focus_start_time);
        btnEdit = findViewById(ViewIds.btn_edit);
        btnAddRecord = findViewById(ViewIds.btn_add_record);
    }

    private void refreshViews() {
        tvTotalFocusTime.setText(TimeFormatter.formatMinutesChinese(lockPhoneRecord.getIntervalMinites()));
        tvFocusStartTime.setText(lockPhoneRecord.getStartTime());

    }

    /**
     * Input is numeric and limited to one to three characters, so values run from 0 to 999;
     * autoDismiss is off so the dialog stays open when validation fails, and only the success path
     * and the cancel button close it.
     */
    public void showEditIntervalDialog() {
        new MaterialDialog.Builder(activity)
                .title("修改时长（分钟数）")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .autoDismiss(false)
                .input("时长不能大于当前锁机时长",
                        String.valueOf(lockPhoneRecord.getIntervalMinites()), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                int value = Integer.parseInt(input.toString());
                                // The new duration must be strictly shorter: with a current 30
                                // minutes, 1 to 29 is accepted and 30 or more is rejected.
                                if (value >= lockPhoneRecord.getIntervalMinites()) {
                                    ToastUtils.show(activity, "时长不能大于当前锁机时长");
                                    return;
                                }
                                // A typed "0" passes the length check, so zero is rejected here.
                                if (value <= 0) {
                                    ToastUtils.show(activity, "请输入时长（分钟）");
                                    return;
                                }

                                // The in-memory record is changed first so the update writes the
                                // new value and refreshViews shows it.
                                lockPhoneRecord.setIntervalMinites(value);
                                LockPhoneRecordDbManager.getInstance().update(lockPhoneRecord);
                                refreshViews();
                                EventBus.getDefault().post(new RecordChangeEvent());
                                dialog.dismiss();
                            }
                        })
                .negativeText("取消")

                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showDeleteDialog() {

        new MaterialDialog.Builder(this)
                .title("删除")
                .content("确认删除该锁机记录？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // After deleting, listeners are notified and the screen closes, since the
                        // shown record no longer exists.
                        LockPhoneRecordDbManager.getInstance().delete(lockPhoneRecord);
                        dialog.dismiss();
                        EventBus.getDefault().post(new RecordChangeEvent());
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_lock_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 这里处理 item 的单击事件
        int itemId = item.getItemId();
        // The toolbar's up button closes through finishWithTransition.
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        if (itemId == ViewIds.action_delete) {
            showDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
