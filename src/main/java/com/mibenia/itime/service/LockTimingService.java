/*
 * Runs a phone-lock countdown as a foreground service with a full-screen overlay. onStartCommand
 * reads the lock length in seconds and the start time from PreferenceManager, adds the
 * LockPhoneFloatView overlay and starts TimerThread. TimerThread posts a message every second to
 * TimeHandler, which calls tick on the main thread. Each tick sends the user to the home screen
 * and LockPhoneActivity when another app is in front, then updates the remaining time. When the
 * time runs out, or the overlay is clicked, finished is set, a LockPhoneRecord is saved if the
 * full time has passed, the overlay is removed and the service stops.
 */
package com.mibenia.itime.service;

import android.Manifest;
import android.app.Notification;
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
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.res.DrawableIds;

import com.mibenia.itime.db.manager.LockPhoneRecordDbManager;
import com.mibenia.itime.db.table.LockPhoneRecord;
import com.mibenia.itime.floatwindow.FloatWindowManager;
import com.mibenia.itime.floatwindow.LockPhoneFloatView;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.lock.LockPhoneActivity;
import com.mibenia.itime.utils.SoundPlayer;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.notification.NotificationUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

public class LockTimingService extends Service {

    //----------------参数----------------//
    public boolean finished    = false;//是否完成


    private NotificationUtils notificationUtils;
    private NotificationCompat.Builder notificationBuilder;

    private WindowManager windowManager = null;
    // 悬浮窗口
    private LockPhoneFloatView floatView;
    /**
     * Starts true so the first showFloatView call adds the view; the flag makes show and hide each
     * act once per change of state.
     */
    private boolean floatHidden = true;

    private PreferenceManager preferenceManager;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // requestStop only sets a flag; the thread exits after its current one-second sleep.
        if(tickThread!=null){
            tickThread.requestStop();
            tickThread = null;
        }
        stopForeground(true);
        if(notificationUtils!=null) {
            notificationUtils.getNotificationManager().cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Lock start in epoch milliseconds, read from preferences. With 0 there is no countdown, and
     * tick then only checks the foreground app.
     */
    private long startTime=0;//开始时间

    /**
     * Total lock length in seconds as stored in preferences. It does not decrease; tick derives
     * the live remaining time from it and startTime.
     */
    private long remainingTime = 0;//剩余时间

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        notificationUtils = new NotificationUtils(this);

        // On Android 13+ without POST_NOTIFICATIONS, a minimal notification is built only for
        // startForeground, since a foreground service must still supply one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default")
                    .setContentTitle("爱时间")
                    .setContentText("锁机中...")
                    .setSmallIcon(DrawableIds.app_icon);
            Notification notification = builder.build();
            startForeground(20011, notification);
        } else {
            notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "锁机中...");
            notificationBuilder.setOnlyAlertOnce(true);
            notificationUtils.getNotificationManager().notify(
                    20011, notificationBuilder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                        20011, notificationBuilder.build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(
                        20011, notificationBuilder.build());
            }
        }

        preferenceManager= new PreferenceManager(this);
        remainingTime = preferenceManager.getLockTimngCountDown();
        startTime = preferenceManager.getLockTimingTime();

        // The overlay is added before the timer starts, so updateFloatTime has a view from the
        // first tick; remainingTime is the value shown at first.
        showFloatView(LockTimingService.this,remainingTime);

        //初始化handler
        handler = new TimeHandler(this);
        //初始化timer
        tickThread = new TimerThread();
        tickThread.start();

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 剩余时间心跳（主线程）
     * @param remainingInSeconds 秒
     */
    private void onRemainingTick(long remainingInSeconds){
    }

    /**
     * The condition reduces to: the foreground package is not this app, or it is this app while
     * getIsAppInFront() is false. For example, another app in front gives true, and this app in
     * front with the flag true gives false.
     */
    public static void checkForegroundApp(PreferenceManager preferenceManager,LockTimingService usageService) {
        // 获取前台应用包名
        final String fgPkgName = getForegroundPackage(usageService);
        if(TextUtils.isEmpty(fgPkgName)){
                return;
        }
        // 前台不是本应用，或 getIsAppInFront() 为 false 时前台是本应用
        if ((!preferenceManager.getIsAppInFront() && usageService.getApplicationContext().getPackageName().equals(fgPkgName))
                ||!usageService.getApplicationContext().getPackageName().equals(fgPkgName)) {
          // Without overlay permission nothing is launched, and the user stays where they are.
          if(FloatWindowManager.getInstance().hasOverlayPermission(usageService)) {

              //回到桌面，再打开锁机页面
              Intent homeIntent = new Intent(Intent.ACTION_MAIN);
              homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              homeIntent.addCategory(Intent.CATEGORY_HOME);
              usageService.startActivity(homeIntent);
              LockPhoneActivity.start(usageService);
          }
        }
    }

    /**
     * 获取前端应用包名
     */
    private static String getForegroundPackage(Service usageService ){
        // Stays empty when UsageStatsManager is missing or reports no stats, which makes
        // checkForegroundApp return early.
        String currentPackageName = "";
        UsageStatsManager usm =  (UsageStatsManager)usageService.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats;
        if(usm!=null){
            long cur = System.currentTimeMillis();
            // Queries only the last 60 seconds (1000*60 ms), so an app unused for longer than that
            // is not found.
            stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST,cur - 1000*60, cur);
            if (stats != null && !stats.isEmpty() ) {
                // Picks the entry with the greatest lastTimeUsed. On a tie the earlier index wins,
                // because the comparison is strict.
                int j = 0;
                for (int i = 0; i < stats.size(); i++) {
                            if (stats.get(i).getLastTimeUsed() > stats.get(j).getLastTimeUsed()) {
                                j = i;
                            }
                }
                currentPackageName = stats.get(j).getPackageName();
            }
        }
        return  currentPackageName;
    }

    private TimerThread tickThread;  //计时器
    private TimeHandler handler; //计时器

    private void tick(){

        if(finished){
            return;
        }

        // Errors from the usage query or the activity launch are dropped, so the countdown below
        // still runs every second.
        try{
            checkForegroundApp(preferenceManager,LockTimingService.this);
        } catch (Exception e) {
        }

        //开始时间不为空，计算剩余时间，显示悬浮窗口的剩余时间
        if(startTime!=0){
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            //当前日期减去开始日期得到已经计划时间
            long elapsedSeconds =  (now-startTime)/1000;
            //计算时间 = 预设的时间 - 已经计划时间
            long leftTime =  remainingTime-elapsedSeconds;

            onRemainingTick(leftTime);

            //让悬浮窗口显示剩余的时间
            if (leftTime > 0) {
                updateFloatTime(leftTime);
            } else {
                updateFloatTime(0);
                finished = true;
                // 完成后播放提示音
                SoundPlayer.playSound(1);
                // The record stores the full configured length, not the time actually waited.
                saveLockRecord(remainingTime, startTime);
                hideFloatView();
                // stopSelf leads to onDestroy, which stops TimerThread; finished keeps any tick
                // still queued from repeating this block.
                stopSelf();
            }
        }
    }

    /**
     * Builds the record from calendar fields of the start time. Calendar.MONTH is zero-based,
     * hence the +1. hour (0–23) and min (0–59) index the label arrays to form the start-time text.
     */
    private static void saveLockRecord(long intervalSeconds, long lockStartTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lockStartTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        String timeName = ThemeColors.hourLabels[hour] + ":" + ThemeColors.minuteLabels[min];

        LockPhoneRecord lockPhoneRecord = new LockPhoneRecord();
        lockPhoneRecord.setYear(year);
        lockPhoneRecord.setMonth(month);
        lockPhoneRecord.setDay(day);
        lockPhoneRecord.setStartTime(timeName);
        // The cast applies before the division and truncates to whole minutes: 1800 s gives 30,
        // 1799 s gives 29.
        lockPhoneRecord.setIntervalMinites((int)intervalSeconds/60);

        LockPhoneRecordDbManager.getInstance().insert(lockPhoneRecord);
    }


    /*************************************************************
     *  悬浮窗口显示相关
     *************************************************************/

    public void hideFloatView() {
        // Returns early when the view has already been removed, so removeViewImmediate is not
        // called twice for the same view.
        if(floatHidden){
            return;
        }
        floatHidden = true;
        if (null != windowManager && floatView != null) {
            windowManager.removeViewImmediate(floatView);

        }
    }

    /**
     * 显示悬浮窗口
     */
    public void showFloatView(Context context,long currentTime) {
        // Adds the overlay only when it is not already shown; a second call while it is shown does
        // nothing.
        if(!floatHidden){
            return;
        }
        floatHidden = false;
        if(windowManager==null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        SystemBarsHelper.makeFullScreenOverlay(layoutParams);
        // This window type needs the draw-over-other-apps permission, the same one
        // checkForegroundApp checks.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;

        floatView = new LockPhoneFloatView(context);
        floatView.setOnFloatClick(new LockPhoneFloatView.OnFloatClickListener() {
            @Override
            public void onFloatClick() {
                // Closing by click saves a record only when startTime is set and the full length
                // has passed, so an early exit leaves no record. Example: remainingTime 1800 with
                // 1900 s elapsed gives -100, which saves.
                finished = true;
                Calendar calendar = Calendar.getInstance();
                long over =  (calendar.getTimeInMillis()-startTime)/1000; //秒
                long lockedTime  = remainingTime-over;
                if(startTime!=0 && lockedTime<=0){
                    //时间已到，保存记录
                    saveLockRecord(remainingTime,startTime);
                }
                hideFloatView();
                LockTimingService.this.stopSelf();
            }
        });
        // Shows the starting total when the overlay first appears; later ticks change it through
        // setTime.
        floatView.setLockTime(currentTime);//设置总时间

        windowManager.addView(floatView, layoutParams);
    }

    /**
     * 更新悬浮窗口时间
     */
    private void updateFloatTime(long time) {
        if(floatView!=null) {
            floatView.setTime(time);
        }
    }

    /*************************************************************
     *  计时器相关
     *************************************************************/

    //定时器线程
    class TimerThread extends Thread {

        /**
         * Written by onDestroy on the main thread and read by run on this thread in each loop.
         */
        private Boolean stopRequested = false;

        public void requestStop(){
            stopRequested = true;
        }

        public TimerThread() {}

        @Override
        public void run() {
            super.run();
            // Sends one empty message per second until requestStop. An interrupted sleep just
            // starts the next pass sooner.
            while(!stopRequested){
                final Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    // 计时器类
    static class TimeHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the service object reachable.
         */
        WeakReference serviceRef;

        public TimeHandler(LockTimingService service){
            super();
            serviceRef = new WeakReference(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message, whatever its content, triggers one tick on the main thread.
            LockTimingService usageService =  (LockTimingService)serviceRef.get();
            usageService.tick();
        }
    }

}
