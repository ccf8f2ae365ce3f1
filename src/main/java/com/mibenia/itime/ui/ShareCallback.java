/*
 * Handles the result of capturing the share view: on success it opens the image share dialog or
 * saves the file to the gallery, as chosen by RecordShareActivity, and in either case it shows the
 * activity's operation buttons again.
 */
package com.mibenia.itime.ui;

import android.net.Uri;
import android.view.View;

import com.mibenia.itime.utils.MediaSaver;

import com.mibenia.itime.utils.ToastUtils;

import app.image2.ShareSupport;

import share.ShareHelper;

class ShareCallback implements ShareSupport.ShareResultListener {
    final RecordShareActivity activity;
    /**
     * True to share the image, false to save it to the gallery.
     */
    final boolean share;

    ShareCallback(RecordShareActivity activity, boolean share) {
        this.activity = activity;
        this.share = share;
    }

    @Override
    public void onResult(boolean success, String filePath, Uri fileUri) {
        if (success) {
            if (share) {
                // 分享图片
                ShareHelper.showImageShareDialog(activity, fileUri, filePath);
            } else {
                // 保存到相册
                ToastUtils.show(activity, "已保存到相册");
                MediaSaver.saveImageToGallery(activity,filePath);
            }
        }
        // 恢复操作按钮
        activity.operationView.setVisibility(View.VISIBLE);
    }
}
