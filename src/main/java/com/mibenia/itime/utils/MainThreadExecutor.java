/*
 * Runs tasks on the Android main thread through one lazily created Handler bound to the main
 * Looper. runOnMainThread runs a task inline when the caller is already on the main thread and
 * posts it otherwise. Delayed posts are timed against uptime, and a token passed with a post lets
 * removeCallbacks cancel every task carrying that token.
 */
package com.mibenia.itime.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class MainThreadExecutor {

    /**
     * Created on first use by ensureHandler and reused afterwards; every method calls
     * ensureHandler before touching it.
     */
    private static Handler mainHandler;

    public static void runOnMainThread(Runnable r) {
        ensureHandler();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }


    public static void postDelayed(Runnable task, long delayMillis) {

        ensureHandler();

        // Scheduling on uptimeMillis plus the delay matches Handler.postDelayed, so time spent in
        // deep sleep does not count.
        mainHandler.postAtTime(task, SystemClock.uptimeMillis() + delayMillis);
    }

    public static void postDelayedWithToken(Runnable task, Object token, long delayMillis) {

        ensureHandler();

        Message message = Message.obtain(mainHandler, task);
        message.obj = token;

        mainHandler.postAtTime(task, token, SystemClock.uptimeMillis() + delayMillis);
    }

    /**
     * Synchronized so two threads arriving at the same time cannot each create a Handler.
     */
    private synchronized static void ensureHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
    public static void removeCallbacks(Object token) {
        ensureHandler();
        // Removes every pending task and message posted with this token; a null token removes all
        // of them.
        mainHandler.removeCallbacksAndMessages(token);
    }
}
