/*
 * Sync fields that BaseSyncDbManager stamps on each insert, update and delete.
 */
package com.mibenia.itime.db.entity;

public interface SyncableEntity {

    int getRowVersion();

    int getOpType();

    void setRowVersion (int rowVersion);

    void setOpType(int opType);
}
