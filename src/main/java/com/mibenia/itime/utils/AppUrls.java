/*
 * Holds the app's base web address in a single mutable static field.
 */
package com.mibenia.itime.utils;

public abstract class AppUrls {
    public static String homeUrl = "https://app.example/";
}
