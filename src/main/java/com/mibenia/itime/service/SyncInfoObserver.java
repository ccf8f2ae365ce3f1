/*
 * Receives the parsed sync info on the main thread. A record starts decideSync and is then
 * broadcast through SyncDataHolder; null or an error ends the pass with a parse-failure message.
 * The subscription joins the service's disposables.
 */
package com.mibenia.itime.service;

import org.greenrobot.eventbus.EventBus;
import app.sync.SyncDataHolder;

import com.mibenia.itime.data.bean.SyncDataInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class SyncInfoObserver implements Observer {
    final SyncInfoDownloadCallback callback;

    SyncInfoObserver(SyncInfoDownloadCallback callback) {
        this.callback = callback;
    }

    public void onNext(SyncDataInfo syncDataInfo) {
        if (syncDataInfo != null) {
            callback.service.decideSync(syncDataInfo);
            EventBus.getDefault().post(new SyncDataHolder(syncDataInfo));
        } else {
            callback.service.onSyncFailed("同步信息文件解析异常");
        }
    }

    @Override
    public void onNext(Object o) {
        // Cast relies on SyncInfoDownloadCallback emitting SyncDataInfo or null.
        onNext((SyncDataInfo) o);
    }

    public void onSubscribe(Disposable d) {
        callback.service.disposables.add(d);
    }

    public void onError(Throwable e) {
        callback.service.onSyncFailed("同步信息文件解析异常");
    }

    public void onComplete() {
    }
}
