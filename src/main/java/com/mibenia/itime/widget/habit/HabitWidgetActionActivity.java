/*
 * Handles taps that a widget routes through an activity. It finishes right after acting. After
 * setup, launchAction either shows a VIP dialog or reads the "actionType" extra and dispatches on
 * it.
 */
package com.mibenia.itime.widget.habit;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenia.itime.ui.habit.HabitMainActivity;
import com.mibenia.itime.utils.VipUtils;

public class HabitWidgetActionActivity extends AppCompatActivity {
    private Context context;
    private int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only on API level 26; every other version is fixed to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        initWindow();
        initViews();
        launchAction();
    }

    protected void initWindow(){

    }

    protected void initViews(){

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    public void finishActivity() {
        // onBackPressed already finishes via super, so this guard keeps a second call from
        // re-issuing finish.
        if (!isFinishing()) {
            finish();
        }
    }

    protected void launchAction() {
        // When canUseBasic returns true the dialog is shown and the activity is left open; only
        // the other result leads to handling the action.
        if (VipUtils.canUseBasic()) {
            VipUtils.showVipDialog(context);
        } else {
            handleActionType();
        }
    }

    private void handleActionType() {
        // A missing extra gives -1. Only 0 opens the habit screen, and every value, 0 included,
        // ends by finishing this activity.
        actionType = getIntent().getIntExtra("actionType", -1);
        switch (actionType){
            case 0:
                HabitMainActivity.start(context);
                finishActivity();
                break;
            default:
                finishActivity();
                break;

        }
    }
}
