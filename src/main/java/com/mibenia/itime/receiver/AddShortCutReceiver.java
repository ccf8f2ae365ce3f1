/*
 * Shows a fixed success toast whenever this broadcast arrives, without reading anything from the
 * intent.
 */
package com.mibenia.itime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mibenia.itime.utils.ToastUtils;

public class AddShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.show(context, "添加成功");
    }
}
