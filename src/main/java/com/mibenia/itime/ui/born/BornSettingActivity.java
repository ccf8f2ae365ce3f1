/*
 * Edits the birth date and hoped-for age, keeping both in fields until Save writes them to
 * preferences. Save also posts a BornSettingEvent and closes the screen. Choosing a birth date
 * recomputes years through updateBornDate, and years then sets the lower bound for the hoped-for
 * age in both the date picker and the age dialog.
 */
package com.mibenia.itime.ui.born;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.utils.LunarDateChooseDialog;
import com.mibenia.itime.utils.DateTextUtils;

import event.BornSettingEvent;
import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class BornSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView bornDateView, hopeAgeView;
    /**
     * Stored as a date-time string; when preferences hold none, onCreate replaces it with a fixed
     * default.
     */
    private String bornDate = "";
    private int hopeAge = 100;
    /**
     * Day difference from now to birthDate; its sign decides the argument order passed to
     * calculateAge.
     */
    private int dateCompare;
    private Date birthDate;
    private int years, months, days;

    /**
     * 本函数主要用于计算时间
     */
    private void calculateAge(Date birthDay, Date today) {
        // Same calendar split as the main screen: a negative day difference borrows the birth
        // month's length, and a difference equal to the current month's length rolls into a whole
        // month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int maxDaysInBirthMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 将日期设置为运算时间，并获取运算时间的年月日状况
        cal.setTime(today);
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        int maxDaysInCurrentMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        days = dayOfMonthNow - dayOfMonthBirth;

        if (days < 0) {
            monthNow -= 1;
            days = maxDaysInBirthMonth + days;
        }

        if (days == maxDaysInCurrentMonth) {
            monthNow += 1;
            days = 0;
        }

        int totalMonths = (yearNow - yearBirth) * 12 + (monthNow - monthBirth);
        years = totalMonths / 12;
        months = totalMonths % 12;
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, BornSettingActivity.class));
    }

    private void refreshDisplay() {
        // Shows the first 11 characters, so "2000-09-09 00:00:00" displays as "2000-09-09 ".
        // bornDate must be at least 11 characters long or substring throws.
        bornDateView.setText(bornDate.substring(0, 11));
        hopeAgeView.setText(hopeAge + "岁");
    }

    private void updateBornDate() {
        birthDate = DateTextUtils.computeNextRemindDate(true, DateUtils.parseDateTime(bornDate), 0);
        // A negative count computes the age from birthDate to now, and a positive count swaps the
        // arguments. At zero, years, months and days keep their earlier values.
        dateCompare = DateTextUtils.millisToDays(DateTextUtils.millisFromNow(birthDate));
        if (dateCompare < 0) {
            calculateAge(birthDate, new Date());

        } else if (dateCompare > 0) {

            calculateAge(new Date(), birthDate);
        }
    }

    protected void initToolbar() {

        setTitle("生辰设置");
        refreshDisplay();

    }

    protected void initListeners() {

        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is persisted until this button is pressed; the event lets the main
                // screen refresh at once.
                preferences.setBornDate(bornDate);
                preferences.setHopeAge(hopeAge);
                EventBus.getDefault().post(new BornSettingEvent());
                finish();
            }
        });

        findViewById(ViewIds.ll_hope_age).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHopeAgeDialog();
            }
        });

        findViewById(ViewIds.ll_born_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBornDatePicker();
            }
        });

    }

    protected void bindViews() {
        hopeAgeView = findViewById(ViewIds.tv_hope_age);
        bornDateView = findViewById(ViewIds.tv_born_date);
        refreshDisplay();

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_born_setting);
        if (TextUtils.isEmpty(preferences.getBornDate())) {
            // Fallback so parsing, calculateAge and the 11-character display all work on first
            // launch.
            bornDate = "2000-09-09 00:00:00";
        } else {
            bornDate = preferences.getBornDate();
        }
        hopeAge = preferences.getHopeAge();
        // 调用 updateBornDate 进行初始化计算
        updateBornDate();
        bindViews();
        initListeners();
        initToolbar();
    }

    public void showBornDatePicker() {
        // 获取当前生日
        Date initialDate = DateUtils.parseDateTime(bornDate);
        // 创建并设置日历
        Calendar initialCalendar = Calendar.getInstance();
        initialCalendar.setTime(initialDate);
        // 显示日期选择器
        new LunarDateChooseDialog(
                activity,
                initialCalendar,
                true,
                new LunarDateChooseDialog.DateChooseListener() {
                    @Override
                    public void onDateSelected(boolean isLunar, Date selectedDate) {
                        bornDate = DateUtils.formatDateTime(selectedDate);
                        updateBornDate();
                        // Lifts an age below the new years value to ten above it: years 35 with
                        // hopeAge 30 becomes 45.
                        if (hopeAge < years) {
                            hopeAge = years + 10;
                        }
                        refreshDisplay();
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        ).show();
    }

    public void showHopeAgeDialog() {
        // autoDismiss(false) keeps the dialog open after invalid input, and inputRange limits the
        // entry to 1–3 characters. Only the valid branch below closes it.
        new MaterialDialog.Builder(activity)
                .title("期望活到")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, 3)
                .autoDismiss(false)
                .input("输入你想活到的岁数", String.valueOf(hopeAge), (dialog, input) -> {


                    if (!TextUtils.isEmpty(input.toString())) {
                        int newSsge = Integer.parseInt(input.toString());
                        // Rejects an age below years and leaves hopeAge unchanged.
                        if (newSsge < years) {
                            ToastUtils.show(activity, "不能小于你的年龄哦~");
                        } else {
                            hopeAge = newSsge;
                            refreshDisplay();
                            // 输入正确后关闭对话框
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.show(activity, "请输入你想活到的岁数");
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up/Home button closes with the base class transition instead of the default
            // handling.
            case android.R.id.home:
                finishWithTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
