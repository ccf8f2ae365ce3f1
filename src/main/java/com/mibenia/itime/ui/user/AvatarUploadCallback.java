/*
 * Receives the result of an avatar upload started by UserInfoDetailActivity.uploadAvatar. On
 * success it stores the returned path in the owner's avatarUrl and shows that image in ivHead on
 * the main thread. On either outcome it closes the upload loading dialog.
 */
package com.mibenia.itime.ui.user;

import com.bumptech.glide.Glide;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.ToastUtils;

import app.res.DrawableIds;

import com.mibenia.itime.utils.Logger;

import dialog2.DialogManager;

import app.cloud.OssStorage;

/**
 * 头像上传回调
 */
class AvatarUploadCallback implements OssStorage.TransferCallback {

    final UserInfoDetailActivity owner;

    AvatarUploadCallback(UserInfoDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        MainThreadExecutor.runOnMainThread(() -> {
            ToastUtils.show("头像上传失败");
            DialogManager.getInstance().closeDialog("upload");
        });
    }

    @Override
    public void onSuccess(String path) {

        // avatarUrl is written before the main-thread post, so the lambda and the owner's
        // hasUnsavedChanges both see the new path.
        owner.avatarUrl = path;
        Logger.debug("aaa",owner.avatarUrl);
        MainThreadExecutor.runOnMainThread(() -> {
            Glide.with(owner.activity)
                    .load(owner.avatarUrl)
                    .placeholder(DrawableIds.ic_head)
                    .error(DrawableIds.ic_head)
                    .centerCrop()
                    .into(owner.ivHead);
            ToastUtils.show("头像上传成功");

            DialogManager.getInstance().closeDialog("upload");
        });
    }
}
