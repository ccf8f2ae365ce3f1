/*
 * Declares an empty abstract class with no members and no behaviour.
 */
package com.mibenia.itime.service;

public abstract class TimeMachineNotifyService {}
