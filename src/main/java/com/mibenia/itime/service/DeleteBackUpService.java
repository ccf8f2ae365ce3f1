/*
 * Foreground service that deletes cloud backup records. onStartCommand reads the DELETE_ALL flag,
 * creates the repository, subscription set and notification helper, posts the foreground
 * notification, and then calls loadOldBackUps. That method queries the backup list and hands it to
 * removeExcessBackUps, which picks either every entry or the entries after the first 19 and sends
 * their ids in one removal request. Every end path calls stopSelf: an empty list, an error, or a
 * failed or successful removal. onDestroy then clears the notification and disposes any pending
 * subscription.
 */
package com.mibenia.itime.service;

import android.Manifest;
import android.app.Notification;
import org.greenrobot.eventbus.EventBus;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.cloud.model.BackUpUrlApi;
import app.cloud.repo.CloudBackUpRepository;
import events.BackUpDeleteSuccessEvent;
import app.res.DrawableIds;

import com.mibenia.itime.data.bean.BackUpList;
import com.mibenia.itime.data.bean.RemoveBackUpUrlRequest;
import com.mibenia.itime.data.bean.ResponseBean;
import com.mibenia.itime.data.bean.UserBackUp;
import com.mibenia.itime.ui.BackUpActivity;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.utils.DebugLog;
import com.mibenia.itime.utils.ScreenUtils;
import com.mibenia.itime.utils.notification.NotificationUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DeleteBackUpService extends Service {

    private BackUpUrlApi repository;
    private CompositeDisposable disposables;
    private NotificationUtils notificationUtils;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Set from the start intent. When it is false, only entries after the first 19 of a list
     * longer than 20 are removed.
     */
    private boolean deleteAll = false;

    private void loadOldBackUps() {
        // Each subscription's disposable goes into disposables, so onDestroy can cancel the
        // request if the service stops first.
        repository.queryBackUpUrlList(40)
                .subscribe(new Observer<ResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // A failed response, missing data or an empty list ends the service
                        // without any removal call.
                        if (responseBean.isSuccess()
                                && responseBean.getData() != null
                                && ((BackUpList) responseBean.getData()).userBackUpList != null
                                && ((BackUpList) responseBean.getData()).userBackUpList.size() > 0) {
                            removeExcessBackUps(((BackUpList) responseBean.getData()).userBackUpList);
                        } else {
                            stopSelf();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * When the service is already running, nothing is started, so a second call during a deletion
     * is dropped along with its deleteAll value. The check is keyed on the fully qualified class
     * name given as a string. startForegroundService obliges the service to call startForeground,
     * which onStartCommand does before any network work.
     */
    public static void startDeleteService(Context context, boolean deleteAll) {
        if (!ScreenUtils.isServiceRunning(context, "com.mibenia.itime.service.DeleteBackUpService")) {
            Intent intent = new Intent(context, DeleteBackUpService.class);
            intent.putExtra("DELETE_ALL", deleteAll);
            context.startForegroundService(intent);
        }
    }

    private void removeExcessBackUps(List<UserBackUp> backUps) {
        // Ids and URLs are collected in the same order for each chosen entry; only the ids are
        // sent in the request.
        List<Integer> urlIds = new ArrayList<>();
        List<String> urlList = new ArrayList<>();
        if (deleteAll) {
            //全部移除
            backUps.forEach(userBackUp -> {
                urlIds.add(userBackUp.getId());
                urlList.add(userBackUp.getBackUpUrl());
            });
        } else {
            // With 25 entries, subList(19, 25) picks indices 19 to 24, so six entries are removed
            // and the first 19 kept. With 21 entries, two are removed. With 20 or fewer, nothing
            // is chosen.
            if (backUps.size() > 20) {
                backUps.subList(19, backUps.size()).forEach(userBackUp -> {
                    urlIds.add(userBackUp.getId());
                    urlList.add(userBackUp.getBackUpUrl());
                });
            }
        }

        // When nothing was chosen, the service stops at once without a network call.
        if (urlIds.size() > 0) {
            RemoveBackUpUrlRequest removeBackUpUrlRequest = new RemoveBackUpUrlRequest(urlIds);
            repository.removeBackUpUrl(removeBackUpUrlRequest)
                    .subscribe(new Observer<ResponseBean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        public void onNext(ResponseBean responseBean) {
                            // On success a BackUpDeleteSuccessEvent is passed on and the service stops.
                            if (responseBean.isSuccess()) {
                                EventBus.getDefault().post(new BackUpDeleteSuccessEvent());
                                stopSelf();
                            } else {
                                // A response marked unsuccessful ends the service without posting
                                // the event.
                                stopSelf();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            stopSelf();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (notificationUtils != null) {
            DebugLog.print("deleteFile", "onDestroy");
            // 22011 is the same id used by notify and startForeground, so this removes the
            // progress notification. cancelAll then clears any other notification this app still
            // shows.
            notificationUtils.getNotificationManager().cancel(22011);
            notificationUtils.getNotificationManager().cancelAll();
        }

        // Disposing stops any request still in flight, so its callbacks cannot call stopSelf or
        // post the event after the service is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }

        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as when the system restarts the service, leaves deleteAll false.
        deleteAll = intent != null && intent.getBooleanExtra("DELETE_ALL", false);
        repository = new CloudBackUpRepository();
        disposables = new CompositeDisposable();
        notificationUtils = new NotificationUtils(this);
        int sdkInt = Build.VERSION.SDK_INT;
        // On Android 13 and later without the notification permission, a minimal notification on
        // the "default" channel is built only to meet the startForeground requirement. Otherwise
        // the helper's notification with a tap action is posted.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(DeleteBackUpService.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            Notification notification = new NotificationCompat.Builder(this,
                    "default")
                    .setContentTitle("爱时间")
                    .setContentText("正在清除备份...")
                    .setSmallIcon(DrawableIds.app_icon)
                    .build();
            startForeground(22011, notification);
        } else {
            notificationBuilder = notificationUtils.buildDefaultNotification("爱时间", "清除历史备份记录...");
            notificationBuilder.setOnlyAlertOnce(true);

            // Tapping the notification opens BackUpActivity, with TabMainActivity as its parent in
            // the back stack.
            Intent resultIntent = new Intent(this, BackUpActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Add the intent, which inflates the back stack
            stackBuilder.addParentStack(TabMainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(resultPendingIntent);
            // It is posted under the same id that startForeground uses below, so both refer to one
            // notification instead of showing two.
            notificationUtils.getNotificationManager().notify(22011, notificationBuilder.build());

            // Android 10 及以上需要指定前台服务类型
            if (sdkInt >= Build.VERSION_CODES.Q) {
                startForeground(22011, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(22011, notificationBuilder.build());
            }
        }

        // The query starts only after startForeground, so the foreground requirement of
        // startForegroundService is met before the network call.
        loadOldBackUps();
        return super.onStartCommand(intent, flags, startId);
    }
}
