package com.mibenia.itime.ui.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.bus.c_2;

import com.afollestad.materialdialogs.DialogAction;
import com.mibenia.itime.BaseActivity;

import common.ToastUtils;

import res.Layouts;
import res.ViewIds;

import app.event2.GrowthTargetChangedEvent;

/**
 * Lets the user set the value of one minute of growth. The value is kept in hundredths of a yuan
 * and written to preferences only on save.
 */
public class GrowthValueSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView growthBaseText;
    /**
     * Hundredths of a yuan, so 1000 shows as 10元. onCreate replaces it with the stored value.
     */
    private int baseValue = 1000;

    public static void start(Context context) {
        Intent intent = new Intent(context, GrowthValueSettingActivity.class);
        context.startActivity(intent);
    }


    private void updateValueText() {
        // Integer division drops the remainder, so 1050 shows as 10元.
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
                // Only this path stores the value, so leaving by the home button discards an edit.
                preferences.setGrowthBaseValue(baseValue);
                c_2.c().i(new GrowthTargetChangedEvent());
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
     * Prefills the input with the current whole-yuan value and accepts 1 to 1000 yuan.
     */
    public void showValueDialog(){
        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .C("一分钟成长的价值")
                .n(InputType.TYPE_CLASS_NUMBER)
                .l(1,4)
                .b(false)
                .j("输入金额（元）", String.valueOf(baseValue/100), new com.afollestad.materialdialogs.MaterialDialog.d_2() {
                    @Override
                    public void a(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
                        String value = input.toString();
                        int count = Integer.parseInt(value);
                        if(count >=1 && count <= 1000){
                            // Converts yuan to hundredths, so 25 becomes 2500.
                            baseValue = count * 100;
                            updateValueText();
                            dialog.dismiss();
                        }else {
                            // Out-of-range input leaves baseValue unchanged.
                            ToastUtils.show(activity,"时间必须在1~1000之间");
                        }
                    }
                }).s("取消").u(new com.afollestad.materialdialogs.MaterialDialog.f_2() {
            @Override
            public void a(com.afollestad.materialdialogs.MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).A();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_growth_value_setting);
        // This is loaded before findViews because findViews already renders baseValue.
        baseValue = preferences.getGrowthBaseValue();
        findViews();
        bindListeners();
        initTitle();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
