/*
 * Runs a foreground service that ticks once a second on the main thread to enforce per-app time
 * limits, count down the phone lock overlay and refresh home-screen widgets. onStartCommand posts
 * the notification, loads preferences, may show the floating MrTime overlays and restore a running
 * lock, then starts TickRunnable. TickRunnable sends a message to ServiceHandler each second, and
 * its handleMessage calls tick. EventBus events show or hide the overlays, reload the limit list,
 * restyle the views, restore the lock or stop the service. The two MrTime views take turns on
 * screen: clicking one hides it and shows the other at the saved position.
 */
package com.mibenia.itime.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.galsano.model.AppData;
import com.galsano.utils.AppUtils;
import com.galsano.utils.ListCache;
import com.mibenia.itime.db.manager.LimitAppDbManager;
import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.table.LimitApp;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.floatwindow.LockPhoneFloatView;
import com.mibenia.itime.floatwindow.MrTimeBodyFloatView;
import com.mibenia.itime.floatwindow.MrTimeFloatView;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.lock.LockPhoneActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.mrtime.LimitAppTipActivity;
import com.mibenia.itime.utils.MainThreadExecutor;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.SoundPlayer;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeColors;

import app.widget.alarm.WidgetAlarms;
import app.event2.LimitAppChangedEvent;
import event.ProtectOffEvent;
import event.ThemeChangedEvent;
import lock.LockStartedEvent;
import mrtime.MrTimeStartEvent;
import mrtime.MrTimeStopEvent;
import app.res.DrawableIds;
import settings.AppSettings;
import app.event.TimingEvent;
import app.event.TimingStatusChangeEvent;
import app.usage.AppUsageTracker;
import app.widget3.OneDayTwoCircleWidgetNotifier;
import app.widget3.OneDayWidgetNotifier;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProtectService extends Service {

    /**
     * Set by ProtectOffEvent just before stopSelf so that any tick still queued returns at once.
     */
    public boolean stopped = false;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private MrTimeFloatView timeFloatView;
    private MrTimeBodyFloatView bodyFloatView;
    /**
     * 是否隐藏悬浮窗
     */
    private boolean bodyFloatHidden = true;
    private ServiceHandler tickHandler;
    private TickRunnable ticker;

    private NotificationManager notificationManager;
    private PreferenceManager preferences;
    /**
     * Wall-clock millis when the foreground package last changed; checkLimitedApp adds the time
     * since then to the usage of the current app.
     */
    private long switchTime;
    /**
     * Foreground package seen on the previous check; null until the first check finds a non-empty
     * package.
     */
    private String currentPackage;
    /**
     * Last hour, minute, month and day seen by tick. They start at 0, and month is always 1 to 12,
     * so the first tick always sends the widget broadcasts.
     */
    private int hour;
    private int minute;
    private int month;
    private int day;
    /**
     * Cached list of LimitApp rows, loaded lazily by getLimitApps and reloaded on
     * LimitAppChangedEvent.
     */
    private List limitApps;
    private LockPhoneFloatView lockFloatView;
    /**
     * Start of the current lock in millis, read from preferences by restoreLock; 0 means no lock
     * is loaded and tick skips the countdown.
     */
    private long lockStartTime = 0;
    private boolean lockFloatHidden = true;
    /**
     * Lock length in seconds, matching the elapsed value that tick and the lock click listener get
     * by dividing a millis difference by 1000.
     */
    private long lockDuration = 0;


    /**
     * Fallback size until an init method reads the real display size; only used to place the
     * overlays and decide whether they sit on the left half.
     */
    private int screenWidth = 1024;
    private int screenHeight = 1024;
    /**
     * Held in a field because the limit page posted 300 ms later reads it, together with
     * limitMinutes, when it runs rather than when it is posted.
     */
    private AppData currentAppData;
    private long limitMinutes = 0;
    /**
     * The lock view is null whenever the lock overlay has been removed, so ticks that arrive then
     * change nothing.
     */
    private void updateLockTime(long time) {
        if (lockFloatView != null) {
            lockFloatView.setTime(time);
        }
    }


    /**
     * Reloads the stored lock duration and start time before showing the overlay, so tick can
     * compute the remaining seconds from them. Without overlay permission nothing is loaded and
     * lockStartTime keeps its old value.
     */
    private void restoreLock() {
        if (FloatWindowManager.getInstance().hasOverlayPermission(this)) {
            lockDuration = preferences.getLockTimngCountDown();
            lockStartTime = preferences.getLockTimingTime();
            showLockFloat(this,lockDuration);
        }
    }

    /**
     * Builds the time view, then the body view, and shows only the body view; the time view
     * appears later on a click or when a limited app comes to the front.
     */
    private void showFloatWindows() {
        if (FloatWindowManager.getInstance().hasOverlayPermission(this)) {
            initTimeFloatParams(this);
            initBodyFloatParams(this);
            showBodyFloat(this);
        }
    }


    /**
     * Each call replaces the shared layoutParams field. The body view keeps the object built here,
     * and later addView calls use whatever object the field holds at that moment. FLAG_FULLSCREEN
     * is set only for this view, not for the time view.
     */
    public void initBodyFloatParams(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        //默认宽高都WRAP_CONTENT，增加能点击的点
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        updateLayoutPosition();
        createBodyFloat(context);
    }

    /**
     * Builds the same overlay params as initBodyFloatParams but without FLAG_FULLSCREEN, and
     * creates the time view bound to this new params object.
     */
    public void initTimeFloatParams(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        //默认宽高都WRAP_CONTENT，增加能点击的点
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        updateLayoutPosition();
        createTimeFloat(context);
    }




    /**
     * Saved coordinates win only when both are set, meaning neither is -1. Otherwise the view sits
     * at the left edge, half way down, so a 2400-pixel-high screen gives x=0, y=1200.
     */
    private void updateLayoutPosition() {
        //从存储的相对位置取
        if (preferences != null && preferences.getMrTimeFloatX2() != -1 && preferences.getMrTimeFloatY2() != -1) {
            layoutParams.x = (int) preferences.getMrTimeFloatX2();
            layoutParams.y = (int) preferences.getMrTimeFloatY2();
        } else {
            //默认在左侧中间
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 2;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here rather than in onStartCommand means the subscriber is added once per
        // service instance; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The ticker is stopped first so no tick can run against views that are released just
        // below.
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }
        // Views are taken off the window before release, and the hide methods skip the removal if
        // the flags already say hidden.
        hideTimeFloat();
        hideBodyFloat();
        if (timeFloatView != null) {
            timeFloatView.release();
            timeFloatView = null;
        }
        if (bodyFloatView != null) {
            bodyFloatView.release();
            bodyFloatView = null;
        }
        // Clears the lock-enabled and service-started settings so the rest of the app sees the
        // service as off after it dies.
        AppSettings.getInstance().setEnabled(false);
        AppSettings.getInstance().setProtectServiceStarted(false);
        removeLockFloat();
        stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancelAll();
            notificationManager = null;
        }
        EventBus.getDefault().unregister(this);
        windowManager = null;
        layoutParams = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProtectOffEvent event) {
        // stopped blocks any tick still queued before onDestroy stops the ticker.
        stopped = true;
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is posted before any other work, as startForegroundService
        // requires.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        createChannel();
        // Android 13+ 没有通知权限时，不带点击跳转直接启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Without the notification permission the notification has no tap action and starts
            // with service type 0, which takes the plain startForeground path.
            Notification notification = buildNotification("爱时间", "从时间管理到时间自由").build();
            // A false result means startForegroundCompat already called stopSelf on Android 12 and
            // later, so NOT_STICKY keeps the system from restarting the service.
            if (!startForegroundSafe(notification)) {
                return START_NOT_STICKY;
            }
        } else {
            NotificationCompat.Builder builder = buildNotification("爱时间", "从时间管理到时间自由");
            Intent actIntent = new Intent(this, TabMainActivity.class);
            // addParentStack builds the back stack declared for TabMainActivity, so Back from a
            // tap on the notification goes through its parents.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(TabMainActivity.class);
            stackBuilder.addNextIntent(actIntent);

            // FLAG_IMMUTABLE is needed when targeting Android 12 and later; UPDATE_CURRENT
            // replaces the extras of an existing PendingIntent with request code 0.
            int pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent contentIntent = stackBuilder.getPendingIntent(0, pendingFlags);
            builder.setContentIntent(contentIntent);

            // With the permission granted, the service starts as a media-playback foreground
            // service on Android 10 and later.
            if (!startForegroundCompat(builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)) {
                return START_NOT_STICKY;
            }
        }


        // Preferences are created only after the foreground start succeeds, and tick reads them,
        // so the ticker is started after this.
        preferences = new PreferenceManager(this);
        // The switch time starts at service start, so the first diff in checkLimitedApp counts
        // from here.
        switchTime = Calendar.getInstance().getTimeInMillis();
        if (AppUsageTracker.getInstance() == null) {
            AppUsageTracker.init();
        }


        // Overlays appear only when the MrTime option is on, and a lock is restored only when the
        // lock setting is enabled.
        if (preferences.getOpenMrTime()) {
            showFloatWindows();
        }
        if (AppSettings.getInstance().isEnabled()) {
            restoreLock();
        }
        // Each call makes a new handler and ticker; the ServiceHandler binds to the looper of the
        // calling thread, the main thread for onStartCommand.
        tickHandler = new ServiceHandler(this);
        ticker = new TickRunnable();
        ticker.start();
        // Returns the default Service start result.
        return super.onStartCommand(intent, flags, startId);
    }

    private void createChannel() {

        // This ID must match the one in buildNotification, or the notification has no channel.
        String channelId = "channel_id_protect_service";
        String channelName = "守护通知";
        // LOW importance shows the notification without sound or heads-up. Creating a channel
        // whose ID already exists does not reset an importance the user has changed.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription("保持该通知常驻，可确保小组件、小T、锁机、提醒等功能正常运行");
        channel.enableLights(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.enableVibration(false);
        // The later call wins, so the channel ends up with public lock-screen visibility.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);

    }

    /**
     * Type 0 sends startForegroundCompat down the two-argument startForeground path on every API
     * level.
     */
    private boolean startForegroundSafe(Notification notification) {
        return startForegroundCompat(notification, 0);
    }

    /**
     * Returns true once the service is in the foreground. On Android 12 and later a
     * RuntimeException from startForeground, such as a start denied in the background, stops the
     * service and returns false; on older versions it is rethrown.
     */
    private boolean startForegroundCompat(Notification notification, int serviceType) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && serviceType != 0) {
                // The fixed id 20012 means later calls replace the same notification instead of
                // adding another.
                startForeground(20012, notification, serviceType);
            } else {
                startForeground(20012, notification);
            }
            return true;
        } catch (RuntimeException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                stopSelf();
                return false;
            }
            throw e;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingEvent(TimingEvent event) {
        //收到正计时计时事件，显示一下
        if (timeFloatView != null) {
            // Both views get the same timing data; whichever is not on screen keeps it for when it
            // is shown.
            timeFloatView.showTiming(event.color, event.time, event.name);
        }
        if (bodyFloatView != null) {
            bodyFloatView.showTiming(event.color, event.time, event.name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingStatusChangeEvent(TimingStatusChangeEvent event) {
        // Reacts only when the timing status stored under key 0 equals 1; any other status leaves
        // the timing display as it is.
        if (preferences.getTimingStatus(0) == 1) {
            if (timeFloatView != null) {
                timeFloatView.hideTimingIfShown();
            }
            if (bodyFloatView != null) {
                bodyFloatView.hideTiming();
            }
        }
    }


    public void hideBodyFloat() {
        // The hidden flag makes repeated calls do nothing. The view is set to null so the next
        // showBodyFloat builds a new one.
        if (bodyFloatHidden) {
            return;
        }
        bodyFloatHidden = true;
        if (windowManager != null && bodyFloatView != null) {
            windowManager.removeViewImmediate(bodyFloatView);
            bodyFloatView = null;
        }
    }

    public void hideTimeFloat() {
        // Same pattern as hideBodyFloat: the flag guards against double removal, and nulling the
        // view makes showTimeFloat rebuild it.
        if (timeFloatHidden) {
            return;
        }
        timeFloatHidden = true;
        if (windowManager != null && timeFloatView != null) {
            windowManager.removeViewImmediate(timeFloatView);
            timeFloatView = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Runs each tick while the limit feature is on. It finds the foreground app, stops if it has
     * no limit, adds the time since the switch to its usage, then either sends the user home and
     * opens the limit page, or shows the time overlay when the app just came to the front.
     */
    public void checkLimitedApp(ProtectService service) {
        String packageName = getForegroundPackage(service);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        boolean isShow = false;
        long diff = 0;
        // A changed package resets switchTime and sets isShow, so diff stays 0. The same package
        // gives diff as the millis since the switch.
        if (currentPackage == null || !currentPackage.equals(packageName)) {
            isShow = true;
            switchTime = Calendar.getInstance().getTimeInMillis();
        } else {
            diff = Calendar.getInstance().getTimeInMillis() - switchTime;
        }
        currentPackage = packageName;
        //用于处理app的显示
        List<LimitApp> limitAppList = getLimitApps();
        LimitApp currentLimitApp = null;
        for (LimitApp app : limitAppList) {
            if (app.getAppPackage().equals(packageName)) {
                currentLimitApp = app;
                break;
            }
        }
        // Apps without a LimitApp row end the check here, after currentPackage and switchTime are
        // updated.
        if (currentLimitApp == null) {
            return;
        }
        //获取app使用统计
        List<AppData> list = AppUsageTracker.getInstance().getAppUsageList(service, 0);

        //凑出总时长
        int totalDuration = 0;
        //判断app是否可以打开
        Intent intent = null;
        // Only entries with positive usage add to the total and get canOpen set; canOpen is true
        // when the package has a launch intent.
        for (AppData data : list) {
            //time是MS
            if (data.usageTime <= 0) {
                continue;
            }
            totalDuration += data.usageTime;
            intent = service.getPackageManager().getLaunchIntentForPackage(data.packageName);
            data.canOpen = !(null == intent);
        }
        currentAppData = null;
        // The cache is filled before the current app's time since the switch is added, so it holds
        // the tracker's figures unchanged.
        ListCache.getInstance().setCache(list, totalDuration);

        for (AppData data : list) {
            if (data.packageName.equals(packageName)) {
                currentAppData = data;
                break;
            }
        }
        // The current app may be missing from the usage list, for example when its usage is 0 and
        // it was skipped above.
        if (currentAppData == null) {
            // No usage entry yet: it starts empty and gets the time since the switch below.
            currentAppData = new AppData();
            currentAppData.packageName = packageName;
            currentAppData.appName = AppUtils.getAppLabel(service.getPackageManager(), packageName);
        }
        // Adds the millis since the switch to the tracker's total for the app. For example, 25
        // minutes recorded plus 90,000 ms since the switch gives 1,590,000 ms.
        if (currentAppData != null && currentPackage.equals(currentAppData.packageName)) {
            //加上切换到该应用后经过的时间
            currentAppData.usageTime += diff;
        }
        long useSecond = currentAppData.usageTime;//总共使用的时间
        if (preferences.getOpenMrTime()) {
            // The time view gets the usage and limit even when it is not on screen, so it shows
            // current numbers when it appears.
            if (timeFloatView != null) {
                //先显示app的统计时间的计算
                timeFloatView.bindAppUsage(currentAppData,currentLimitApp.getLimitMunite());
            }
        }
        long limit = currentLimitApp.getLimitMunite();//限制时间
        limitMinutes = limit;
        // Usage is cut down to whole minutes before the compare. With a 30-minute limit, 1,830,000
        // ms is 30 minutes and blocks the app, while 1,799,999 ms is 29 and does not.
        if (limit <= currentAppData.usageTime / (1000 * 60)) {
            //跳转到home
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            service.startActivity(homeIntent);
            // The 300 ms delay lets the home screen come up before the limit page starts.
            MainThreadExecutor.postDelayed(() -> {
                //开启限制页
                LimitAppTipActivity.start(service, currentAppData, limitMinutes);
            }, 300);
            return;
        }
        if (preferences.getOpenMrTime()) {
            // The overlay changes only on the tick when the limited app comes to the front, not on
            // every tick while it stays there.
            if (isShow) {
                hideBodyFloat();
                // showTimeFloat builds the time view if it is null, so showAppUsage has a view to
                // call.
                showTimeFloat(service);
                //显示app的统计时间
                timeFloatView.showAppUsage();

            }
        }
    }

    /**
     * Both version branches call startForegroundService. On Android 12 and later a failed start is
     * dropped silently; on older versions it is rethrown.
     */
    private static void startServiceCompat(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.startForegroundService(intent);
            } else {
                context.startForegroundService(intent);
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
            throw e;
        }
    }

    /**
     * Skips the start when a service with this class name is already running, checked through
     * ScreenUtils.
     */
    public static void startService(Context context) {
        if (!ScreenUtils.isServiceRunning(context, "com.mibenia.itime.service.ProtectService")) {
            Intent service = new Intent(context, ProtectService.class);
            startServiceCompat(context, service);
        }
    }

    /**
     * Returns the package with the latest lastTimeUsed among usage stats from the last 60 seconds,
     * or an empty string when the stats service is missing or returns nothing. Ties keep the
     * earliest entry, because only a strictly later time moves the index.
     */
    private static String getForegroundPackage(Service service) {
        String currentApp = "";
        UsageStatsManager usm = (UsageStatsManager) service.getSystemService(USAGE_STATS_SERVICE);
        if (usm != null) {
            long time = System.currentTimeMillis();
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000 * 60, time);

            if (appList != null && appList.size() > 0) {
                int index = 0;
                for (int i = 0; i < appList.size(); i++) {
                    UsageStats temp = appList.get(i);
                    if (temp.getLastTimeUsed() > appList.get(index).getLastTimeUsed()) {
                        index = i;
                    }

                }
                currentApp = appList.get(index).getPackageName();//返回的就是当前运行的应用包名

            }
        }

        return currentApp;
    }

    /**
     * 时间悬浮窗口是否隐藏
     */
    private boolean timeFloatHidden = true;

    private void createBodyFloat(Context context) {
        // The view is on the left when its x is left of the screen middle: with a width of 1080,
        // x=539 is left and x=540 is right.
        boolean isLeft = layoutParams.x < (screenWidth / 2);
        bodyFloatView = new MrTimeBodyFloatView(context.getApplicationContext());
        bodyFloatView.setParams(layoutParams);
        bodyFloatView.setIsShowing(true);
        bodyFloatView.setLeft(isLeft);
        // Clicking the body view swaps to the time view at the saved position. moveTo stores each
        // new position, so both views reopen where the user left them.
        bodyFloatView.setOnFloatClick(new MrTimeBodyFloatView.BodyFloatClickListener() {
            @Override
            public void onFloatClick() {//显示另外一个悬浮窗
                // The position is reloaded before the swap, so the time view opens where the body
                // view was last dragged.
                updateLayoutPosition();
                //隐藏
                hideBodyFloat();

                showTimeFloat(ProtectService.this);
                timeFloatView.setLeft(layoutParams.x < (screenWidth / 2));
                timeFloatView.refreshContent();
            }

            @Override
            public void moveTo(int x, int y) {
                //存相对位置
                preferences.setMrTimeFloatX2(x);
                preferences.setMrTimeFloatY2(y);
            }

            @Override
            public void onSnapFinished() {
            }
        });
    }

    /**
     * 初始化悬浮窗显示的View
     */
    private void createTimeFloat(Context context) {
        // Uses the same left-half rule as createBodyFloat, based on the params in effect when the
        // view is built.
        boolean isLeft = layoutParams.x < (screenWidth / 2);
        timeFloatView = new MrTimeFloatView(context.getApplicationContext());
        timeFloatView.setParams(layoutParams);
        timeFloatView.setLeft(isLeft);
        timeFloatView.setOnFloatClick(new MrTimeFloatView.TimeFloatClickListener() {
            @Override
            public void onFloatClick() {//显示另外一个悬浮窗
                // The saved position is reloaded before the body view comes back; refreshEdgeState
                // lets it adjust to that position.
                updateLayoutPosition();
                //隐藏
                hideTimeFloat();

                showBodyFloat(ProtectService.this);
                bodyFloatView.refreshEdgeState();
            }
        });
    }


    /**
     * 显示悬浮窗
     */
    public void showLockFloat(Context context,long lockDurationLeft) {
        // The hidden flag makes this a no-op while a lock overlay is already up, so restoreLock
        // never adds a second view.
        if (!lockFloatHidden) {
            return;
        }
        lockFloatHidden = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        //新建悬浮窗控件
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // These params are local and separate from the shared field, so the lock overlay does not
        // move or resize the MrTime views.
        layoutParams.packageName = context.getPackageName();
        SystemBarsHelper.makeFullScreenOverlay(layoutParams);
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // A tap on the lock overlay ends the lock at once. A record is saved only when the full
        // duration has passed; for example, 600 s locked and tapped after 620 s saves it, tapped
        // after 300 s does not.
        lockFloatView = new LockPhoneFloatView(context.getApplicationContext());
//设置点击监听器
        lockFloatView.setOnFloatClick(()->{
            AppSettings.getInstance().setEnabled(false);
            long elapsed = (Calendar.getInstance().getTimeInMillis() - lockStartTime) / 1000;
            long remaining = lockDuration - elapsed;
            if (remaining <= 0) {
                saveLockRecord(lockDuration, lockStartTime);
            }
            removeLockFloat();

        });
        lockFloatView.setLockTime(lockDurationLeft);
        windowManager.addView(lockFloatView, layoutParams);
    }


    /**
     * 显示悬浮窗
     */
    public void showBodyFloat(Context context) {
        // Does nothing while the body view is already shown. Otherwise it rebuilds the view if it
        // is null, then adds it with the current shared params.
        if (!bodyFloatHidden) {
            return;
        }
        bodyFloatHidden = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (bodyFloatView == null) {
            updateLayoutPosition();
            createBodyFloat(context);
        }
        windowManager.addView(bodyFloatView, layoutParams);
    }

    /**
     * 显示悬浮窗
     */
    public void showTimeFloat(Context context) {
        // Does nothing while the time view is already shown. Otherwise it rebuilds the view if it
        // is null, then adds it with the current shared params.
        if (!timeFloatHidden) {
            return;
        }
        timeFloatHidden = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (timeFloatView == null) {
            updateLayoutPosition();
            createTimeFloat(context);
        }
        windowManager.addView(timeFloatView, layoutParams);
    }
    /**
     * Loads from the database only on first use; later calls return the cached list until
     * LimitAppChangedEvent replaces it.
     */
    public List getLimitApps() {
        if (limitApps == null) {
            limitApps = LimitAppDbManager.getInstance().getAllLimitApps();
        }
        return limitApps;
    }

    /**
     * 移除锁机悬浮窗
     */
    public void removeLockFloat() {
        // The hidden flag guards against removing the lock view twice when both a tap and tick try
        // to end the lock.
        if (lockFloatHidden) {
            return;
        }
        lockFloatHidden = true;
        if (windowManager != null && lockFloatView != null) {
            windowManager.removeViewImmediate(lockFloatView);
            lockFloatView = null;
        }
    }



    /**
     * Makes a notification builder on the channel from createChannel; auto-cancel off and
     * alert-once keep it in place and quiet when it is posted again.
     */
    public NotificationCompat.Builder buildNotification(String content, String desc) {
        String CHANNEL_ID = "channel_id_protect_service";//唯一的通知通道的ID
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this.getApplicationContext(), CHANNEL_ID);
        mBuilder.setContentTitle(content);//设置通知栏标题
        mBuilder.setContentText(desc);//设置通知栏显示内容
        mBuilder.setSmallIcon(DrawableIds.app_icon);
        mBuilder.setAutoCancel(false);
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return mBuilder;
    }

    private static void saveLockRecord(long lockTiming, long lockTimingTime) {
        //按锁机开始时间保存一条记录
        Calendar calendar = Calendar.getInstance();
        // The record is dated from the lock start time, not the time it is saved, so a lock
        // crossing midnight is filed under its start day.
        calendar.setTimeInMillis(lockTimingTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = calendar.get(Calendar.MINUTE);
        // The hour and minute arrays are indexed by HOUR_OF_DAY (0 to 23) and MINUTE (0 to 59).
        String startHour = ThemeColors.hours[hourOfDay];
        String startMin = ThemeColors.minutes[minuteOfHour];
        String startTime = startHour + ":" + startMin;
        LockPhoneRecord record = new LockPhoneRecord();
        record.setYear(year);
        record.setMonth(month);
        record.setDay(day);
        record.setStartTime(startTime);
        // The cast happens before the divide, and integer division drops the remainder, so 1500 s
        // saves 25 minutes and 90 s saves 1.
        record.setIntervalMinites((int) lockTiming / 60);
        LockPhoneRecordDbManager.getInstance().insert(record);

    }

    /**
     * Called each tick while the lock is enabled. Since && binds tighter than ||, the user is sent
     * home and LockPhoneActivity opens unless the foreground app is this app and the stored flag
     * says it is in front. Nothing happens without overlay permission.
     */
    public static void goHomeIfNeeded(PreferenceManager prefs, ProtectService service) {
        String packageName = getForegroundPackage(service);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!prefs.getIsAppInFront() && service.getApplicationContext().getPackageName().equals(packageName)
                || !service.getApplicationContext().getPackageName().equals(packageName)) {
            if (FloatWindowManager.getInstance().hasOverlayPermission(service)) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                service.startActivity(intent);
                LockPhoneActivity.start(service);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MrTimeStopEvent event) {
        hideTimeFloat();
        hideBodyFloat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MrTimeStartEvent event) {
        showFloatWindows();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockStartedEvent event) {
        restoreLock();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LimitAppChangedEvent event) {
        // Reloads the list so the next checkLimitedApp sees added or removed limits.
        limitApps = LimitAppDbManager.getInstance().getAllLimitApps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent event) {
        if (timeFloatView != null) {
            timeFloatView.applyTheme();
        }
        if (bodyFloatView != null) {
            bodyFloatView.applyTheme();
        }

    }


    /**
     * Runs on the main looper and reschedules itself every 1000 ms, sending one message to
     * tickHandler each time, so tick runs through ServiceHandler and not directly here.
     */
    class TickRunnable implements Runnable {

        /**
         * While cancelled is true, run() returns without posting itself again. start() clears it
         * and stop() sets it before removing any pending post.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        private Boolean cancelled = false;

        public void start() {
            cancelled = false;
            handler.post(this);
        }

        public void stop() {
            cancelled = true;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (cancelled) return;
            // The message goes through tickHandler, which must be set before start is called, as
            // onStartCommand does.
            Message message = tickHandler.obtainMessage();
            tickHandler.sendMessage(message);
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Holds the service through a WeakReference, so the queued messages do not keep the service
     * object reachable.
     */
    static class ServiceHandler extends Handler {
        WeakReference serviceRef;

        public ServiceHandler(ProtectService service) {
            super();
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ProtectService service = (ProtectService) serviceRef.get();
            service.tick();
        }
    }

    /**
     * Runs once a second: widget updates first, then the limit check, then the lock countdown. A
     * failure in the limit check or the go-home step is caught, so the rest of the tick still
     * runs.
     */
    private void tick() {
        if (stopped) {
            return;
        }
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMin = Calendar.getInstance().get(Calendar.MINUTE);
        // Any change of hour clears the widget reminders. The first tick does this too unless the
        // current hour is 0.
        if(currentHour != hour){
            //新的一小时，清除小组件的弹窗提醒
            WidgetAlarms.resetAll(this);
        }
        //先处理小组件日期更新问题
        if(currentMin != minute || currentHour != hour || currentMonth != month || currentDay != day){
            //发个广播更新小组件数据显示
            month = currentMonth;
            // Stores the new date and time before sending the broadcasts, so they go out once per
            // minute change, not once per tick.
            day = currentDay;
            hour = currentHour;
            minute = currentMin;
            OneDayWidgetNotifier.sendUpdateBroadcast(this);
            OneDayTwoCircleWidgetNotifier.sendUpdateBroadcast(this);

        }

        //处理app的统计使用问题
        try {
            // Errors from usage stats or the database are swallowed, so the lock handling below
            // still runs on this tick.
            if (preferences.getOpenLimitApp()) {
                checkLimitedApp(this);
            }
        } catch (Exception e) {

        }

        if (AppSettings.getInstance().isEnabled()){
            try {
                goHomeIfNeeded(preferences, this);
            } catch (Exception e) {
            }
            //处理锁机
            if(lockStartTime!=0){
                // Integer seconds since the lock began. Starting at T with 600 s and now at
                // T+125,400 ms gives 125 s elapsed and 475 s remaining.
                long elapsed = (Calendar.getInstance().getTimeInMillis() - lockStartTime) / 1000;
                long remaining = lockDuration - elapsed;
                if (remaining > 0) {
                    updateLockTime(remaining);
                } else {
                    // When time runs out the overlay shows 0, a sound plays, a record is saved and
                    // the lock setting is turned off, so later ticks skip this branch and the
                    // record is saved only once.
                    updateLockTime(0);
                    SoundPlayer.playSound(1);
                    saveLockRecord(lockDuration, lockStartTime);

                    removeLockFloat();
                    AppSettings.getInstance().setEnabled(false);

                }
            }
        }
    }

}
