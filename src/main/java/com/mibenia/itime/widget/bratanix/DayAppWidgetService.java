/*
 * Short-lived foreground service that redraws countdown widgets. onStartCommand posts notification
 * 20012 so the service can run in the foreground. It then asks BrataNixWidgetProvider to update
 * the widgets for the bratanixId extra and stops itself. onDestroy removes the notification again.
 */
package com.mibenia.itime.widget.bratanix;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mibenia.itime.utils.notification.NotificationUtils;

import bratanix.widget.BrataNixWidgetProvider;

import app.res.DrawableIds;

public class DayAppWidgetService extends Service {
    private NotificationUtils notificationUtils;//通知栏帮助类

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
        stopForeground(true);// 停止后台任务，并删除通知栏
        // cancel removes only notification 20012 of this app. It needs
        // onStartCommand to have set notificationUtils.
        notificationUtils.getNotificationManager().cancel(20012);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationUtils = new NotificationUtils(this);
        // On Android 13 and later without POST_NOTIFICATIONS, a plain notification on channel
        // "default" is built directly instead of through NotificationUtils, and startForeground is
        // still called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            //未开启通知权限，使用默认的通知和参数
            Notification notification;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"default")
                    .setContentTitle("爱时间")
                    .setContentText("桌面组件更新中")
                    .setSmallIcon(DrawableIds.app_icon);
            notification = builder.build();
            startForeground(20012, notification);
        } else {
            NotificationCompat.Builder builder = notificationUtils.buildDefaultNotification("爱时间", "桌面组件更新中");
            // Only the first notify alerts, so repeated starts update the notification quietly.
            builder.setOnlyAlertOnce(true);
            notificationUtils.getNotificationManager().notify(20012, builder.build());
            startForeground(20012, builder.build());
        }

        // A null intent and a missing extra both give -1, which is passed on unchanged.
        long bratanixId = intent != null ? intent.getLongExtra("bratanixId", -1) : -1;
        BrataNixWidgetProvider.updateWidgets(this, bratanixId);
        // Stops as soon as updateWidgets returns, which leads to onDestroy and removal of the
        // notification.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
