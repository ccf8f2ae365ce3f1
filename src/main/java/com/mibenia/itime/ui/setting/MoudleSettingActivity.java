/*
 * Settings screen that turns the app's optional modules on and off, with each switch showing a
 * stored preference. initViews loads each switch from preferences and then attaches this activity
 * as their shared listener. onCheckedChanged routes each change by view id, saves the new value
 * and, for most changes, posts an EventBus event so other screens can refresh. The pinned-day
 * switch works differently: turning it on hands off to the day list, and onResume brings the
 * switch back in line with whatever id is stored afterwards.
 */
package com.mibenia.itime.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.R;
import event.SettingChangeEvent;
import com.mibenia.itime.event.TopBrataNixChangeEvent;
import com.mibenia.itime.ui.bratanix.BrataNixListActivity;
import com.mibenia.itime.utils.FeatureGateUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * This activity is the single listener for all five switches, so a new switch needs its own case
 * in onCheckedChanged.
 */
public class MoudleSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch realTodoSwitch;
    private Switch todoTargetSwitch;
    private Switch habitSwitch;
    private Switch topBrataNixSwitch;
    private Switch habitVoiceSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MoudleSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null without it
        // and the setChecked calls would then throw.
        setContentView(R.layout.activity_moudle_setting);
        initViews();
        initData();
        initEvents();
    }

    protected void initViews() {
        setTitle("功能模块设置");
        // Each switch is set from preferences before its listener is attached, so loading the
        // stored state neither writes it back nor posts events.
        habitVoiceSwitch = findViewById(R.id.tgBtn_habit_voice);
        habitVoiceSwitch.setChecked(preferences.isHabitVoiceEnabled());
        habitVoiceSwitch.setOnCheckedChangeListener(this);
        habitSwitch = findViewById(R.id.tgBtn_switch_habit);
        habitSwitch.setChecked(preferences.isHabitEnabled());
        habitSwitch.setOnCheckedChangeListener(this);
        todoTargetSwitch = findViewById(R.id.tgBtn_switch_todo_target);
        todoTargetSwitch.setChecked(preferences.isTodoTargetEnabled());
        todoTargetSwitch.setOnCheckedChangeListener(this);
        realTodoSwitch = findViewById(R.id.tgBtn_switch_real_todo);
        realTodoSwitch.setChecked(preferences.isRealTodoEnabled());
        realTodoSwitch.setOnCheckedChangeListener(this);
        topBrataNixSwitch = findViewById(R.id.tgBtn_switch_top_show_bratanix);
        // -1 means no day is pinned to the top
        topBrataNixSwitch.setChecked(preferences.getTopBrataNixId()!=-1);
        topBrataNixSwitch.setOnCheckedChangeListener(this);
    }

    protected void initData() {

    }

    protected void initEvents() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read the pinned day so the switch matches what is stored, without firing the listener.
        topBrataNixSwitch.setOnCheckedChangeListener(null);
        topBrataNixSwitch.setChecked(preferences.getTopBrataNixId()!=-1);
        topBrataNixSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.tgBtn_switch_real_todo:

                preferences.setRealTodoEnabled(isChecked);
                EventBus.getDefault().post(new SettingChangeEvent());
                break;
            case R.id.tgBtn_switch_todo_target:

                preferences.setTodoTargetEnabled(isChecked);
                EventBus.getDefault().post(new SettingChangeEvent());
                break;
            case R.id.tgBtn_switch_habit:
                if(FeatureGateUtils.isFeatureLocked())
                {
                    // Locked: revert the switch and show the prompt instead
                    habitSwitch.setChecked(!isChecked);
                    FeatureGateUtils.showLockedTip(preferences, activity);
                }
                else {
                    preferences.setHabitEnabled(isChecked);
                    EventBus.getDefault().post(new SettingChangeEvent());
                }
                break;
            // The habit voice setting is only saved, and no event is posted for it.
            case R.id.tgBtn_habit_voice:
                preferences.setHabitVoiceEnabled(isChecked);
                break;
            case R.id.tgBtn_switch_top_show_bratanix:
                // When turned on, the switch stays on only until onResume reads the stored id
                // again, and it flips back off if no day was pinned in the list.
                if (isChecked) {
                    // Turning on opens the list to pick the day to pin
                    BrataNixListActivity.start(activity,true);
                } else {
                    // Storing -1 clears the pin, and the TopBrataNixChangeEvent tells subscribers
                    // the pinned day changed.
                    preferences.setTopBrataNixId(-1L);
                    EventBus.getDefault().post(new TopBrataNixChangeEvent());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen, and other menu items fall through to the
            // base class.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
