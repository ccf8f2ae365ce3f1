/*
 * Resolves a sub-type id to the entity shown in the UI, answering null for ids of zero or below
 * without querying the database.
 */
package com.mibenia.itime.db.manager;

import androidx.annotation.Nullable;

import com.mibenia.itime.db.table.RecordSubType;

public final class RecordSubTypeDisplayUtil {

    private RecordSubTypeDisplayUtil() {
    }

    /**
     * 解析子类型 id 对应的展示用实体；非正 id、缺行、已软删均返回 null。
     */
    @Nullable
    public static RecordSubType activeForDisplay(long subTypeId) {
        if (subTypeId <= 0L) {
            return null;
        }
        return RecordSubTypeDbManager.getInstance().getRecordSubTypeById(subTypeId);
    }
}
