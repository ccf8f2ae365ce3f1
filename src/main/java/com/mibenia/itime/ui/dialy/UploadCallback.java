/*
 * Receives the result of an image upload started by AddNoteActivity. On success it stores the URL
 * on the activity's note and marks the note synced. On both success and failure it posts a toast,
 * and the closing of the "upload" loading dialog, to the main thread.
 */
package com.mibenia.itime.ui.dialy;

import app.cloud.OssStorage;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.ToastUtils;

import dialog2.DialogManager;

class UploadCallback implements OssStorage.TransferCallback {
    final AddNoteActivity activity;


    UploadCallback(AddNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        // The note fields are set on the callback's thread before the main-thread post, and they
        // reach the database only on the activity's next save.
        activity.note.imgUrl = url;
        activity.note.sync = 1;
        MainThreadExecutor.runOnMainThread(() -> {
            activity.refreshImagePreview();
            ToastUtils.showText("图片上传成功");
            DialogManager.getInstance().closeDialog("upload");
        });
    }

    @Override
    public void onFailure() {
        // A failure leaves the note's image unchanged and only reports the failure.
        MainThreadExecutor.runOnMainThread(() -> {
            ToastUtils.showText("图片上传失败");
            DialogManager.getInstance().closeDialog("upload");
        });
    }
}
