/*
 * Empty class: an instance carries nothing beyond its type.
 */
package com.mibenia.itime.event;

public class MemoDataEvent {
}
