/*
 * Declares an abstract class with no members, fields or behaviour.
 */
package com.mibenia.itime.utils;

public abstract class UtilsPlaceholder {
}
