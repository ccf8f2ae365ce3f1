/*
 * Edits what one minute of growth is worth. The value is kept in hundredths of a yuan, loaded from
 * preferences in onCreate and shown as whole yuan. A numeric dialog changes the value in memory
 * only. The save button writes it back to preferences, posts BottomRefreshEvent and finishes.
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
import com.mibenia.itime.BaseActivity;

import com.mibenia.itime.utils.ToastUtils;

import app.res.Layouts;
import app.res.ViewIds;

import app.event2.BottomRefreshEvent;

public class GrowthValueSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView growthBaseText;
    /**
     * Held in hundredths of a yuan. The default 1000 shows as 10元, and onCreate replaces it with
     * the stored preference.
     */
    private int baseValue = 1000;

    public static void start(Context context) {
        Intent intent = new Intent(context, GrowthValueSettingActivity.class);
        context.startActivity(intent);
    }


    private void updateValueText() {
        // Integer division drops the fraction, so a stored 1050 shows as 10元.
        growthBaseText.setText(String.format("%s元", baseValue / 100));
    }

    protected void initTitle() {
        setTitle("为成长定价");
        updateValueText();
    }

    protected void bindListeners() {
        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button persists the value. Leaving through home discards a value
                // changed in the dialog.
                preferences.setGrowthBaseValue(baseValue);
                EventBus.getDefault().post(new BottomRefreshEvent());
                finish();
            }
        });
        findViewById(ViewIds.ll_breath_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showValueDialog();
            }
        });

    }

    protected void findViews() {
        growthBaseText = (TextView) findViewById(ViewIds.tv_growth_base);
        updateValueText();

    }

    /**
     * autoDismiss(false) keeps the dialog open after invalid input so the user can correct it. The
     * field takes digits only, 1 to 4 characters, prefilled with the current whole-yuan value.
     */
    public void showValueDialog(){
        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .title("一分钟成长的价值")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1,4)
                .autoDismiss(false)
                .input("输入金额（元）", String.valueOf(baseValue/100), new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                        String value = input.toString();
                        int count = Integer.parseInt(value);
                        // Accepts 1 to 1000 yuan and stores it ×100, so 25 becomes 2500. Input "0"
                        // stays in the dialog and shows the toast.
                        if(count >=1 && count <= 1000){
                            baseValue = count * 100;
                            updateValueText();
                            dialog.dismiss();
                        }else {
                            ToastUtils.show(activity,"时间必须在1~1000之间");
                        }
                    }
                }).negativeText("取消").onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_growth_value_setting);
        // Loaded before findViews so the first text shown already uses the stored value.
        baseValue = preferences.getGrowthBaseValue();
        findViews();
        bindListeners();
        initTitle();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen with the base class's transition.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
