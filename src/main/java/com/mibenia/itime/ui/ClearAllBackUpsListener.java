/*
 * Click handler for the clear-all button of BackUpActivity. After a non-cancelable confirmation,
 * it shows a progress toast and starts DeleteBackUpService with true, using the activity field of
 * BackUpActivity as context. The list is then refreshed by the delete-success subscriber in
 * BackUpActivity.
 */
package com.mibenia.itime.ui;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.service.DeleteBackUpService;

import com.mibenia.itime.utils.ToastUtils;

class ClearAllBackUpsListener implements View.OnClickListener {
    final BackUpActivity activity;

    ClearAllBackUpsListener(BackUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new MaterialDialog.Builder(this.activity.activity)
                .title("清除所有备份记录")
                .content("确定要清除所有备份记录吗？")
                .positiveText("确定").onPositive((dialog, action) -> {
                    ToastUtils.showWithContext(activity.activity, "清空中...");
                    DeleteBackUpService.startDeleteService(this.activity.activity,true);
                    dialog.dismiss();
                }
        ).cancelable(false).negativeText("取消")
                .show();
    }
}
