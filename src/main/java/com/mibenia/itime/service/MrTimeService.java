/*
 * Runs as a foreground service that checks once a second which app is in front and, while app
 * limits are switched on in preferences, sends the user home and opens a tip screen once an app on
 * the limit list reaches its allowed minutes. onStartCommand posts the ongoing notification,
 * builds two overlay views (a small bubble and a larger body view) and starts TickThread, which
 * posts a message every second to TickHandler so tick runs on the thread that created the handler.
 * Between ticks, enforceLimit keeps the last foreground package and the time it came to the front
 * in fields, and adds the time since that switch to the usage reported by AppUsageTracker. The
 * click listeners and enforceLimit swap between bubble and body view by hiding one before showing
 * the other, and both views share one layoutParams field and one saved position in preferences.
 * EventBus events stop the service, reload the limit list, restyle the views and forward timing
 * updates to them.
 */
package com.mibenia.itime.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.event.TimingEvent;
import app.event.TimingStatusChangeEvent;
import app.event2.LimitAppChangedEvent;
import event.ThemeChangedEvent;
import app.res.DrawableIds;
import app.usage.AppUsageTracker;

import mrtime.MrTimeStopEvent;

import com.galsano.model.AppData;
import com.galsano.utils.AppUtils;
import com.galsano.utils.ListCache;
import com.mibenia.itime.db.manager.LimitAppDbManager;
import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.floatwindow.MrTimeBodyFloatView;
import com.mibenia.itime.floatwindow.MrTimeFloatView;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.mrtime.LimitAppTipActivity;
import com.mibenia.itime.ui.mrtime.MrTimeActivity;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.notification.NotificationUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MrTimeService extends Service {
    /**
     * When true, tick returns at once, so no limit is checked; the tick thread itself keeps
     * posting messages.
     */
    public boolean paused = false;

    private WindowManager windowManager = null;
    /**
     * One LayoutParams object shared by both overlays: initFloat and initBodyFloat each replace
     * it, and showFloat and showBodyFloat add their view with whichever object the field holds at
     * that moment.
     */
    private WindowManager.LayoutParams layoutParams = null;
    private MrTimeFloatView floatView;
    /**
     * These flags start true because no view is in the window yet; the show and hide methods flip
     * them so each view is added or removed only once per showing.
     */
    private boolean floatHidden = true;
    private MrTimeBodyFloatView bodyFloatView;
    private boolean bodyFloatHidden = true;
    private TickHandler tickHandler;
    private TickThread tickThread;
    private NotificationUtils notificationUtils;
    private NotificationCompat.Builder notificationBuilder;
    private PreferenceManager preferences;
    /**
     * Foreground package seen on the last tick that found one; startTime is when it came to the
     * front, and enforceLimit compares against both to tell a switch from continued use.
     */
    private String currentPackage;
    private long startTime;
    /**
     * Loaded lazily by getLimitApps and replaced whenever a LimitAppChangedEvent arrives.
     */
    private List limitApps;
    /**
     * currentAppData and limitMinutes are fields, so the delayed runnable in enforceLimit reads
     * their values at the moment it runs.
     */
    private AppData currentAppData;
    private long limitMinutes = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // cancel only sets a flag; the loop leaves at its next check, so at most one more message
        // can still be posted after this.
        if (tickThread != null) {
            tickThread.cancel();
            tickThread = null;
        }

        stopForeground(true);// 停止前台服务--参数表示是否移除之前的通知
        if (notificationUtils != null) {// 取消所有通知
            notificationUtils.getNotificationManager().cancelAll();
        }
        // Each hide method does nothing for a view whose flag already marks it hidden.
        this.hideFloat();
        this.hideBodyFloat();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MrTimeStopEvent event) {
        // stopSelf leads to onDestroy, which stops ticking, drops the notification and removes
        // both overlays.
        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so everything here has to tolerate repetition: the ticker
        // and overlays left from an earlier start are torn down before new ones are made.
        notificationUtils = new NotificationUtils(this);

        // 适配Android 13 通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(MrTimeService.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Without POST_NOTIFICATIONS on Android 13 and later, a bare notification on the
            // "default" channel with no tap action is still built so startForeground has one; both
            // branches use id 20411 and so share one notification slot.
            Notification defaultNotification = new NotificationCompat.Builder(MrTimeService.this, "default")
                    .setContentTitle("爱时间")
                    .setContentText("小T一直都在...")
                    .setSmallIcon(DrawableIds.app_icon)
                    .build();
            startForeground(20411, defaultNotification);

        } else {
            notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "小T一直都在...");
            notificationBuilder.setOnlyAlertOnce(true);
            // The back stack is built from the parent chain declared for TabMainActivity, with
            // MrTimeActivity on top, and is opened when the notification is tapped.
            Intent startIntent = new Intent(this, MrTimeActivity.class);
            // 点击通知时转移内容分页
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(TabMainActivity.class);
            stackBuilder.addNextIntent(startIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);// FLAG_UPDATE_CURRENT：已存在相同的 pendingIntent 时更新它；FLAG_IMMUTABLE：不可修改
            notificationBuilder.setContentIntent(pendingIntent);//点击打开通知

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the foreground service type is passed explicitly, here
                // the media-playback type.
                startForeground(20411, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(20411, notificationBuilder.build());
            }
        }


        // Has to be set before initFloat and initBodyFloat, because updateLayoutPosition reads the
        // saved position from it and falls back to the default spot while it is null.
        preferences = new PreferenceManager(this);

        // Cancel a ticker left from an earlier start so only one thread posts ticks.
        if (tickThread != null) {
            tickThread.cancel();
            tickThread = null;
        }
        // Remove the views of an earlier start before init replaces floatView and bodyFloatView;
        // after that the old views could no longer be reached through these fields.
        hideFloat();
        hideBodyFloat();
        initFloat(this);
        initBodyFloat(this);
        // Only the body view is shown at start; the bubble appears later, when enforceLimit sees a
        // switch to a limited app or the body view is tapped.
        showBodyFloat(MrTimeService.this);

        // Resetting the clock here means a package still in front from an earlier start is timed
        // from this moment.
        startTime = Calendar.getInstance().getTimeInMillis();

        if (AppUsageTracker.getInstance() == null) {
            AppUsageTracker.init();
        }

        // The Handler is created on the thread calling onStartCommand, which for a Service is the
        // main thread, so tick runs there; TickThread only does the waiting.
        tickHandler = new TickHandler(this);
        tickThread = new TickThread();
        tickThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Forwards each timing update unchanged to whichever overlays exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingEvent(TimingEvent event) {
        if (floatView != null) {
            floatView.showTiming(event.color, event.time, event.name);
        }
        if (bodyFloatView != null) {
            bodyFloatView.showTiming(event.color, event.time, event.name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingStatusChangeEvent(TimingStatusChangeEvent event) {
        // The event carries nothing used here; the status is read back from preferences with 0 as
        // default, and only status 1 hides the timing display on both views.
        int status = preferences.getTimingStatus(0);
        if (status == 1) {
            if (floatView != null) {
                floatView.hideTimingIfShown();
            }
            if (bodyFloatView != null) {
                bodyFloatView.hideTiming();
            }
        }
    }

    static class TickHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the service reachable; handleMessage reads
         * it back each time.
         */
        WeakReference serviceRef;

        public TickHandler(MrTimeService service) {
            this.serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MrTimeService service = (MrTimeService) serviceRef.get();
            service.tick();
        }
    }

    class TickThread extends Thread {

        /**
         * volatile so a cancel made from the main thread is seen by this loop.
         */
        private volatile Boolean stopped = false;

        public TickThread() {
            super();
        }

        public void cancel() {
            stopped = true;
        }

        @Override
        public void run() {
            super.run();
            // Post, then sleep one second, so ticks arrive roughly once a second; an interrupted
            // sleep is ignored, so only cancel ends the loop.
            while (!stopped) {
                Message msg = tickHandler.obtainMessage();
                tickHandler.sendMessage(msg);
                try {
                    // 休眠
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        }
    }

    private void tick() {
        if (paused) {
            return;
        }

        // Exceptions from enforcing are caught here so they never leave handleMessage; the next
        // tick simply tries again.
        try {
            // 判断限制使用
            boolean open = preferences.getOpenLimitApp();
            if (open) {
                enforceLimit(this);
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Picks the package with the latest last-used time among usage stats from the last 60 seconds;
     * on a tie the earlier entry stays because the test is strict. Returns "" when the system
     * service is missing or no stats come back, which enforceLimit treats as nothing to do.
     */
    private static String getForegroundPackage(Service context) {
        UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (mUsageStatsManager != null) {
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - 60000;// 60秒内
            List<UsageStats> usageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
            if (usageStats != null && !usageStats.isEmpty()) {
                int cur = 0;
                for (int i = 0; i < usageStats.size(); i++) {
                    if (usageStats.get(i).getLastTimeUsed() > usageStats.get(cur).getLastTimeUsed()) {
                        cur = i;
                    }
                }
                return usageStats.get(cur).getPackageName();
            }
        }
        return "";
    }

    public void enforceLimit(MrTimeService service) {
        // An empty result leaves currentPackage and startTime untouched, so the running session
        // keeps counting.
        String packageName = getForegroundPackage(service);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        long useMills = 0;
        boolean changed = false;
        // useMills is the time since the package came to the front, not since the last tick,
        // because startTime only moves on a switch; e.g. 90 s after switching, useMills is 90000
        // on that tick.
        if (currentPackage != null && currentPackage.equals(packageName)) {
            // 仍然是当前使用的app
            long endTime = Calendar.getInstance().getTimeInMillis();
            useMills = endTime - startTime;
        } else {
            // 切换了app
            startTime = Calendar.getInstance().getTimeInMillis();
            changed = true;
        }
        // Set before the limit-list lookup, so time spent in an app not on the list still ends the
        // previous session, and coming back counts as a switch.
        currentPackage = packageName;
        LimitApp currentApp = null;
        List limitApps = this.getLimitApps();
        for (Iterator iterator = limitApps.iterator(); iterator.hasNext(); ) {
            LimitApp app = (LimitApp) iterator.next();
            if (app.getAppPackage().equals(packageName)) {
                currentApp = app;
                break;
            }
        }
        if (currentApp == null) {
            return;
        }
        // Fetched on every tick; entries with positive usage are summed into total and get their
        // launchable flag set, then the list and total are cached in ListCache.
        List<AppData> dataList = AppUsageTracker.getInstance().getAppUsageList(service, 0);
        int total = 0;
        for (AppData data : dataList) {
            if (data.usageTime <= 0) {
                continue;
            }
            total += data.usageTime;
            PackageManager packageManager = service.getPackageManager();
            data.launchable = packageManager.getLaunchIntentForPackage(data.packageName) != null;
        }
        currentAppData = null;
        ListCache.getInstance().setCache(dataList, total);
        for (AppData data : dataList) {
            if (data.packageName.equals(packageName)) {
                currentAppData = data;
                break;
            }
        }
        if (currentAppData == null) {
            // No usage entry yet: it starts empty and gets the time since the switch below.
            currentAppData = new AppData();
            currentAppData.packageName = packageName;
            currentAppData.appName = AppUtils.getAppLabel(service.getPackageManager(), packageName);
        }
        // currentPackage now equals packageName, and currentAppData was matched or created with
        // that same name, so the time since the switch is added here.
        if (currentAppData != null && currentPackage.equals(currentAppData.packageName)) {
            currentAppData.usageTime += useMills;
        }
        long usedMills = currentAppData.usageTime;
        if (floatView != null) {
            floatView.bindAppUsage(currentAppData, currentApp.getLimitMunite());
        }
        limitMinutes = currentApp.getLimitMunite();
        // Compared in whole minutes by integer division, and reaching the limit exactly counts: 25
        // min reported plus 90 s since the switch is 1,590,000 ms, i.e. 26 minutes, so a 26-minute
        // limit blocks and a 30-minute limit does not.
        if (limitMinutes <= currentAppData.usageTime / 60000) {
            // 移除正在使用的app，显示tip对话
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.addCategory(Intent.CATEGORY_HOME);
            service.startActivity(startMain);
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LimitAppTipActivity.start(service, currentAppData, limitMinutes);
                }
            }, 300L);
        } else if (changed) {
            hideBodyFloat();
            showFloat(service);
            floatView.showAppUsage();
        }
    }

    public List getLimitApps() {
        // Loaded from the database on first use only; later calls reuse the list until a
        // LimitAppChangedEvent reloads it.
        if (limitApps == null) {
            limitApps = LimitAppDbManager.getInstance().getAllLimitApps();
        }
        return limitApps;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LimitAppChangedEvent event) {
        limitApps = LimitAppDbManager.getInstance().getAllLimitApps();
    }


	/* 悬浮窗相关 */


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent event) {
        if (floatView != null) {
            floatView.applyTheme();
        }
        if (bodyFloatView != null) {
            bodyFloatView.applyTheme();
        }
    }

    /**
     * The window manager comes from the application context and is fetched once; the screen size
     * read here is captured by the click listener below and is not re-read until the view is
     * rebuilt.
     */
    public void initFloat(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 不获取焦点，不拦截窗口外的触摸
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // 表示悬浮窗口
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 支持透明背景
        layoutParams.format = PixelFormat.RGBA_8888;
        // 以左上角为原点
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        updateLayoutPosition(screenHeight);

        // The bubble is told which half of the screen it starts in; e.g. on a screen 1080 wide
        // with no saved position, x is 0, below 540, so left is true.
        boolean left = layoutParams.x < screenWidth / 2;

        floatView = new MrTimeFloatView(context);
        floatView.setParams(layoutParams);
        floatView.setLeft(left);

        // Tapping the bubble swaps it for a freshly built body view at the saved position and
        // snaps that view to the edge.
        floatView.setOnFloatClick(new MrTimeFloatView.TimeFloatClickListener() {
            @Override
            public void onFloatClick() {
                updateLayoutPosition(screenHeight);
                hideFloat();
                // The bubble let go of its window and listener when it was taken off; a new one is shown.
                initBodyFloat(MrTimeService.this);
                showBodyFloat(MrTimeService.this);
                bodyFloatView.snapToEdge();
            }
        });
    }

    /**
     * Builds a new body view and replaces layoutParams with its own object, so a later showFloat
     * adds the bubble with these params.
     */
    public void initBodyFloat(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 不获取焦点，不拦截窗口外的触摸
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // 表示悬浮窗口
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // 支持透明背景
        layoutParams.format = PixelFormat.RGBA_8888;
        // 以左上角为原点
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        updateLayoutPosition(screenHeight);
        boolean left = layoutParams.x < screenWidth / 2;

        bodyFloatView = new MrTimeBodyFloatView(context);
        bodyFloatView.setParams(layoutParams);
        bodyFloatView.setIsShowing(true);
        bodyFloatView.setLeft(left);
        bodyFloatView.setOnFloatClick(new MrTimeBodyFloatView.BodyFloatClickListener() {
            @Override
            public void onFloatClick() {
                // The saved position is read into layoutParams first, and the bubble's side is
                // then worked out from that x; nothing happens if the bubble was never built.
                updateLayoutPosition(screenHeight);

                if (floatView != null) {
                    hideBodyFloat();
                    showFloat(MrTimeService.this);
                    floatView.setLeft(layoutParams.x < screenWidth / 2);
                    floatView.refreshContent();
                }
            }

            @Override
            public void moveTo(int left, int top) {
                // Each move of the body view saves its left and top, and updateLayoutPosition uses
                // this same pair for both overlays.
                preferences.setMrTimeFloatX2(left);
                preferences.setMrTimeFloatY2(top);
            }

            @Override
            public void onSnapFinished() {
            }
        });
    }

    /**
     * The saved pair is used only when neither value is -1; otherwise the overlay goes to the left
     * edge at half the screen height, e.g. (0, 1200) on a screen 2400 tall. While preferences is
     * null the default is used as well.
     */
    private void updateLayoutPosition(int screenHeight) {
        if (preferences != null && preferences.getMrTimeFloatX2() != -1 && preferences.getMrTimeFloatY2() != -1) {
            layoutParams.x = (int) preferences.getMrTimeFloatX2();
            layoutParams.y = (int) preferences.getMrTimeFloatY2();
        } else {
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 2;
        }
    }

    /**
     * The flag is set before addView and keeps the same view from being added to the window twice.
     */
    public void showFloat(Context context) {
        if (!this.floatHidden) {
            return;
        }

        this.floatHidden = false;
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * The flag is set even when there is no manager or view to remove, so a later showFloat will
     * add the view again.
     */
    public void hideFloat() {
        if (this.floatHidden) {
            return;
        }
        this.floatHidden = true;

        if (windowManager != null && floatView != null) {
            windowManager.removeViewImmediate(floatView);
        }
    }

    /**
     * Unlike showFloat it fetches the window manager itself when needed, but it still relies on
     * initBodyFloat having built bodyFloatView.
     */
    public void showBodyFloat(Context context) {
        if (!this.bodyFloatHidden) {
            return;
        }
        this.bodyFloatHidden = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        windowManager.addView(bodyFloatView, layoutParams);
    }

    /**
     * Same pattern as hideFloat: the flag flips first, and removeViewImmediate takes the view off
     * the window at once.
     */
    public void hideBodyFloat() {
        if (this.bodyFloatHidden) {
            return;
        }
        this.bodyFloatHidden = true;

        if (windowManager != null && bodyFloatView != null) {
            windowManager.removeViewImmediate(bodyFloatView);
        }
    }
}
