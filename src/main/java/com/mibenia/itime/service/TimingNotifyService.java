/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.mibenia.itime.service;

public abstract class TimingNotifyService {}
