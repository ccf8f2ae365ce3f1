/*
 * Copies plain text to the system clipboard through one shared instance. The holder class creates
 * that instance when getInstance first touches it, and class initialization ensures it is created
 * only once.
 */
package com.mibenia.itime.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    private ClipboardHelper() {
    }

    public static ClipboardHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void copyText(Context context, String text) {
        // getSystemService can return null, so the clip is built but only set when a clipboard
        // manager exists.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建纯文本剪贴数据
        ClipData clip = ClipData.newPlainText("Label", text);
        //将ClipData内容放到系统剪贴板里。
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    private abstract static class InstanceHolder {
        private static ClipboardHelper instance = new ClipboardHelper();
    }
}
