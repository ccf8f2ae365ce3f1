/*
 * Gson TypeToken that supplies the SyncDataInfo type when SyncInfoDownloadCallback parses the
 * record.
 */
package com.mibenia.itime.service;

import com.google.gson.reflect.TypeToken;
import com.mibenia.itime.data.bean.SyncDataInfo;

class SyncInfoTypeToken extends TypeToken<SyncDataInfo> {
    final SyncInfoDownloadCallback callback;

    SyncInfoTypeToken(SyncInfoDownloadCallback callback) {
        this.callback = callback;
    }
}
