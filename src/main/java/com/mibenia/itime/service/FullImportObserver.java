/*
 * Applies the outcome of a full import on the main thread. On true it adopts the cloud full
 * version and first-backup timestamp as local state, posts three refresh events, and calls
 * decideSync again with the same record, which may then download an increment or upload local
 * changes. On false or error it ends the sync with a load-failure message.
 */
package com.mibenia.itime.service;

import org.greenrobot.eventbus.EventBus;
import event.DataRefreshEvent;
import app.event2.HabitChangeEvent;
import event.RecordUpdatedEvent;
import event.RefreshEvent;
import sync.RowVersionCounter;

import com.mibenia.itime.data.bean.SyncDataInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FullImportObserver implements Observer {
    final FullDownloadCallback callback;
    final SyncDataInfo info;

    FullImportObserver(FullDownloadCallback callback, SyncDataInfo info) {
        this.callback = callback;
        this.info = info;
    }

    public void onNext(Boolean success) {
        if (success) {
            //下载完整包成功且导入完成，本地版本号完全覆盖同步文件的完整包版本
            RowVersionCounter.getInstance().setVersion(info.getFullVersion());
            // The timestamp must equal the record's, otherwise the next decideSync would see a
            // mismatch and download the full backup again.
            RowVersionCounter.getInstance().setFirstFullTimestamp(info.getFirstFullTimestamp());
            //通知界面刷新
            EventBus.getDefault().post(new RecordUpdatedEvent());
            EventBus.getDefault().post(new HabitChangeEvent());
            EventBus.getDefault().post(new DataRefreshEvent());

            //下载完成并导入后，执行同步
            callback.service.decideSync(info);
        } else {
            callback.service.onSyncFailed("载入全量数据失败");
        }
    }

    @Override
    public void onNext(Object o) {
        // Cast relies on FullDownloadCallback emitting Boolean values.
        onNext((Boolean) o);
    }

    public void onSubscribe(Disposable d) {
        // Lets finishSync or a restart dispose the import subscription.
        callback.service.disposables.add(d);
    }

    public void onError(Throwable e) {
        callback.service.onSyncFailed("载入全量数据失败");
    }

    /**
     * Posted on completion only, pairing with FullDataLoadEvent from downloadFull. onError does not
     * post it.
     */
    public void onComplete() {
        EventBus.getDefault().post(new RefreshEvent());
    }
}
