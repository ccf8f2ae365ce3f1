/*
 * Runs one home-widget refresh as a short foreground service. onStartCommand posts an update
 * notification and promotes the service to the foreground with it. It then passes the intent's
 * funcId to HomeWidgetUpdater.updateWidgetsBySource and stops itself. onDestroy drops the
 * foreground state and cancels that notification, which relies on onStartCommand having created
 * notificationUtils.
 */
package com.mibenia.itime.widget.func;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.res.DrawableIds;
import app.widget2.HomeWidgetUpdater;

import com.mibenia.itime.utils.notification.NotificationUtils;

public class HomeAppWidgetService extends Service {

    /**
     * The same id is used to post, promote and cancel, so all three steps act on one notification.
     */
    private static final int UPDATE_WIDGET_NOTIFICATION_ID = 20014;

    private NotificationUtils notificationUtils;

    @Override
    public IBinder onBind(Intent intent) {
        return null; // 不需要绑定
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // notificationUtils is only created in onStartCommand, so this relies on that having run.
        // Only the widget update notification is removed; other notifications of the app stay.
        stopForeground(true);
        notificationUtils.getNotificationManager().cancel(UPDATE_WIDGET_NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationUtils = new NotificationUtils(HomeAppWidgetService.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without the notification permission, the notification is built on the "default"
            // channel and handed only to startForeground; it is never posted through notify.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Notification notification = new NotificationCompat.Builder(this, "default")
                        .setContentTitle("爱时间")
                        .setContentText("桌面组件更新中")
                        .setSmallIcon(DrawableIds.app_icon)
                        .build();
                startForeground(UPDATE_WIDGET_NOTIFICATION_ID, notification);
            } else {
                // With the permission, the helper's default notification is posted first and then
                // reused for startForeground under the same id. setOnlyAlertOnce keeps a repeated
                // post from alerting again.
                NotificationCompat.Builder notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "桌面组件更新中");
                notificationBuilder.setOnlyAlertOnce(true);
                Notification notification = notificationBuilder.build();
                notificationUtils.getNotificationManager().notify(
                        UPDATE_WIDGET_NOTIFICATION_ID,
                        notification);
                startForeground(UPDATE_WIDGET_NOTIFICATION_ID,
                        notification);
            }
        } else {
            // Below Android 13 there is no runtime notification permission, so this path matches
            // the granted branch.
            NotificationCompat.Builder notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "桌面组件更新中");
            notificationBuilder.setOnlyAlertOnce(true);
            Notification notification = notificationBuilder.build();
            notificationUtils.getNotificationManager().notify(
                    UPDATE_WIDGET_NOTIFICATION_ID,
                    notification);
            startForeground(UPDATE_WIDGET_NOTIFICATION_ID,
                    notification);
        }
        // A null intent, which a restarted service can receive, and a missing extra both yield -1.
        long sourceId = intent != null ? intent.getLongExtra("funcId", -1) : -1;
        HomeWidgetUpdater.updateWidgetsBySource(this, sourceId);
        // Stopping right after the update call limits the service to this one request; onDestroy
        // then removes the notification.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
