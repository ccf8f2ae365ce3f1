/*
 * Applies the outcome of an incremental merge on the main thread. On true it sets the local
 * counter to the version carried from the download, posts three refresh events, and runs
 * decideSync again with the same record, which may then download the next file or upload local
 * changes. On false or error it ends the sync with a message naming the label.
 */
package com.mibenia.itime.service;

import org.greenrobot.eventbus.EventBus;
import event.DataRefreshEvent;
import app.event2.HabitChangeEvent;
import event.RecordUpdatedEvent;
import sync.RowVersionCounter;

import com.mibenia.itime.data.bean.SyncDataInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class IncreMergeObserver implements Observer {
    final IncreDownloadCallback callback;
    final int newVersion;
    final SyncDataInfo info;
    final String label;

    IncreMergeObserver(IncreDownloadCallback callback, int newVersion, SyncDataInfo info, String label) {
        this.callback = callback;
        this.newVersion = newVersion;
        this.info = info;
        this.label = label;
    }

    public void onNext(Boolean success) {
        if (success) {
            // E.g. after the previous incremental file is merged, newVersion is the full version,
            // so decideSync next compares against increVersion and may download the current
            // incremental file.
            RowVersionCounter.getInstance().setVersion(newVersion);
            EventBus.getDefault().post(new RecordUpdatedEvent());
            EventBus.getDefault().post(new HabitChangeEvent());
            EventBus.getDefault().post(new DataRefreshEvent());
            //下载完成并导入后，执行同步
            callback.service.decideSync(info);
        } else {
            callback.service.onSyncFailed("合并" + label + "增量数据失败");
        }
    }

    @Override
    public void onNext(Object o) {
        // Cast relies on IncreDownloadCallback emitting Boolean values.
        onNext((Boolean) o);
    }

    public void onSubscribe(Disposable d) {
        callback.service.disposables.add(d);
    }

    public void onError(Throwable e) {
        callback.service.onSyncFailed("合并" + label + "增量数据失败");
    }

    public void onComplete() {
    }
}
