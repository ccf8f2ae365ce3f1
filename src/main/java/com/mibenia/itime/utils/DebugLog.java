/*
 * Gates log messages on the global debugEnabled flag and passes them with debugTag to print, whose
 * body writes nothing.
 */
package com.mibenia.itime.utils;

/**
 * 调试信息的工具类
 */

public abstract class DebugLog {
    /**是否启用显示日志*/
    public static Boolean debugEnabled = true;
    /**日志标记*/
    public static String debugTag = "调试信息";
    /**
     * @Title  在终端显示日志信息
     * @param message,需要显示的日志信息
     */
    public static void log(String message) {
        // Unboxing this Boolean throws NullPointerException if it is ever set to null.
        if (debugEnabled) {
            print(debugTag, message);
        }
    }

    /**
     * 日志输出入口，当前不输出任何内容
     * @param message,需要显示的日志信息
     */
    public static void print(String TAG, String message) {
        if (debugEnabled) {
        }
    }
}
