/*
 * Shows a settings screen whose switches and segmented buttons are loaded from `preferences` when
 * it opens and write their new value back when changed. onCreate finds the option rows, then
 * initSwitches reads each stored value and attaches its listener. dotTypeView has to be found
 * first, because initSwitches sets its visibility. Five switches share the activity's
 * onCheckedChanged, which dispatches on the view id. The comment-think switch and the two
 * SwitchMultiButton rows have their own listeners. Several switches consult VipUtils before
 * saving, and two changes are posted over EventBus after the preference is written.
 */
package com.mibenia.itime.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.greenrobot.eventbus.EventBus;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.ui.AddShotCutActivity;
import com.mibenia.itime.ui.AppWidgetGuideActivity;
import com.mibenia.itime.ui.timer.QuickTimerActivity;
import com.mibenia.itime.utils.ActivityNavigator;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.SwitchMultiButton;

import app.res.Layouts;
import app.res.ViewIds;

import app.event2.SimpleEvent;
import event.BottomEntryStateEvent;

public class ConvenienceSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch autoMorningSwitch;
    private Switch fastModeSwitch;
    private Switch startEndSwitch;
    private View dialogTypeView;
    /**
     * Row with the dot-type chooser; it is visible only while the start/end option is enabled,
     * both on open and after toggling.
     */
    private View dotTypeView;
    private SwitchMultiButton chooseTypeButton;
    private SwitchMultiButton dotTypeButton;
    private Switch bigSmartSwitch;
    private Switch allQuickTimerSwitch;

    private Switch commentThinkSwitch;

    /**
     * Opens this screen with no extras; every value it shows comes from preferences.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConvenienceSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_convenience_setting);

        // Order matters: initSwitches uses dotTypeView, which initToolbarAndViews assigns, so
        // swapping these calls would hit a null view.
        initToolbarAndViews();
        initSwitches();
        initExtras();
    }

    /**
     * 初始化Toolbar及其View
     */
    protected void initToolbarAndViews() {

        setTitle("便捷性设置");

        dialogTypeView = findViewById(ViewIds.ll_choose_dialog_type);
        dotTypeView = findViewById(ViewIds.ll_choose_dot_type);
    }

    /**
     * 初始化Switch的状态
     */
    protected void initSwitches() {

        // Each switch is given its stored state before its listener is attached, so the initial
        // setChecked neither saves again nor triggers a VIP dialog.
        autoMorningSwitch = (Switch) findViewById(ViewIds.tgbtn_auto_morning);
        boolean isAutoMorningBirthDay = preferences.isAutoMorning();
        autoMorningSwitch.setChecked(isAutoMorningBirthDay);
        autoMorningSwitch.setOnCheckedChangeListener(this);

        fastModeSwitch = (Switch) findViewById(ViewIds.tgBtn_fast_mode);
        boolean isFastMode = preferences.isFastMode();
        fastModeSwitch.setChecked(isFastMode);
        fastModeSwitch.setOnCheckedChangeListener(this);

        // Sets the dot-type row's starting visibility from the same start/end flag that the switch
        // below shows; onCheckedChanged keeps the two in step afterwards.
        boolean isEnableDot = preferences.isStartEndEnabled();
        if (isEnableDot) {
            dotTypeView.setVisibility(View.VISIBLE);
        } else {
            dotTypeView.setVisibility(View.GONE);
        }

        startEndSwitch = (Switch) findViewById(ViewIds.switch_start_end);
        startEndSwitch.setChecked(preferences.isStartEndEnabled());
        startEndSwitch.setOnCheckedChangeListener(this);

        bigSmartSwitch = (Switch) findViewById(ViewIds.switch_big_smart);
        bigSmartSwitch.setChecked(preferences.isBigSmart());
        bigSmartSwitch.setOnCheckedChangeListener(this);


        allQuickTimerSwitch = (Switch) findViewById(ViewIds.tgBtn_all_quick_timer);
        allQuickTimerSwitch.setChecked(preferences.isAllQuickTimer());
        allQuickTimerSwitch.setOnCheckedChangeListener(this);

        commentThinkSwitch = (Switch) findViewById(ViewIds.switch_comment_think);
        commentThinkSwitch.setChecked(preferences.isCommentThink());
        // This switch has its own listener instead of the shared onCheckedChanged, and it shows
        // the advanced dialog rather than the VIP dialog.
        commentThinkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When canUseBasic returns true, the change is undone by flipping the switch back
                // and the dialog is shown, so nothing is saved; otherwise the new value is stored.
                if (VipUtils.canUseBasic()) {
                    commentThinkSwitch.setChecked(!isChecked);
                    VipUtils.showAdvancedDialog(activity, null);
                } else {
                    preferences.setCommentThink(isChecked);
                }
            }
        });

        findViewById(ViewIds.ll_add_shotcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shortcut page opens only while isVipExpired is false; otherwise the VIP-only
                // dialog is shown instead.
                if (VipUtils.isVipExpired()) {
                    VipUtils.showVipOnlyDialog(activity);
                } else {
                    ActivityNavigator.navigate(activity, AddShotCutActivity.class, null);
                }
            }
        });

        findViewById(ViewIds.ll_add_appwidget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppWidgetGuideActivity.start(activity);
            }
        });

        findViewById(ViewIds.ll_quick_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QuickTimerActivity.launch(activity);
            }
        });

        // The tab index is stored as a plain int, so the tab order in the layout must match the
        // stored values; the listener is attached after setSelectedTab so the restore is not saved
        // again.
        chooseTypeButton = findViewById(ViewIds.smb_choose_type);
        int showDialogType = preferences.getShowDialogType();
        chooseTypeButton.setSelectedTab(showDialogType);
        chooseTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {

                preferences.setShowDialogType(position);
            }
        });

        // Same pattern as the dialog-type chooser: the selected tab position is saved unchanged as
        // the start/end dot type.
        dotTypeButton = findViewById(ViewIds.smb_choose_dot_type);
        int startEndDotRadio = preferences.getStartEndDotType();
        dotTypeButton.setSelectedTab(startEndDotRadio);
        dotTypeButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {

                preferences.setStartEndDotType(position);
            }
        });
    }

    protected void initExtras() {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Dispatches on the id of the switch that changed; an id not matched below is ignored.
        final int id = buttonView.getId();
        if (id == ViewIds.tgBtn_fast_mode) {

            // A true canUseBasic reverts the toggle and shows the VIP dialog, leaving the saved
            // preference unchanged.
            if (VipUtils.canUseBasic()) {
                fastModeSwitch.setChecked(!isChecked);
                VipUtils.showVipDialog(activity);
            } else {
                preferences.setFastMode(isChecked);

                // Posted only after the preference is written, so subscribers that read it see the
                // new value.
                EventBus.getDefault().post(new SimpleEvent());
            }

        } else if (id == ViewIds.switch_start_end) {

            if (VipUtils.canUseBasic()) {
                startEndSwitch.setChecked(!isChecked);
                VipUtils.showVipDialog(activity);
            } else {

                preferences.setStartEndEnabled(isChecked);

                // Posted after saving so listeners that rebuild the bottom entry read the updated
                // flag; the dot-type row is then shown or hidden to match.
                EventBus.getDefault().post(new BottomEntryStateEvent());

                if (isChecked) {
                    dotTypeView.setVisibility(View.VISIBLE);
                } else {
                    dotTypeView.setVisibility(View.GONE);
                }
            }

        } else if (id == ViewIds.tgbtn_auto_morning) {

            // The auto-morning switch has no VIP check and always saves directly.
            preferences.setAutoMorning(isChecked);

        } else if (id == ViewIds.switch_big_smart) {

            // Big-smart uses the advanced dialog on the restricted branch, like the comment-think
            // switch.
            if (VipUtils.canUseBasic()) {
                bigSmartSwitch.setChecked(!isChecked);
                VipUtils.showAdvancedDialog(activity, null);
            } else {
                preferences.setBigSmart(isChecked);
            }

        } else if (id == ViewIds.tgBtn_all_quick_timer) {
            if (VipUtils.canUseBasic()) {
                allQuickTimerSwitch.setChecked(!isChecked);
                VipUtils.showVipDialog(activity);
            } else {
                preferences.setAllQuickTimer(isChecked);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home/up button closes the screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
