/*
 * Lets the user edit the daily growth target amount kept in preferences. onCreate loads the saved
 * value into dailyTarget. The number dialog changes only that field and the shown text. The save
 * button is the one path that writes it back to preferences and posts GrowthTargetChangedEvent, so
 * leaving by the home button discards an edited value.
 */
package com.mibenia.itime.ui.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseActivity;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.event2.GrowthTargetChangedEvent;

public class GrowthDayTargetSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default only until onCreate replaces it with the stored target.
     */
    private int dailyTarget = 3000;
    private TextView growthTextView;
    public static void start(Context context) {
        Intent starter = new Intent(context, GrowthDayTargetSettingActivity.class);
        context.startActivity(starter);
    }

    private void updateTargetText() {
        // An int formatted with %s prints its decimal digits, so 3000 is shown as 3000 followed by
        // the unit character.
        String targetText = String.format("%s元", dailyTarget);
        growthTextView.setText(targetText);
    }

    protected void initTitle() {
        setTitle("每日成长目标");
        updateTargetText();
    }

    protected void bindListeners() {
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the value, tells subscribers the target changed, then closes the
                // screen.
                preferences.setGrowthDayTarget(dailyTarget);
                EventBus.getDefault().post(new GrowthTargetChangedEvent());
                finish();
            }
        });
        findViewById(ViewIds.ll_breath_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
    }

    protected void initViews() {
        growthTextView = (TextView) findViewById(ViewIds.tv_growth_base);
        updateTargetText();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_growth_day_target_setting);
        // Read before initViews so the first text shown is the stored target, not the 3000
        // default.
        dailyTarget = preferences.getGrowthDayTarget();
        initViews();
        bindListeners();
        initTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void showInputDialog() {
        // autoDismiss(false) keeps the dialog open after input, so an out-of-range value shows a
        // toast and leaves the dialog up for correction; only a valid value dismisses it
        // explicitly.
        new MaterialDialog.Builder(activity)
                .title("每日成长目标")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1,8)
                .autoDismiss(false)
                .input("输入金额（元）", String.valueOf(dailyTarget), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence input) {
                        // Input is digits only and at most 8 characters, so the parsed value is at
                        // most 99,999,999 and fits in an int.
                        int number = Integer.parseInt(input.toString());
                        // Accepted range is 100 to 10,000,000 inclusive (1000 * 10000). Example:
                        // 50 is rejected with a toast, while 5000 is stored in dailyTarget and
                        // shown.
                        if (number < 100 || number > 1000 * 10000) {
                            ToastUtils.show(activity, "时间必须在100~10000000之间");
                        } else {
                            dailyTarget = number;
                            updateTargetText();
                            materialDialog.dismiss();
                        }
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
}
