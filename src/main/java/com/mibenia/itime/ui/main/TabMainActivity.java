/*
 * Runs the app's main tabbed screen. setupBottomTabs builds the bottom tab strip, either from the
 * stored ModuleFunction records or, when there are none, from preference flags. A
 * FragmentPagerAdapter then picks each tab's fragment by its title, and updateVipLockVisibility
 * shows or hides a lock overlay for the selected title. The tab title strings are the shared key
 * between setupBottomTabs, the adapter, handleLaunchIntent and updateVipLockVisibility, so a title
 * changed in one place must change in all four. The activity stays registered on the default
 * EventBus from onCreate to onDestroy, and its handlers refresh the timing float, update medals,
 * reschedule reminders and toggle a loading view. While resumed, a one-second Rx interval compares
 * calendar fields with the last values seen and posts DateChangedEvent and TimeTickEvent; onPause
 * disposes it.
 */
package com.mibenia.itime.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.event.DateChangedEvent;
import app.event.TimerStartEvent;
import app.event.TimingStatusChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.res.DrawableIds;
import app.res.Layouts;
import app.res.ViewIds;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.BaseNoActionBarActivity;
import com.mibenia.itime.db.manager.ModuleFunctionDbManager;
import com.mibenia.itime.db.table.ModuleFunction;
import com.mibenia.itime.fragment.BlankFragment;
import com.mibenia.itime.fragment.PlanFragment;
import com.mibenia.itime.fragment.RealTodoFragment;
import com.mibenia.itime.fragment.TodoTargetFragment;
import com.mibenia.itime.fragment.UserCenterFragment;
import com.mibenia.itime.fragment.growth.TodayGrowthFragment;
import com.mibenia.itime.fragment.habit.HabitFragment;
import com.mibenia.itime.fragment.plan.TodayPlanFragment;
import com.mibenia.itime.fragment.reward.RewardFragment;
import com.mibenia.itime.service.ProtectService;
import com.mibenia.itime.service.SyncDataService;
import com.mibenia.itime.ui.time.TimeFragment;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.ui.user.OpenVipActivity;
import com.mibenia.itime.utils.AppStoreUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.TimeRecordActions;
import com.mibenia.itime.utils.TimingHelper;
import com.mibenia.itime.utils.VipUtils;
import com.mibenia.itime.view.SViewPager;
import com.mibenia.itime.view.plan.PlanTimelineTimingFloatView;
import com.mibenia.itime.view.plan.TimingFloatPresenter;
import com.umeng.analytics.MobclickAgent;

import com.mibenia.itime.utils.ToastUtils;

import app.event2.TimedValue;
import app.event.UserStateChangedEvent;
import event.TimeTickEvent;
import app.event2.InitEvent;
import event.ProtectOffEvent;
import app.event2.BottomRefreshEvent;
import event.RestoreCompleteEvent;
import event.ModelChangedEvent;
import event.RefreshEvent;
import event.RestartEvent;
import event.FullDataLoadEvent;

import app.checkin.MorningCheckIn;
import app.checkin.MedalChecker;
import app.reminder.PlanReminderScheduler;
import app.widget.alarm.WidgetAlarms;
import settings.AppSettings;
import session.UserSession;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import callback.SelectedTabProvider;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SelectedTabProvider by exposing selectedTabIndex, the tab position last recorded by
 * the tab listener or by handleLaunchIntent.
 */
public class TabMainActivity extends BaseNoActionBarActivity implements SelectedTabProvider {


    private PageNavigationView bottomNavigationView;

    /**
     * Guards against null because timingFloatController is only assigned in initViews; onCreate
     * calls this after initViews, and event handlers may run at other times.
     */
    protected void refreshTimingFloat() {
        if (timingFloatController != null) {
            timingFloatController.refresh();
        }
    }

    /**
     * Empty hook that onCreate calls right after initViews, so a subclass can add views once the
     * base views are looked up.
     */
    protected void initExtraViews() {

    }

    /**
     * Must run after setContentView, because every view here is found by id in the inflated
     * layout.
     */
    protected void initViews() {


        viewPager = (SViewPager) findViewById(ViewIds.viewPager);
        bottomNavigationView = (PageNavigationView) findViewById(ViewIds.bottomNavigationView);
        timingFloatController = new TimingFloatPresenter(this, (PlanTimelineTimingFloatView) findViewById(ViewIds.timing_float_view));
        timingFloatController.bindCallbacks();
        // The count is read before it is incremented, so it holds the number of earlier launches
        // and the first launch sees 0.
        launchCount = preferenceManager.getLaunchCount();
        preferenceManager.setLaunchCount(launchCount + 1);
        // Posted with rateTokenKey so that onPause can cancel it through
        // MainThreadExecutor.removeCallbacks if the screen is left within the two seconds.
        MainThreadExecutor.postDelayedWithToken(new Runnable() {
            @Override
            public void run() {
                // Shows the prompt on the 20th, 40th and later multiples of 20 up to 280 earlier
                // launches; 0 is excluded and no prompt appears from 300 on.
                if (launchCount > 0 && launchCount < 300) {
                    if (launchCount % 20 == 0) {
                        showRatePrompt();
                    }
                }

            }
        }, rateTokenKey, 2000);

        TimingHelper.openRunningTiming(activity);
        vipLockLayout = findViewById(ViewIds.cl_vip_lock);
        findViewById(ViewIds.tv_open_vip).setOnClickListener(v -> {
            OpenVipActivity.start(activity);
        });
        // The dialog appears only when all three hold: the logged-in flag is set and both the
        // stored user name and the stored token are non-empty.
        if (preferenceManager.isLoggedIn() && !TextUtils.isEmpty(preferenceManager.getUserName()) && !TextUtils.isEmpty(preferenceManager.getToken())) {
            new MaterialDialog.Builder(activity)
                    .title("登录过期")
                    .content("请重新登录一下~")
                    .negativeText("取消")
                    .positiveText("去登录")
                    .onPositive((dialog1, which) -> {
                        LoginActivity.launch(activity);
                        dialog1.dismiss();
                    })
                    .onNegative((dialog12, which) -> dialog12.dismiss()).show();
        }

    }

    @Override
    public int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: views must exist before initViews, setupBottomTabs needs the views
        // from initViews, and handleLaunchIntent needs the navigationController that
        // setupBottomTabs builds, otherwise it returns early.
        super.onCreate(savedInstanceState);
        SystemBarsHelper.resetNavBarColor(this);
        lifecycleDisposables = new CompositeDisposable();
        // Registered before the views exist, so handlers reached during setup rely on their own
        // null checks such as the one on timingFloatController.
        EventBus.getDefault().register(this);
        setContentView(Layouts.activity_tab_main);
        // Set here and cleared in onDestroy, so the flag is true exactly while this activity
        // instance exists.
        preferenceManager.setTabMainActive(true);
        initViews();
        initExtraViews();

        refreshTimingFloat();
        setupBottomTabs();
        updateBottomNavLayout();
        handleLaunchIntent(getIntent());
        // Seeding the time fields here means the first tick posts no TimeTickEvent unless the
        // minute has actually changed since creation.
        dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based; onNext adds the same +1, so the stored and the new values
        // stay comparable.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        minute = Calendar.getInstance().get(Calendar.MINUTE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreate, so no handler runs on a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        preferenceManager.setTabMainActive(false);
        if (lifecycleDisposables != null && !lifecycleDisposables.isDisposed()) {
            lifecycleDisposables.dispose();
        }
        // Dropping the reference makes the delayed guide runnable, which checks for null, do
        // nothing.
        timeFragment = null;
    }

    @Override
    protected boolean isInsetEnabled() {
        return false;
    }

    private void updateBottomNavLayout() {
        // Applies the navigation-bar margin helper to the tab container, the pager and the lock
        // overlay, so it must run after initViews has found all three.
        SystemBarsHelper.applyNavBarMarginToViews(findViewById(ViewIds.bottom_nav_container), viewPager, vipLockLayout);
    }

    private void setupBottomTabs() {
        PageNavigationView.CustomBuilder builder = bottomNavigationView.custom();
        // When the list is non-empty, each record with active == 0 adds one tab in list order,
        // keyed by type 0 to 7; any other type adds nothing. Types 3 and 4 share icons but get
        // different titles, and the title is what selects the fragment.
        List<ModuleFunction> moduleFunctions = ModuleFunctionDbManager.getInstance().getAllModuleFunction(preferenceManager);
        if (moduleFunctions != null && !moduleFunctions.isEmpty()) {
            // Reset first, so the growth flag ends up true only if an active record of type 5 is
            // present in this pass.
            preferenceManager.setGrowthEnabled(false);
            for (ModuleFunction f : moduleFunctions) {
                if (f.active == 0) {
                    switch (f.type) {
                        case 0:
                            builder.addItem(createTabItem(DrawableIds.ic_24_hour_nor, DrawableIds.ic_24_hour_sel, "时间"));
                            break;
                        case 1:
                            builder.addItem(createTabItem(DrawableIds.ic_nav_target_nor, DrawableIds.ic_nav_target_sel, "目标"));
                            break;
                        case 2:
                            builder.addItem(createTabItem(DrawableIds.ic_nav_home_nor, DrawableIds.ic_nav_home_sel, "待办"));
                            break;
                        case 3:
                            builder.addItem(createTabItem(DrawableIds.ic_nav_plan_nor, DrawableIds.ic_nav_plan_sel, "计划"));
                            break;
                        case 4:
                            builder.addItem(createTabItem(DrawableIds.ic_nav_plan_nor, DrawableIds.ic_nav_plan_sel, "日程"));
                            break;
                        case 5:
                            preferenceManager.setGrowthEnabled(true);
                            builder.addItem(createTabItem(DrawableIds.ic_nav_growth_nor, DrawableIds.ic_nav_growth_sel, "成长"));
                            break;
                        case 6:
                            builder.addItem(createTabItem(DrawableIds.ic_nav_habit_nor, DrawableIds.ic_nav_habit_sel, "习惯"));
                            break;
                        case 7:
                            builder.addItem(createTabItem(DrawableIds.ic_nav_reward_nor, DrawableIds.ic_nav_reward_sel, "奖赏"));
                            break;
                    }
                }
            }
        } else {
            // Fallback used when there are no records: "时间" is always added, and the other tabs
            // depend on their own preference flags. This branch never adds "日程", "成长", "习惯" or
            // "奖赏".
            builder.addItem(createTabItem(DrawableIds.ic_24_hour_nor, DrawableIds.ic_24_hour_sel, "时间"));
            if (preferenceManager.isTodoEnabled()) {
                builder.addItem(createTabItem(DrawableIds.ic_nav_home_nor, DrawableIds.ic_nav_home_sel, "待办"));
            }
            if (preferenceManager.isTargetEnabled()) {
                builder.addItem(createTabItem(DrawableIds.ic_nav_target_nor, DrawableIds.ic_nav_target_sel, "目标"));
            }
            if (preferenceManager.isPlanEnabled()) {
                builder.addItem(createTabItem(DrawableIds.ic_nav_habit_nor, DrawableIds.ic_nav_habit_sel, "计划"));

            }
        }
        // "我的" is appended last in both branches, so the strip always holds at least one item.
        builder.addItem(createTabItem(DrawableIds.ic_nav_user_nor, DrawableIds.ic_nav_user_sel, "我的"));
        navigationController = builder.build();
        // The lock is set here for the first tab, because the selection listener below is not
        // attached yet and selectedTabIndex starts at 0.
        if (navigationController.getItemCount() > 0) {
            String tabText = navigationController.getItemTitle(0);
            updateVipLockVisibility(tabText);
        }
        navigationController.addTabItemSelectedListener(new me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener() {
            @Override
            public void onSelected(int position, int index) {
                // Each selection records the position that getSelectedTabIndex, scheduleGuideTip
                // and the UserStateChangedEvent handler read later.
                selectedTabIndex = position;
                String tabText = navigationController.getItemTitle(position);
                updateVipLockVisibility(tabText);
            }

            @Override
            public void onRepeat(int position) {
            }
        });
        // When the tabs are rebuilt while an adapter already exists, this lets the adapter re-read
        // its count from the new navigationController.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Setting the offscreen limit to the tab count keeps the fragments of every tab alive
        // instead of destroying distant pages.
        viewPager.setOffscreenPageLimit(navigationController.getItemCount());

        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    // The count follows whatever controller the field holds at call time, so it
                    // tracks each rebuild.
                    return navigationController.getItemCount();
                }

                @Override
                public Fragment getItem(int position) {
                    // The fragment is chosen by title, not by position; an unknown title yields
                    // BlankFragment. FragmentPagerAdapter calls getItem only when its fragment
                    // manager holds no fragment for that position, so timeFragment is assigned
                    // only when the "时间" fragment is newly created.
                    String tabText = navigationController.getItemTitle(position);
                    if (TextUtils.equals(tabText, "时间")) {
                        timeFragment = TimeFragment.newInstance();
                        return timeFragment;
                    } else if (TextUtils.equals(tabText, "我的")) {
                        return UserCenterFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "待办")) {
                        return RealTodoFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "计划")) {
                        return PlanFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "习惯")) {
                        return HabitFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "日程")) {
                        return TodayPlanFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "目标")) {
                        return TodoTargetFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "成长")) {
                        return TodayGrowthFragment.newInstance();
                    } else if (TextUtils.equals(tabText, "奖赏")) {
                        return RewardFragment.newInstance();
                    }
                    return BlankFragment.newInstance();

                }
            };
            viewPager.setAdapter(pagerAdapter);
            // Links the strip and the pager both ways, so tapping a tab pages the pager and
            // swiping selects the tab.
            navigationController.setupWithViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
            // On a rebuild the selection returns to the first tab.
            navigationController.setSelect(0);
        }
        scheduleGuideTip();
    }

    /**
     * Switches to the "日程" tab when the intent carries openNewPlan=true or any planId of at least
     * 0. For example, planId 0 with openNewPlan false still switches, while the defaults false and
     * -1 return at once. Only the planId's sign is used here; its value is not passed on.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null || navigationController == null) {
            return;
        }
        boolean shouldOpenPlan = intent.getBooleanExtra("openNewPlan", false);
        long planId = intent.getLongExtra("planId", -1);
        if (!shouldOpenPlan && planId < 0) {
            return;
        }
        int planIndex = -1;
        // Takes the first tab titled "日程". If there is none (type 4 not active, or the fallback
        // branch was used), the method returns and leaves the extras in the intent.
        for (int i = 0; i < navigationController.getItemCount(); i++) {
            String tabText = navigationController.getItemTitle(i);
            if (TextUtils.equals(tabText, "日程")) {
                planIndex = i;
                break;
            }
        }
        if (planIndex < 0) {
            return;
        }
        // Both the strip and the pager are moved, the pager without animation. selectedTabIndex
        // and the lock are then set directly, since the code does not rely on the listener for
        // them here.
        navigationController.setSelect(planIndex);
        if (viewPager != null) {
            viewPager.setCurrentItem(planIndex, false);
        }
        selectedTabIndex = planIndex;
        updateVipLockVisibility("日程");
        // Removing the extras stops the same intent from switching tabs again when it is handled
        // later.
        intent.removeExtra("openNewPlan");
        intent.removeExtra("planId");
    }

    /**
     * Unchecked text is gray and checked text uses the theme color read now, so a later theme
     * change shows only after the tabs are rebuilt.
     */
    private BaseTabItem createTabItem(int normal, int pressed, String title) {
        NormalItemView item = new NormalItemView(this);
        item.initialize(normal, pressed, title);
        item.setTextDefaultColor(Color.GRAY);
        item.setTextCheckedColor(ThemeUtils.getThemeColor(activity));
        return item;
    }


    /**
     * 应用市场
     */
    private void goToAppStore() {
        // In this class it is reached only from the positive button of the rating prompt, adding a
        // second confirmation before leaving the app.
        new MaterialDialog.Builder(activity)
                .title("提示")
                .content("即将跳转到应用商店，是否确定？")
                .negativeText("取消")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        AppStoreUtils.openMarket(activity, activity.getPackageName());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Acts only while position 0 is selected. That position is "时间" in the fallback branch, and
     * whichever active record comes first when records exist.
     */
    private void scheduleGuideTip() {
        if (selectedTabIndex != 0) {
            return;
        }
        // Checks again after one second, because the user may have changed tabs or the fragment
        // may be gone; the guideTokenKey token lets onPause cancel it.
        MainThreadExecutor.postDelayedWithToken(() -> {
            if (timeFragment != null && selectedTabIndex == 0) {
                timeFragment.showTutorialGuideIfVisible();
            }
        }, guideTokenKey, 1000);
    }

    private void showRatePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("亲，感谢你对爱时间的支持！如果你觉得爱时间还不错的话，就给个五星好评吧！");
        //设置一个确定按钮
        builder.setPositiveButton("去评分", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses this dialog before opening the store confirmation, so the two dialogs
                // do not stack.
                dialog.dismiss();
                goToAppStore();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * MAIN delivery is needed because refresh updates the float view; the TimerStartEvent and
     * TimingStatusChangeEvent handlers below do the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDotTimingChange(BottomRefreshEvent event) {
        if (timingFloatController != null) {
            timingFloatController.refresh();
        }
    }

    @Subscribe
    public void onEvent(RestartEvent event) {
        TabMainActivity.this.restart(false);
    }

    @Subscribe
    public void onEvent(InitEvent event) {
        // On each InitEvent, updates the daily medals and then runs the check-in of type 2.
        MedalChecker.updateDailyMedals(this);
        MorningCheckIn.checkInByType(2);
    }

    @Subscribe
    public void onEvent(ModelChangedEvent event) {

    }

    @Subscribe
    public void onEvent(TimedValue event) {
        // Passes the event's timestamp and index unchanged to the tick medal update.
        MedalChecker.updateTickMedals(this, event.timestamp, event.index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestoreComplete(RestoreCompleteEvent event) {
        // A data restore can replace the stored plans, so all reminders are rescheduled on the
        // main thread afterwards.
        PlanReminderScheduler.rescheduleAll(activity);
    }

    /**
     * Titles "待办", "计划", "习惯", "日程", "目标" and "成长" use VipUtils.canUseBasic(), and "奖赏" uses
     * canUseAdvanced(). The overlay is VISIBLE when that check returns true and GONE otherwise.
     * "时间", "我的" and any unknown title always hide it. vipLockLayout must already be set by
     * initViews.
     */
    private void updateVipLockVisibility(String tabText) {
        boolean NameTab = false;
        boolean advanced = false;
        if (TextUtils.equals(tabText, "待办")) {
            NameTab = true;
        } else if (TextUtils.equals(tabText, "计划")) {
            NameTab = true;
        } else if (TextUtils.equals(tabText, "习惯")) {
            NameTab = true;
        } else if (TextUtils.equals(tabText, "日程")) {
            NameTab = true;
        } else if (TextUtils.equals(tabText, "目标")) {
            NameTab = true;
        } else if (TextUtils.equals(tabText, "成长")) {
            NameTab = true;
        } else if (TextUtils.equals(tabText, "奖赏")) {
            NameTab = true;
            advanced = true;
        }
        if (NameTab) {
            if (advanced) {
                if (VipUtils.canUseAdvanced()) {
                    vipLockLayout.setVisibility(View.VISIBLE);
                } else {
                    vipLockLayout.setVisibility(View.GONE);
                }
            } else {
                if (VipUtils.canUseBasic()) {
                    vipLockLayout.setVisibility(View.VISIBLE);
                } else {
                    vipLockLayout.setVisibility(View.GONE);
                }
            }
            return;
        }
        vipLockLayout.setVisibility(View.GONE);
    }

    /**
     * Overlay shown or hidden per tab by updateVipLockVisibility, and given the navigation-bar
     * margin in updateBottomNavLayout.
     */
    private View vipLockLayout;
    private SViewPager viewPager;
    /**
     * Replaced on every setupBottomTabs call; the adapter, the listener and handleLaunchIntent all
     * read titles from the current instance.
     */
    private me.majiajie.pagerbottomtabstrip.NavigationController navigationController;

    @Subscribe
    public void onEvent(UserStateChangedEvent event) {
        // The bound check keeps getItemTitle within the current item count, since selectedTabIndex
        // may come from an earlier tab set.
        if (selectedTabIndex < navigationController.getItemCount()) {
            updateVipLockVisibility(navigationController.getItemTitle(selectedTabIndex));
        }

        // Starts syncing only when both a user is logged in and sync is enabled.
        if (UserSession.get().isUserLogin() && AppSettings.get().isSyncEnabled()){
            SyncDataService.start(getApplicationContext());
        }
    }

    @Subscribe
    public void onEvent(FullDataLoadEvent event) {
        // Paired with the RefreshEvent handler, which dismisses the loading view whether or not
        // this handler showed it.
        showLoading("全量数据载入中，请勿退出；若数据比较多，会需要几分钟时间，请耐心等待...", true);

    }

    @Subscribe
    public void onEvent(RefreshEvent event) {

        dismissLoading();
    }

    /**
     * The intent carries no extras, so handleLaunchIntent returns early for an activity started
     * this way.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, TabMainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Last calendar values seen, seeded in onCreate and updated by the timer's onNext; month is
     * 1-based.
     */
    private int dayOfMonth, month, hourOfDay, minute;
    private TimeFragment timeFragment;
    /**
     * Each token is the same string for posting and for removeCallbacks in onPause, which is how
     * the pending runnable is found.
     */
    private final String guideTokenKey = "showGuideToken";
    private final String rateTokenKey = "showRateToken";
    private int selectedTabIndex = 0;

    /**
     * Earlier-launch count read in initViews; it decides whether the rating prompt is scheduled.
     */
    private int launchCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (timingFloatController != null) {
            timingFloatController.refresh();
        }
        // Sets the pending flag when a migration is pending; this method never clears it.
        if (preferenceManager.hasPendingMigration() || AppSettings.get().isPending()) {
            AppSettings.get().setPending(true);
        }
        // Either starts the protect service or posts ProtectOffEvent, so subscribers learn the
        // state on every resume.
        if (AppSettings.get().isProtectEnabled()) {
            ProtectService.startService(activity);
        } else {
            EventBus.getDefault().post(new ProtectOffEvent());
        }
        // Widget alarms and plan reminders are reset on every resume, not only the first.
        WidgetAlarms.resetAll(activity);
        PlanReminderScheduler.rescheduleAll(activity);
        // A fresh container each resume, because onPause disposes the old one and sets the field
        // to null.
        timerDisposables = new CompositeDisposable();
        // Ticks run on the io scheduler but are observed on the main thread, so onNext can show a
        // toast, and TimeTickEvent subscribers without a threadMode also run on the main thread.
        // The first tick comes at delay 0, so a change that happened while paused is caught at
        // once.
        Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Keeping the disposable lets onPause stop the interval.
                timerDisposables.add(d);
            }

            @Override
            public void onNext(Long currentMilliseconds) {
                int newDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int newMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int newHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int newMinute = Calendar.getInstance().get(Calendar.MINUTE);
                // The toast needs both a new day and a tick inside the 00:00 minute. If the screen
                // is resumed at 07:15 on a later day, DateChangedEvent is still posted but no
                // toast appears.
                if (newDate != dayOfMonth && newHour == 0 && newMinute == 0) {
                    ToastUtils.show(activity, "新的一天到来~");
                }
                if (newDate != dayOfMonth) {
                    EventBus.getDefault().post(new DateChangedEvent());
                }
                // The year is not compared. Any minute change already makes this true, so
                // TimeTickEvent is posted at most once per wall-clock minute while the timer
                // runs.
                if (newMinute != minute || newHour != hourOfDay || newMonth != month || newDate != dayOfMonth) {
                    DebugLog.log("time flow 1");
                    // The fields are updated in the same tick, so DateChangedEvent is posted only
                    // once per day change.
                    month = newMonth;
                    dayOfMonth = newDate;
                    hourOfDay = newHour;
                    minute = newMinute;
                    EventBus.getDefault().post(new TimeTickEvent());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }


        });

        // Runs 300 ms after each resume. It is not posted with a token, so onPause does not cancel
        // it.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (preferenceManager.shouldCheckIn()) {
                    MorningCheckIn.checkMorningRecord(activity);
                }
                if (TimingHelper.isCountingPlan()) {
                    // If parseMinutes yields 360 for the day start: at 06:03 the diff is 3 and
                    // nothing happens; at 05:58 the diff is -2, wrapped to 1438, so
                    // finishSleepRecord runs. The record is left alone only during the first five
                    // minutes after the day start.
                    int currentMinutes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
                    int dayStartMinutes = TimeFormatter.parseMinutes(preferenceManager.getDayStartTime());
                    int diff = currentMinutes - dayStartMinutes;
                    if (diff < 0) {
                        diff += 24 * 60;
                    }
                    if (diff >= 5) {
                        TimeRecordActions.finishSleepRecord(null);
                    }
                }
            }
        }, 300);
    }

    /**
     * Null except while resumed; created in onResume and disposed and cleared in onPause.
     */
    private CompositeDisposable timerDisposables;
    /**
     * Created once in initViews; every refresh path checks it for null first.
     */
    private TimingFloatPresenter timingFloatController;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (timingFloatController != null) {
            // Pauses the float's timing view while the activity is hidden; onResume refreshes it
            // again.
            timingFloatController.pauseTiming();
        }
        // Cancels the pending guide and rating runnables, so neither fires after the screen is
        // left.
        MainThreadExecutor.removeCallbacks(guideTokenKey);
        MainThreadExecutor.removeCallbacks(rateTokenKey);

        if (timerDisposables != null && !timerDisposables.isDisposed()) {
            timerDisposables.dispose();
            timerDisposables = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingInvestChange(TimerStartEvent event) {
        if (timingFloatController != null) {
            timingFloatController.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingStatusChangeEvent(TimingStatusChangeEvent event) {
        if (timingFloatController != null) {
            timingFloatController.refresh();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * Created once on the first setupBottomTabs call; later calls only notify it of data changes.
     */
    private FragmentPagerAdapter pagerAdapter;
    private CompositeDisposable lifecycleDisposables;
}
