/*
 * Sets up process-wide state when the app starts and reacts when the app moves between foreground
 * and background. onCreate stores the singleton, builds the shared PreferenceManager, prepares the
 * database and sound player, clears stale data after a long absence and registers the lifecycle
 * listeners. Analytics, crash reporting, HTTP headers and cloud storage start only once the
 * privacy flag is set. Foreground and background switches drive the daily date checks, the
 * automatic local backup and the data sync, and all of these read and write the same
 * PreferenceManager. The insert methods fill the database with the default record types, time
 * categories and medals.
 */
package com.mibenia.itime;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import org.greenrobot.eventbus.EventBus;
import app.cloud.OssStorage;
import com.mibenia.itime.utils.AppContext;
import event.ForegroundEvent;
import http.HttpConfig;

import com.mibenia.itime.data.utils.TokenExpiredAction;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.NutMedalDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.table.NutMedal;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.TimeType;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.LocalBackupService;
import com.mibenia.itime.service.SyncDataService;
import com.mibenia.itime.utils.AppForegroundTracker;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.DefaultRecordTypeInitializer;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.SoundPlayer;
import com.mibenia.itime.utils.SystemBarsHelper;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.utils.VipUtils;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.yalantis.ucrop.UCropActivity;

import java.util.Calendar;
import java.util.Date;

import device.DeviceInfo;
import net.TokenManager;

import settings.AppSettings;

import user.AppInitializer;
import session.UserSession;

public class BaseApplication extends MultiDexApplication {

    /**
     * Set in onCreate and returned by getInstance; it stays null until the platform has created
     * the application object.
     */
    private static BaseApplication instance;
    /**
     * Shared by every listener and helper in this class. It is created in onCreate before the
     * foreground tracker or backup logic can run, because both read it.
     */
    private PreferenceManager preferenceManager;

    /**
     * Clears stale data when the last recorded activity is more than five days old. A value of
     * zero or below means no time was ever recorded, so nothing is cleared. Example: if the app
     * was last active seven days ago, the cutoff (now minus five days) falls after that time and
     * clearStaleData runs. If it was last active three days ago, the cutoff is earlier and nothing
     * happens.
     */
    private void checkLastActive(long lastActiveMillis) {
        if (lastActiveMillis > 0) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, -5);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(lastActiveMillis);
            if (cal.after(cal1)) {
                AppInitializer.clearStaleData();
            }
        }
    }

    /**
     * Runs on each foreground switch once privacy is accepted. When the stored check date is at
     * least one whole day away from now in either direction, resetNewUserFlags runs and the date
     * moves to today, so the reset happens at most once per day. Parse errors are swallowed and
     * leave the stored date unchanged.
     */
    private void updateRecordDate() {
        String vipCheckDate = preferenceManager.getVipCheckDate();
        if (!TextUtils.isEmpty(vipCheckDate)) {
            try {
                Date vipCheckData = TimeFormatter.parseDate(vipCheckDate);
                long difTime = DateTextUtils.millisFromNow(vipCheckData);
                int day = DateTextUtils.millisToDays(difTime);
                if (Math.abs(day) >= 1) {
                    resetNewUserFlags();
                    Calendar cal = Calendar.getInstance();
                    preferenceManager.setVipCheckDate(TimeFormatter.formatDate(cal.getTime()));
                }
            } catch (Exception e) {
            }
        } else {
            // With no stored date yet, the date is set to yesterday rather than today, so the
            // stored value is already a day old when the next check compares it.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            preferenceManager.setVipCheckDate(TimeFormatter.formatDate(calendar.getTime()));
        }
    }

    /**
     * Ends the app by killing its own process. AppContext is cleared first because nothing after
     * killProcess runs.
     */
    private void exitApp() {
        AppContext.clear();
        int myPid = Process.myPid();
        // 杀死该应用进程
        Process.killProcess(myPid);
    }


    public static BaseApplication getInstance() {
        return instance;
    }


    /**
     * Registers the foreground tracker, whose callbacks keep the in-front flag current and run the
     * daily jobs. In the handlers, the privacy flag gates the date check and the backup, and
     * syncDataIfNeeded checks that flag again on its own.
     */
    private void initPrivacyCheck() {
        new AppForegroundTracker().register(this, new AppForegroundTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                preferenceManager.setIsAppInFront(true);
                // Runs before the ForegroundEvent is posted, so subscribers see any changes it
                // makes.
                DefaultRecordTypeInitializer.initDefaultRecordType(preferenceManager);
                if (preferenceManager.getPrivacyShow()) {
                    updateRecordDate();
                }
                EventBus.getDefault().post(new ForegroundEvent());
                syncDataIfNeeded();
            }

            @Override
            public void onBackground() {
                preferenceManager.setIsAppInFront(false);
                // The time stored here is what checkLastActive compares on the next cold start.
                UserSession.setLastActiveTime(System.currentTimeMillis());
                // When the widget-finish flag is unset, the flag is set first and then the process
                // is killed. Because killProcess does not return, the backup and sync below are
                // skipped on that switch, and later background switches no longer exit.
                if (!preferenceManager.getWidgetFinishSelf()) {
                    preferenceManager.setWidgetFinishSelf(true);
                    exitApp();
                }
                if (preferenceManager.getPrivacyShow()) {
                    autoBackup();
                }
                syncDataIfNeeded();
            }
        });
    }

    /**
     * Builds the default headers for the shared HTTP config: the token only when a user name is
     * stored, the device model, OS version and brand joined with '|', and fixed channel, platform
     * and app values. If reading the device details fails, only that header is dropped; the others
     * are still set.
     */
    private void initHttpHeaders() {
        HttpHeaders httpHeaders = new HttpHeaders();
        String uid = preferenceManager.getUserName();
        if (!TextUtils.isEmpty(uid)) {
            httpHeaders.put("token", uid);
        }
        httpHeaders.put("channel", "android");
        try {
            String deviceInfo = DeviceInfo.getModel() + "|" + DeviceInfo.getOsVersion() + "|" + DeviceInfo.getBrand();
            httpHeaders.put("deviceinfo", deviceInfo);
        } catch (Exception e) {
        }
        httpHeaders.put("platform", "1");
        httpHeaders.put("clientversion", ScreenUtils.getAppVersion(this));
        httpHeaders.put("deviceid", DeviceInfo.getDeviceId(this));
        httpHeaders.put("app", "itime");
        HttpConfig.getInstance().init(this).setHeaders(httpHeaders);
    }

    /**
     * Starts the local backup at most once per day while auto backup is on. From Android 10 (Q)
     * the service starts without a permission check; below that it starts only if
     * WRITE_EXTERNAL_STORAGE is granted. The date is set to today even when the permission is
     * missing, so a skipped backup is not retried until the next day.
     */
    private void autoBackup() {
        if (preferenceManager.getAutoLocalBackUp()) {
            String localBackup = preferenceManager.getLocalBackupDate();
            if (!TextUtils.isEmpty(localBackup)) {
                try {
                    Date vipCheckData = TimeFormatter.parseDate(localBackup);
                    long difTime = DateTextUtils.millisFromNow(vipCheckData);
                    int day = DateTextUtils.millisToDays(difTime);
                    if (Math.abs(day) >= 1) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            LocalBackupService.startBackupService(getApplicationContext());
                        } else {
                            int hasPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                                LocalBackupService.startBackupService(getApplicationContext());
                            }
                        }
                        preferenceManager.setLocalBackupDate(TimeFormatter.formatDate(new Date()));
                    }
                } catch (Exception e) {
                }
            } else {
                // A missing date is set to today, so the first automatic backup waits until a day
                // has passed.
                preferenceManager.setLocalBackupDate(TimeFormatter.formatDate(new Date()));
            }
        }
    }


    private void initReserved() {
    }

    /**
     * Applies navigation-bar padding to the image picker and crop screens. These come from
     * libraries and do not extend BaseNoActionBarActivity, whose setContentView applies the same
     * padding.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof PictureSelectorSupporterActivity ||
                        activity instanceof PictureSelectorTransparentActivity ||
                        activity instanceof UCropActivity) {
                    SystemBarsHelper.applyNavBarPaddingIfNeeded(activity);
                }
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Starts the sync service only when privacy is accepted, a user is logged in and sync is
     * enabled in the settings. It is called on every foreground and background switch.
     */
    private void syncDataIfNeeded() {
        if (preferenceManager.getPrivacyShow() && UserSession.getInstance().isUserLogin()) {
            if (AppSettings.getInstance().isSyncEnabled()) {
                SyncDataService.start(getApplicationContext());
            }
        }
    }

    // 记录满7天后重置这些开关
    private void resetNewUserFlags() {
        // The day total is recomputed and stored on each daily check. Only non-VIP users with at
        // least seven recorded days have the switches below turned off. For example, a non-VIP
        // user at 7 days is reset, one at 6 days is not, and a VIP user is never reset.
        int recordTotalDay = RecordDbManager.getInstance().getRecordTotalDay();
        preferenceManager.setRecordTotalDay(recordTotalDay);
        if (VipUtils.isNotVip() && recordTotalDay >= 7) {
            preferenceManager.setDailyRemind(false);
            preferenceManager.setAutoLocalBackUp(false);
            preferenceManager.setAutoSync(false);
            preferenceManager.setLockScreenShow(false);
            preferenceManager.setNotificationShow(false);
            preferenceManager.setFloatWindowShow(false);
            preferenceManager.setCustomBackground(false);
            preferenceManager.setAppLock(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton and preferences are set before anything else, because the helpers and
        // callbacks below read them.
        this.instance = this;
        this.preferenceManager = new PreferenceManager(this);
        AppContext.attach(this);
        // The database is set up before checkLastActive and the listeners, which can reach stored
        // data.
        DBManager.getInstance().init(this);
        SoundPlayer.getInstance(this);
        checkLastActive(UserSession.getLastActiveTime());
        TokenManager.getInstance().setListener(new TokenExpiredAction(this));
        initReserved();
        registerActivityCallbacks();
        initPrivacyCheck();

        // Pre-initialisation always runs; full analytics start through initAnalytics only when the
        // privacy flag is set.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "xiaomi");
        if (preferenceManager.getPrivacyShow()) {
            initAnalytics();
        }
    }


    public void initDefaultRecordTypes() {
        insertDefaultRecordTypes();
    }

    /**
     * 插入默认记录类型
     */
    public void insertDefaultRecordTypes() {
        // Besides inserting the types, this stores theme value 8, marks sleep as the type to
        // distinguish, and keeps the id the insert returns for the sleep type. The other six types
        // follow with sort orders 1 to 6.
        preferenceManager.setAppTheme(8);
        long id = RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "睡觉", Color.parseColor("#6eb3d6"), 0, "1", "0", 0, 0));
        preferenceManager.setNeedDistinguish(true);
        preferenceManager.setSleepRecordTypeId(id);

        RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "工作", Color.parseColor("#ff9b71"), 1, "2", "0", 0, 0));

        RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "学习", Color.parseColor("#ffd776"), 2, "2", "0", 0, 0));

        RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "吃饭", Color.parseColor("#5ed1c5"), 3, "3", "0", 0, 0));

        RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "运动", Color.parseColor("#f67a98"), 4, "2", "0", 0, 0));

        RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "休息", Color.parseColor("#85a2ed"), 5, "4", "0", 0, 0));

        RecordTypeDbManager.getInstance().insertRecordType(
                new RecordType(-1L, "其他", Color.parseColor("#c3c3c3"), 6, "3", "0", 0, 0));
    }

    /**
     * 插入默认时间调控数据
     */
    public void insertDefaultTimeTypes() {
        // The four time categories use fixed ids 1 to 4, unlike the record types and medals, which
        // pass -1.
        TimeTypeDbManager.getInstance().insertTimeType(new TimeType(1L, "睡眠",
                "每天的睡觉时间，包括晚上睡觉、午睡等睡眠时间。" +
                "统计的是从每天从00:00到24:00这段时间的睡眠时间。",
                "#86bbba", "habit_35", 1, 1, 0, 0));

        TimeTypeDbManager.getInstance().insertTimeType(new TimeType(2L, "投资",
                "对你的目标有帮助的时间，如读书、工作、锻炼等；要尽量增加每天对投资时间的分配。",
                "#bb939d", "habit_8", 2, 1, 0, 0));

        TimeTypeDbManager.getInstance().insertTimeType(new TimeType(3L, "固定",
                "对目标没产生实际帮助的时间。比如：做无挑战的工作，上下班走路，做饭吃饭洗澡做家务上厕所等等，这些都归为日常固定支出。",
                "#cd7461", "habit_51", 3, 1, 0, 0));

        TimeTypeDbManager.getInstance().insertTimeType(new TimeType(4L, "浪费",
                "不是必须花费的对你没产生任何实际帮助的时间。如：玩游戏、逛街、闲聊等对目标没有产生实际帮助的归为此类。",
                "#e6cf9b", "habit_10", 4, 1, 0, 0));
    }

    /**
     * 插入默认的成就章数据
     */
    public void insertDefaultNutMedals() {
        // Each medal's seventh argument separates the three kinds of goal named in the
        // descriptions: 0 for total recording days, 1 for a single habit, 2 for several habits.
        // The ninth argument holds a target number. For example, the last medal stores 3, the
        // habit count from 3个习惯坚持21天, not the 21 days.
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_1", "开心果", "坚持时间记录3天",
                        "", 0, 0,
                        "", 3, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_2", "核桃", "坚持时间记录10天",
                        "", 0, 0,
                        "", 10, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_3", "巴旦木", "坚持时间记录25天",
                        "", 0, 0,
                        "", 25, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_4", "夏威夷果", "坚持时间记录50天",
                        "", 0, 0,
                        "", 50, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_5", "松子", "坚持时间记录100天",
                        "", 0, 0,
                        "", 100, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_6", "瓜子", "单个习惯坚持3天",
                        "", 0, 1,
                        "", 3, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_7", "花生", "单个习惯坚持7天",
                        "", 0, 1,
                        "", 7, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_8", "板栗", "单个习惯坚持14天",
                        "", 0, 1,
                        "", 14, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_9", "腰果", "单个习惯坚持21天",
                        "", 0, 1,
                        "", 21, 0, 0));
        NutMedalDbManager.getInstance().insertNutMedal(
                new NutMedal(-1L, "ic_nut_10", "榛子", "3个习惯坚持21天",
                        "", 0, 2,
                        "", 3, 0, 0));

    }

    /**
     * 初始化第三方组件
     */
    public void initAnalytics() {
        // initHttpHeaders also initialises the shared HTTP config, so that setup happens here,
        // after privacy acceptance, rather than directly in onCreate.
        initHttpHeaders();

        String appId = "YOUR_BUGLY_APP_ID";
        boolean isDebug = true;
        CrashReport.initCrashReport(getApplicationContext(), appId, isDebug);

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "xiaomi", 1, "");
        OssStorage.getInstance().init();
    }
}
