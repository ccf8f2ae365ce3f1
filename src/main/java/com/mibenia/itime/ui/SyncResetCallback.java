/*
 * Receives the outcome of SyncDataHelper.resetSyncData for AsyncDataActivity and runs each
 * response on the main thread through MainThreadExecutor. If the user is not logged in, it opens
 * the login screen with a toast. An error shows its message as a toast, and success shows a toast
 * and starts SyncDataService again.
 */
package com.mibenia.itime.ui;

import com.mibenia.itime.service.SyncDataService;
import com.mibenia.itime.ui.user.LoginActivity;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.ToastUtils;

import sync.SyncDataHelper;

class SyncResetCallback implements SyncDataHelper.ResetCallback {
    final AsyncDataActivity activity;

    SyncResetCallback(AsyncDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotLoggedIn() {
        MainThreadExecutor.runOnMainThread(() ->{
            LoginActivity.launch(activity.activity);
            ToastUtils.show("请先登录~");
        }
        );
    }

    @Override
    public void onError(final String error) {
        MainThreadExecutor.runOnMainThread(() ->{
            ToastUtils.show(error);
        }
        );
    }

    @Override
    public void onSuccess() {
        MainThreadExecutor.runOnMainThread(() -> {
            ToastUtils.show("重置成功");
            SyncDataService.start(activity.activity);
        });
    }
}
