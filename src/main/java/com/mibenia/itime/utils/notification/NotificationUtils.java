/*
 * Registers the app's two notification channels, "default" and "timing", whenever an instance is
 * built, and hands out NotificationCompat builders bound to one of them. Static helpers report
 * whether the timing channel is switched on and open the system settings for a channel. Those
 * helpers first call initChannels, so the channel they query or show exists. Builders only
 * configure a notification; posting it through getNotificationManager is up to the caller.
 */
package com.mibenia.itime.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import app.res.DrawableIds;

public class NotificationUtils extends ContextWrapper {
    private NotificationManager notificationManager;

    public NotificationUtils(Context context) {
        super(context);
        // Channels are registered on every construction, so any builder taken from this instance
        // targets a channel that exists. Registering an existing id again does not reset the
        // importance the user has chosen.
        createChannels();
    }

    /**
     * The new instance is thrown away; only the channel registration it performs matters. The
     * application context keeps it from holding a shorter-lived context.
     */
    public static void initChannels(Context c) {
        new NotificationUtils(c.getApplicationContext());
    }

    /**
     * Returns true when no NotificationManager is available. Otherwise the channel counts as
     * enabled unless its importance is IMPORTANCE_NONE, which is how a channel the user has turned
     * off is reported.
     */
    public static boolean isTimingNotificationEnabled(Context context) {
        initChannels(context);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return true;
        }
        NotificationChannel channel = nm.getNotificationChannel("timing");
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /**
     * Falls back in three steps: the channel's own settings, then the app's notification settings,
     * then the app's details page. NEW_TASK is added each time because the context may not be an
     * Activity. A failure in the last step is not caught and reaches the caller.
     */
    public static void openChannelSettings(Context context, String channelId) {
        try {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void openTimingChannelSettings(Context context) {
        // Registers the channel first, so the settings screen opens for a channel that is known.
        initChannels(context);
        openChannelSettings(context, "timing");
    }

    /**
     * VISIBILITY_SECRET keeps these notifications off a secure lock screen, and setBypassDnd asks
     * for them to sound during Do Not Disturb. The vibration pattern alternates off and on times:
     * wait 100 ms, vibrate 100 ms, pause 200 ms.
     */
    private void createChannel(String id, String name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setBypassDnd(true);
        channel.setVibrationPattern(new long[]{100, 100, 200});
        getNotificationManager().createNotificationChannel(channel);
    }

    private void createChannels() {
        // Both channels use default importance; the name and description are what the user sees in
        // the system notification settings.
        createChannel("default", "运行通知", "同步、备份、小组件等功能运行时的状态提示", NotificationManager.IMPORTANCE_DEFAULT);
        createChannel("timing", "计时通知", "正计时、倒计时、番茄钟等计时进行中的状态提示", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Looked up on first use and cached, so every later call returns the same manager.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 默认通知渠道的Builder
     */
    public NotificationCompat.Builder buildDefaultNotification(String title, String content) {
        return buildNotification("default", title, content);
    }

    /**
     * 带进度条的 Notification
     */
    public NotificationCompat.Builder buildProgressNotification(
            String title, String content, int progress, PendingIntent pendingIntent) {
        // Always posts to the "default" channel. Unlike buildNotification, it also sets a large
        // icon, a timestamp and a tap intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext()
                , "default");
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(DrawableIds.app_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                DrawableIds.app_icon));
        // For example, progress 45 gives a bar at 45 of 100, while 100 or -1 takes the else
        // branch.
        if (progress >= 0 && progress < 100) {
            //通过progress来判断是否需要显示进度条，取值：0-100
            builder.setProgress(100, progress, false);
        } else {
            // Reached for 100 and above and for any negative value. A max of 0 removes the bar,
            // and the content text passed in is replaced.
            builder.setProgress(0, 0, false);
            builder.setContentText("完成");
        }
        // Auto-cancel removes the notification once the user taps it and the content intent fires.
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        //点击后触发的Intent
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    /**
     * 计时通知渠道的Builder
     */
    public NotificationCompat.Builder buildTimingNotification(String title, String content) {
        return buildNotification("timing", title, content);
    }

    /**
     * 创建指定渠道的Builder
     */
    private NotificationCompat.Builder buildNotification(String channelId, String title, String content) {
        // Shared by the default and timing builders. It sets no large icon, timestamp or tap
        // intent, so callers add those when needed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(DrawableIds.app_icon);
        builder.setAutoCancel(true);
        return builder;
    }
}
