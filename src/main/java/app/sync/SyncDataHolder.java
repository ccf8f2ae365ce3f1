/*
 * Carries one SyncDataInfo in a public field set by the constructor.
 */
package app.sync;

import com.mibenia.itime.data.bean.SyncDataInfo;

public class SyncDataHolder {
    public SyncDataHolder(SyncDataInfo syncData) {
        this.syncData = syncData;
    }

    public SyncDataInfo syncData;

}
