/*
 * Edits the goal text, goal date and breath duration that the guided-visualisation screen uses.
 * onCreate loads the saved values into fields, falling back to the same defaults that screen uses.
 * Each row's click handler opens a dialog that changes only these fields and redraws them through
 * refreshViews. Nothing reaches preferences until the save button writes all three values, posts a
 * StubModelAd event so the visualisation screen rebuilds its script, and finishes; leaving by the
 * home button discards the edits.
 */
package com.mibenia.itime.ui.think;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import app.event2.StubModelAd;

import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.utils.LunarDateChooseDialog;

import com.mibenia.itime.utils.DateUtils;
import com.mibenia.itime.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;

public class ThinkSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView hopeAgeView, bornDateView, breathTimeView;

    /**
     * Goal date in "yyyy-MM-dd HH:mm:ss" form; it must hold at least 11 characters before
     * refreshViews runs, because refreshViews cuts it with substring(0, 11).
     */
    private String bornDate = "";
    private String hopeText = "";
    /**
     * Breath duration in milliseconds; onCreate replaces the initial 4000 with the saved value
     * before any view shows it.
     */
    private int breathTime = 4000;

    public static void start(Context context) {
        Intent starter = new Intent(context, ThinkSettingActivity.class);
        context.startActivity(starter);
    }

    private void refreshViews() {
        // Only the date part of "yyyy-MM-dd HH:mm:ss" is shown
        bornDateView.setText(bornDate.substring(0, 11));
        hopeAgeView.setText(hopeText);
        breathTimeView.setText(breathTime + "ms");
    }

    protected void initToolbarAndViews() {
        setTitle("目标设置");
        refreshViews();
    }

    protected void bindClickListeners() {
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values are written together only here, so cancelling a dialog or going
                // back leaves preferences untouched; the event is posted after the writes, so its
                // subscriber reads the updated values.
                preferences.setThinkGoalDate(bornDate);
                preferences.setThinkGoal(hopeText);
                preferences.setBreathDuration(breathTime);
                EventBus.getDefault().post(new StubModelAd());
                finish();
            }
        });
        findViewById(ViewIds.ll_hope_age).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHopeDialog();
            }
        });
        findViewById(ViewIds.ll_born_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBornDatePicker();
            }
        });
        findViewById(ViewIds.ll_breath_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBreathTimeDialog();
            }
        });
    }

    protected void bindViews() {
        hopeAgeView = findViewById(ViewIds.tv_hope_age);
        bornDateView = findViewById(ViewIds.tv_born_date);
        breathTimeView = findViewById(ViewIds.tv_breath_time);
        refreshViews();
    }

    @Override public void onClick(View v) {

    }

    public void showBreathTimeDialog() {
        new MaterialDialog.Builder(activity)
                .title("吸(呼)气时长")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(4, 5)
                .autoDismiss(false)
                .input("输入时长（毫秒）", String.valueOf(breathTime), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        int luckyNumberValue = Integer.parseInt(input.toString());
                        if (luckyNumberValue < 2000 || luckyNumberValue > 10000) {
                            ToastUtils.show(activity, "时间必须在2000~10000ms");
                        } else {
                            breathTime = luckyNumberValue;
                            refreshViews();
                            dialog.dismiss();
                        }
                    }
                }).negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showHopeDialog() {
        new MaterialDialog.Builder(activity)
                .title("你的目标")
                .autoDismiss(false)
                .input("输入你的目标（梦想）", String.valueOf(hopeText), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // An empty entry is refused and the dialog stays open, so this dialog
                        // never sets hopeText to an empty string.
                        if (TextUtils.isEmpty(input.toString())) {
                            ToastUtils.show(activity, "请输入你的目标（梦想）~");
                        } else {
                            hopeText = input.toString();
                            refreshViews();
                            dialog.dismiss();
                        }
                    }
                }).negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void showBornDatePicker() {
        // The current goal date is parsed so the picker opens preset to it.
        Date date = DateUtils.parseDateTime(bornDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        new LunarDateChooseDialog(activity, calendar, true, new LunarDateChooseDialog.DateChooseListener() {
            @Override
            public void onDateSelected(boolean isAdd, Date date) {
                // Stored back in the same date-time form that refreshViews cuts and the save
                // button persists; the isAdd flag is not used.
                bornDate = DateUtils.formatDateTime(date);
                refreshViews();
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_think_setting);
        // These defaults match the ones in ThinkRichMainActivity.buildSentences, so with nothing
        // saved the form shows what the visualisation would use.
        if (TextUtils.isEmpty(preferences.getThinkGoalDate())) {
            bornDate = "2024-12-31 00:00:00";
        } else {
            bornDate = preferences.getThinkGoalDate();
        }
        if (TextUtils.isEmpty(preferences.getThinkGoal())) {
            hopeText = "3年赚1000万";
        } else {
            hopeText = preferences.getThinkGoal();
        }
        breathTime = preferences.getBreathDuration();
        // Fields are filled before bindViews because bindViews calls refreshViews, which needs
        // bornDate to hold at least 11 characters.
        bindViews();
        bindClickListeners();
        initToolbarAndViews();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button leaves without saving, so edits made in the dialogs are dropped.
                finishWithTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
