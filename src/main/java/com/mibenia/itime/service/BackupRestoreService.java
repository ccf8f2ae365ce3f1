/*
 * Declares an empty abstract class that has no members and no behaviour.
 */
package com.mibenia.itime.service;

public abstract class BackupRestoreService {}
