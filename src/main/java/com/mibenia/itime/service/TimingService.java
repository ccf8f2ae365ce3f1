package com.mibenia.itime.service;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.event.Marker;
import app.event.MusicEvent;
import app.event.Timestamp;
import app.event.TimerStartEvent;
import app.event.TimingEvent;
import app.event.TimingMusicChangeEvent;
import app.event.TimingStatusChangeEvent;
import app.res.RawIds;
import app.res.DrawableIds;
import app.time.TimingDateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.db.manager.RealTodoDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.WhiteAppDbManager;
import com.mibenia.itime.db.table.RealTodo;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.WhiteApp;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.ui.time.TimingActivity;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.notification.NotificationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The ticker, TimingHandler (built in onCreate on the main thread) and every MAIN-mode subscriber
 * all run on the main looper, so the fields below are only touched from that thread.
 */
public class TimingService extends Service {

    /**
     * Used by the service's own methods; TimingHandler builds a fresh PreferenceManager on each
     * tick instead.
     */
    private PreferenceManager preferences;

    /**
     * Null until onStartCommand builds it, and it stays null on Android 13+ without notification
     * permission, so updateNotification then skips.
     */
    private androidx.core.app.NotificationCompat.Builder notificationBuilder;
    private NotificationUtils notificationUtils;
    /**
     * Receives the per-second messages from TimingTicker; set to null in onDestroy only after the
     * ticker has been stopped.
     */
    private TimingHandler handler;
    /**
     * 定时器
     */
    private TimingTicker timer;
    /**
     * 计时的类型
     */
    private RecordType recordType;
    /**
     * 计时的子类型
     */
    private RecordSubType recordSubType;
    /**
     * 真实的待办
     */
    private RealTodo realTodo;
    /**
     * 服务已销毁或计时已停止时为true
     */
    public  boolean destroyed=false;
    /**
     * 闹钟铃声
     */
    private android.media.MediaPlayer timeoutPlayer;
    /**
     * 背景音乐
     */
    private android.media.MediaPlayer ambiancePlayer;

    /**
     * app白名单集合 ，app白名单页面任何操作后，都需要重新读取 app白名单数据
     */
    private List whiteApps;

    /**
     * 检查是否需要显示悬浮窗
     */
    public static void checkAndShowFloatWindow(PreferenceManager preferences, TimingService service) {
        // Acts only when both focus and study mode are on; otherwise every tick returns at once.
        if (preferences.getIsFocus() && preferences.getIsStudyMode()) {
            // An empty result, for example when usage stats returned nothing for the last minute,
            // means no action.
            String packageName = getForegroundPackage(service);
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            //是自己的app
            boolean isCurrentApp = service.getApplicationContext().getPackageName().equals(packageName);
            // If the app is not flagged as in front but usage stats still report this package, the
            // exclusion block is skipped and the tip is shown.
            if (preferences.getIsAppInFront() || !isCurrentApp) {
                //如果当前在本app内部则直接跳过
                if (isCurrentApp) {
                    return ;
                }
                // A package on the user's white list is left alone.
                List<String> whiteAppList = service.getWhiteAppPackages();
                for (String ignoredApp : whiteAppList) {
                    if (ignoredApp.equals(packageName)) {
                        return;
                    }
                }
                //系统界面、桌面和输入法不触发悬浮窗
                if ("com.miui.securitycenter".equals(packageName)
                        || "com.miui.securitycore".equals(packageName)
                        || "com.hihonor.android.launcher".equals(packageName)
                        || "com.bbk.launcher2".equals(packageName)
                        || "com.vivo.vtouch".equals(packageName)
                        || "com.vivo.appfilter".equals(packageName)
                        || "com.huawei.android.launcher".equals(packageName)
                        || "com.android.systemui".equals(packageName)
                        || "com.android.permissioncontroller".equals(packageName)
                        || "com.oplus.securitypermission".equals(packageName)
                        || packageName.startsWith("com.sohu.inputmethod.sogou")
                        || packageName.startsWith("com.baidu.input")
                        || packageName.startsWith("com.iflytek.inputmethod")
                        || packageName.startsWith("com.tencent.qqpinyin")
                        || packageName.startsWith("com.google.android.inputmethod.pinyin")
                        || packageName.startsWith("com.cootek.smartinput5")
                        || packageName.startsWith("com.android.inputmethod.latin")
                        || packageName.startsWith("com.oplus.safecenter")
                ) {
                    return;
                }
            }
            // Without overlay permission nothing happens, not even the jump to the home screen.
            if (FloatWindowManager.getInstance().hasOverlayPermission(service)) {
                FloatWindowManager.getInstance().showTipView(service, service.getTimingTitle(), packageName);
                // Sends the user to the home screen, then opens TimingActivity for the current
                // type and subtype on top of it.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                service.startActivity(homeIntent);
                TimingActivity.start(service,preferences.getTimingInvestId(),preferences.getTimingSubInvestId());
            }
        }
    }


    private void updateNotification(long time) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                DebugLog.print("TimingService", "通知权限未授予，无法发送通知。");
                return;
            }
        }
        if(!destroyed) {
            if (notificationBuilder != null && recordType != null && notificationUtils != null) {
                if (recordSubType != null) {
                    if (realTodo == null) {
                        notificationBuilder.setContentTitle(recordType.getTypeName() + "•" + recordSubType.getTitle());
                    } else {
                        notificationBuilder.setContentTitle(recordType.getTypeName() + "•" + recordSubType.getTitle() + "[" + realTodo.getName() + "]");
                    }
                } else {
                    if (realTodo == null) {
                        notificationBuilder.setContentTitle(recordType.getTypeName());
                    } else {
                        notificationBuilder.setContentTitle(recordType.getTypeName() + "[" + realTodo.getName() + "]");
                    }
                }
                notificationBuilder.setContentText(DateTextUtils.formatDuration(time));
                // Uses the same id as startForeground, so the foreground notification is replaced
                // in place rather than duplicated.
                notificationUtils.getNotificationManager().notify(20002, notificationBuilder.build());

                EventBus.getDefault().post(new TimingEvent(time, recordType.getTypeColor(), recordType.getTypeName()));
            }
        }
    }

    /**
     * Looks at usage stats for the last 60 seconds and returns the package with the latest
     * lastTimeUsed; the strict comparison keeps the earlier entry on a tie. Returns "" when the
     * manager is missing or no stats come back.
     */
    private static String getForegroundPackage(Service service) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) service.getSystemService(USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            long time = System.currentTimeMillis();
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                    time - 60 * 1000, time);
            if (stats == null || stats.isEmpty()) {
                return "";
            }
            int j = 0;
            for (int i = 0; i < stats.size(); i++) {
                if (stats.get(i).getLastTimeUsed() >
                        stats.get(j).getLastTimeUsed()) {
                    j = i;
                }
            }
            return stats.get(j).getPackageName();
        }
        return "";
    }

    /**
     * Carries elapsed seconds; after a countdown ends it carries the full configured duration
     * instead.
     */
    private void broadcastTiming(long time) {
        DebugLog.print("timingType", "sendBroadcast:" + time);
        EventBus.getDefault().post(new Timestamp(time));

    }

    /**
     * Uses the application context and does nothing if the service is already running, so repeated
     * calls never create a second timer.
     */
    public static void start(Context context) {
        Context appContext = context.getApplicationContext();
        boolean isRunning = ScreenUtils.isServiceRunning(appContext, TimingService.class.getName());
        if (!isRunning) {
            Intent intent = new Intent(appContext, TimingService.class);
            appContext.startForegroundService(intent);
        }
    }

    /**
     * Ambient audio is stopped first so the alarm plays alone. The player is created once and
     * reused. Once the clip ends, isPlaying turns false and the next tick starts it again, so it
     * repeats until stopTimeoutSound releases it.
     */
    private void playTimeoutSound() {
        stopAmbiance();
        boolean shouldPlay = preferences.getTimeOutVoice();
        if (!shouldPlay) return;
        if (timeoutPlayer == null) {
            timeoutPlayer = MediaPlayer.create(this, RawIds.timeout);

            timeoutPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        }
        if (!timeoutPlayer.isPlaying()) {
            timeoutPlayer.start();
        }
    }

    /**
     * Plays only while the stored status is 0 and the music preference is on.
     */
    private void startAmbiance() {
        if (preferences.getTimingStatus(0) == 0) {
            boolean shouldPlay = preferences.getTimingMusic();
            if (!shouldPlay) return;
            if (ambiancePlayer == null) {
                // Values 0–3 pick one of four clips; any other value falls back to the same clip
                // as 1.
                int timingBgMusic = preferences.getTimingBgMusic();
                switch (timingBgMusic) {
                    case 0:
                        ambiancePlayer = MediaPlayer.create(this, RawIds.tick);
                        break;
                    case 1:
                        ambiancePlayer = MediaPlayer.create(this, RawIds.ocean);
                        break;
                    case 2:
                        ambiancePlayer = MediaPlayer.create(this, RawIds.night);
                        break;
                    case 3:
                        ambiancePlayer = MediaPlayer.create(this, RawIds.rain);
                        break;
                    default:
                        ambiancePlayer = MediaPlayer.create(this, RawIds.ocean);
                        break;
                }

                ambiancePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Restarting on completion makes the clip loop endlessly.
                ambiancePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }
            if (!ambiancePlayer.isPlaying()) {
                ambiancePlayer.start();
            }
        }
    }


    /**
     * Releases and clears the player, so the next alarm builds a fresh one.
     */
    private void stopTimeoutSound() {
        if (timeoutPlayer != null) {
            if (timeoutPlayer.isPlaying()) {
                timeoutPlayer.pause();
            }
            timeoutPlayer.release();
            timeoutPlayer = null;
        }
    }

    /**
     * Releases only a player that is playing; a paused player keeps its reference and
     * startAmbiance resumes it instead of creating a new one.
     */
    private void stopAmbiance() {
        if (ambiancePlayer != null && ambiancePlayer.isPlaying()) {
            ambiancePlayer.pause();
            ambiancePlayer.release();
            ambiancePlayer = null;
        }
    }
    /**
     * Dropping the playing player lets startAmbiance read the background-music preference again,
     * so a newly chosen clip takes effect.
     */
    private void restartAmbiance() {
        if (ambiancePlayer != null && ambiancePlayer.isPlaying()) {
            ambiancePlayer.pause();
            ambiancePlayer.release();
            ambiancePlayer = null;
        }
        startAmbiance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration happens before the early stops below, so onDestroy's unregister always has
        // a matching register.
        preferences = new PreferenceManager(this);
        EventBus.getDefault().register(this);
        long recordTypeId = preferences.getTimingInvestId();
        long recordSubTypeId=preferences.getTimingSubInvestId();
        long realTodoId = preferences.getRealTodoId();
        // A type id of 0 means no timing is set up, so the service stops at once.
        if (recordTypeId == 0) {
            stopSelf();
            return;
        }
        RecordTypeDbManager recordTypeDbManager = RecordTypeDbManager.getInstance();
        recordType = recordTypeDbManager.findRecordTypeById(recordTypeId);
        if(recordSubTypeId!=-1){
            RecordSubTypeDbManager recordSubTypeDbManager = RecordSubTypeDbManager.getInstance();
            recordSubType = recordSubTypeDbManager.getRecordSubTypeById(recordSubTypeId);
        }
        if (realTodoId != -1) {
            RealTodoDbManager realTodoDbManager = RealTodoDbManager.getInstance();
            realTodo = realTodoDbManager.findRealTodoById(realTodoId);
        }
        if (recordType == null) {
            stopSelf();
            return;
        }
        // The handler must exist before the ticker starts, because the ticker's first run sends a
        // message through it.
        handler = new TimingHandler(this);

        timer = new TimingTicker();
        timer.start();
        startAmbiance();

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events arriving during teardown, and destroyed makes any
        // queued tick message return early.
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        stopAmbiance();
        stopTimeoutSound();
        if (notificationUtils != null) {
            // cancelAll also removes every other notification this app has posted.
            notificationUtils.getNotificationManager().cancel(20002);
            notificationUtils.getNotificationManager().cancelAll();
            notificationUtils = null;
        }
        notificationBuilder = null;
        handler = null;
        ambiancePlayer = null;
        timeoutPlayer = null;
        recordType = null;
        whiteApps = null;
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMusic(MusicEvent event) {
        // Reads the preference rather than the event, so the event only acts as a trigger.
        boolean shouldPlay = preferences.getTimingMusic();
        if (shouldPlay) {
            startAmbiance();
        } else {
            stopAmbiance();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A new NotificationUtils is created on every start command.
        this.notificationUtils = new NotificationUtils(this);
        // Android 13+ 权限检查和降级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13+ without permission a minimal notification still satisfies the
            // foreground requirement; notificationBuilder stays null, so no per-second updates
            // follow.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // 没有通知权限，但仍启动前台服务
                androidx.core.app.NotificationCompat.Builder fallbackBuilder = new androidx.core.app.NotificationCompat.Builder(this, "timing")
                        .setContentTitle("爱时间")
                        .setContentText("正在计时中...")
                        .setSmallIcon(DrawableIds.app_icon);
                startForeground(20002, fallbackBuilder.build());
                return super.onStartCommand(intent, flags, startId);
            }
        }
        notificationBuilder = notificationUtils.buildTimingNotification("爱时间", "正在计时中...");
        // Prevents the once-per-second updates from alerting the user again.
        notificationBuilder.setOnlyAlertOnce(true);
        Intent resultIntent = new Intent(this, TabMainActivity.class);
        // Tapping the notification opens TabMainActivity with its declared parent stack behind it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(TabMainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationUtils.getNotificationManager().notify(20002, notificationBuilder.build());
        // On Android 10+ the service is typed as media playback, which matches the ambient audio
        // it plays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(20002, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(20002, notificationBuilder.build());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static and holding the service weakly, so queued messages do not keep a destroyed service
     * alive.
     */
    static class TimingHandler extends Handler {
        WeakReference serviceRef;

        public TimingHandler(TimingService service) {
            this.serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            TimingService service = (TimingService) serviceRef.get();
            if (service == null) {
                return;
            }
            // A fresh PreferenceManager each tick picks up values other screens have just written.
            PreferenceManager preferences = new PreferenceManager(service);
            //服务已销毁或计时已停止
            if(service.destroyed){
                return ;
            }
            // Any exception from the float-window check is swallowed, so the time update below
            // still runs.
            try {
                TimingService.checkAndShowFloatWindow(preferences,service);
            }catch (Exception e){

            }
            // A start time of 0 means nothing is being timed, so the tick only did the
            // float-window check.
            long startTime = preferences.getTimingTime();
            if (startTime != 0) {
                // Elapsed seconds = earlier seconds + whole seconds since start; for example 120 s
                // earlier and a start 30,500 ms ago gives 120 + 30 = 150. Because it comes from
                // the wall clock, drift in the 1-second ticker does not build up.
                long duration = preferences.getTimedTime();        //process duration previously
                Calendar endTime = Calendar.getInstance();
                long delta = endTime.getTimeInMillis() - startTime;
                long newDuration = duration + delta / 1000;
                int timingType = preferences.getTimingType();
                //倒计时
                if (timingType == 1 || timingType == 2) {
                    long downTime = TimingDateUtils.getTimingDuration(service) - newDuration;
                    if (downTime > 0) {
                        service.updateNotification(downTime);
                        service.broadcastTiming(newDuration);
                    } else {
                        service.playTimeoutSound();
                        long timingInvestId = preferences.getTimingInvestId();
                        long timingSubInvestId = preferences.getTimingSubInvestId();

                        if (timingInvestId != -1) {
                            try {
                                // If the main screen is alive, TimingActivity opens; otherwise the
                                // main screen starts in a fresh, cleared task.
                                if (preferences.getIsMainActivityAlive()) {
                                    TimingActivity.start(service,timingInvestId,timingSubInvestId);

                                } else {
                                    //直接启动主页
                                    Intent intent = new Intent(service, TabMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    service.startActivity(intent);
                                }
                            } catch (Exception e) {

                            }
                        }

                        // The notification shows zero and listeners receive the full duration as
                        // elapsed.
                        service.updateNotification(0L);
                        service.broadcastTiming(TimingDateUtils.getTimingDuration(service));

                    }
                } else {
                    // Count-up mode shows and broadcasts the elapsed seconds directly.
                    service.updateNotification(newDuration);
                    service.broadcastTiming(newDuration);
                }
            }
        }
    }

    /**
     * 根据计时状态控制背景音乐、通知和服务
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingStatusChangeEvent(TimingStatusChangeEvent event) {
        // The status comes from preferences, not from the event. Status 0 resumes ticking and
        // ambient audio. Status 2 pauses: the ticker keeps running but every tick returns early.
        // Status 1 tears the service down through stopSelf and onDestroy. Any other value does
        // nothing.
        int status=preferences.getTimingStatus(0);
        DebugLog.print("timingType", "onTimingStatusChangeEvent2:" + status);
        switch (status) {
            case 0:
                startAmbiance();
                stopTimeoutSound();
                destroyed=false;
                break;
            case 2:
                stopAmbiance();
                destroyed=true;
                break;
            case 1:
                stopAmbiance();
                if (notificationUtils != null) {
                    notificationUtils.getNotificationManager().cancel(20002);
                    notificationUtils.getNotificationManager().cancelAll();
                }
                destroyed=true;
                stopSelf();
                break;
        }
    }

    /**
     * 重新创建并播放背景音乐
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingMusicChange(TimingMusicChangeEvent event) {
        restartAmbiance();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingIntervalChange(TimerStartEvent event) {
        // Reloads the type and subtype from preferences so the titles follow the new selection;
        // realTodo is not reloaded here.
        RecordTypeDbManager recordTypeDbManager = RecordTypeDbManager.getInstance();
        recordType = recordTypeDbManager.findRecordTypeById(preferences.getTimingInvestId());
        RecordSubTypeDbManager recordSubTypeDbManager = RecordSubTypeDbManager.getInstance();
        recordSubType = recordSubTypeDbManager.getRecordSubTypeById(preferences.getTimingSubInvestId());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWhiteAppChange(Marker event) {
        // Reloading on this event keeps the cached white list in line with edits made on the
        // white-list screen.
        whiteApps = WhiteAppDbManager.getInstance().getAllWhiteApps();
    }
	
    public String getTimingTitle() {
        if (recordSubType != null) {
            return recordType.getTypeName() + "•" + recordSubType.getTitle();
        } else {
            return recordType.getTypeName();
        }
    }
    /**
     * Loads the white list once, then returns a new list of package names on every call.
     */
    public List getWhiteAppPackages() {
        if (whiteApps == null) {
            whiteApps = WhiteAppDbManager.getInstance().getAllWhiteApps();
        }
        List whiteAppPackages = new ArrayList();
        for (WhiteApp app : (List<WhiteApp>) whiteApps) {
            whiteAppPackages.add(app.getAppPackage());
        }
        return whiteAppPackages;
    }

    /**
     * Drives the per-second tick on the main looper. The first run is posted right away by start,
     * and each run schedules the next one 1000 ms later.
     */
    class TimingTicker implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean stopped = false;

        public void start() {
            stopped = false;
            handler.post(this);
        }

        public void stop() {
            // Both the flag and removeCallbacks are needed: the removal drops the queued run, and
            // the flag stops a run already in progress from scheduling another.
            stopped = true;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (stopped) return;
            Message msg = TimingService.this.handler.obtainMessage();
            TimingService.this.handler.sendMessage(msg);
            // 继续下一次
            handler.postDelayed(this, 1000L); // 每秒一次
        }
    }


}
