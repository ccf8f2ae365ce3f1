/*
 * Declares an abstract class with no fields or methods, so it has no behavior.
 */
package com.mibenia.itime.utils;

public abstract class BlankUtils {
}
