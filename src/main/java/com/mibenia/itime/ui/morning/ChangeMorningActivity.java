/*
 * Lets the user back-date or correct a morning check-in by picking a date and a start time. The
 * date is stored in 1-based month fields, while the date picker uses 0-based months, so values are
 * converted on the way in and out. Both pickers are reused after the first show and write back
 * through the onTimeSet and onDateSet callbacks, which refresh the labels. On save, a logged-in
 * user with at least MorningCheckIn.makeUpNutCost nuts records the chosen date and time, and the
 * screen then closes.
 */
package com.mibenia.itime.ui.morning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.data.bean.UserInfo;
import com.mibenia.itime.db.manager.ActionRecordDbManager;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.checkin.MorningCheckIn;

import java.util.Calendar;

import session.UserSession;

/**
 * @Description 补记/更改
 */
public class ChangeMorningActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener
        , DatePickerDialog.OnDateSetListener {

    /**
     * Captured once when the activity is created; the today fields are read from it in initData
     * and never change afterwards.
     */
    private Calendar calendar = Calendar.getInstance();
    private int todayYear;//当前年,固定不变的值
    private int todayMonth;
    private int todayDay;
    private int startHour;
    private int startMinute;
    /**
     * The selected fields hold a 1-based month, like todayMonth, so they can be compared directly
     * with the today fields.
     */
    private int selectedDay;
    private int selectedMonth;
    private int selectedYear;

    private TextView dateText;
    private TextView timeText;
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeMorningActivity.class));
    }

    private void showDatePicker() {
        if (datePickerDialog == null) {
            // The picker expects a 0-based month, so a selectedMonth of 3 (March) is passed as 2.
            datePickerDialog = DatePickerDialog.newInstance(this, selectedYear, selectedMonth - 1, selectedDay);
        } else {
            // Reuses the existing dialog and resets it to the current selection, so reopening it
            // shows the last chosen date.
            datePickerDialog.initialize(this, selectedYear, selectedMonth - 1, selectedDay);
        }
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        // The maximum date is the current moment, so dates after today cannot be chosen.
        datePickerDialog.setMaxDate(Calendar.getInstance());
    }

    private void showTimePicker() {
        if (timePickerDialog == null) {
            // The time picker opens at the current startHour and startMinute with seconds set to 0
            // and 24-hour mode on; enableSeconds(false) below hides the seconds column.
            timePickerDialog = TimePickerDialog.newInstance(this, startHour, startMinute, 0, true);
        } else {
            timePickerDialog.initialize(this, startHour, startMinute, 0, true);
        }
        timePickerDialog.vibrate(true);
        timePickerDialog.enableSeconds(false);
        timePickerDialog.setTitle("开始时间");
        timePickerDialog.setVersion(TimePickerDialog.Version.VERSION_2);
        timePickerDialog.show(getSupportFragmentManager(), "StartTimePickerDialog");
    }

    private void updateDateText() {
        // Shows "今天" when the selection equals the day the screen was opened, otherwise the dashed
        // date built from the three selected fields.
        if (todayYear == selectedYear && todayMonth == selectedMonth && todayDay == selectedDay) {
            dateText.setText("今天");
        } else {
            dateText.setText(TimeFormatter.formatDateDashed(selectedYear, selectedMonth, selectedDay));
        }
    }

    private void updateTimeText() {
        // startHour and startMinute are used as indexes into ThemeColors.hours and
        // ThemeColors.minutes, so they must lie within those arrays; the picker and the 8:00
        // default supply 0–23 and 0–59.
        String startTime = ThemeColors.hours[startHour] + ":" + ThemeColors.minutes[startMinute];
        timeText.setText(startTime);
    }

    protected void initData() {
        setTitle("补记/修改");
        todayYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January (0) is stored as 1.
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DATE);

        // Defaults to 08:00 today until the user picks something else.
        startHour = 8;
        startMinute = 0;
        selectedYear = todayYear;
        selectedMonth = todayMonth;
        selectedDay = todayDay;
        updateDateText();
        updateTimeText();
    }

    protected void bindListeners() {
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When VipUtils.canUseBasic() returns true, the VIP dialog is shown and nothing is
                // saved.
                if (VipUtils.canUseBasic()) {
                    VipUtils.showVipDialog(activity);
                } else {
                    UserInfo user = UserSession.getUserInfo();
                    if (user.isUserLogin()) {
                        // The nut balance is read from the local action-record table and compared
                        // with the make-up cost before any record is written.
                        int currentNutNumber = ActionRecordDbManager.getInstance().getActionRecordNut();
                        if (currentNutNumber >= MorningCheckIn.makeUpNutCost) {
                            // The first argument to updateActionRecord is the literal 1; the date
                            // and time strings are built the same way as the two labels.
                            MorningCheckIn.updateActionRecord(1, user, TimeFormatter.formatDateDashed(selectedYear, selectedMonth, selectedDay), ThemeColors.hours[startHour] + ":" + ThemeColors.minutes[startMinute]);
                            finish();
                        } else {
                            // With too few nuts the screen stays open so the user can go back.
                            ToastUtils.showGlobal("你的坚果不够哦~");
                        }
                    } else {
                        // A logged-out user is sent to login, and this screen stays open
                        // underneath.
                        ToastUtils.showGlobal("请先登录");
                        LoginActivity.launch(activity);
                    }
                }
            }
        });
        findViewById(ViewIds.ll_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        findViewById(ViewIds.ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    protected void initViews() {
        dateText = (TextView) findViewById(ViewIds.tv_date);
        timeText = (TextView) findViewById(ViewIds.tv_time);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // The seconds value is ignored because the picker hides seconds.
        startHour = hourOfDay;
        startMinute = minute;

        updateTimeText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_change_morning);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar home button closes the screen through finishWithTransition rather than
            // the default handler.
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        selectedYear = year;
        // Converts the picker's 0-based month back to the 1-based form used by every selected and
        // today field.
        selectedMonth = monthOfYear + 1;
        selectedDay = dayOfMonth;
        updateDateText();
    }

}
