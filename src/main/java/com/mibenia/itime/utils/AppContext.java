package com.mibenia.itime.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context that BaseApplication attaches in onCreate, for code that has no
 * Context of its own (toasts, widgets, interceptors).
 */
public abstract class AppContext {

    private static Context context;

    public static void attach(Application application) {
        context = application.getApplicationContext();
    }

    public static void clear() {
        context = null;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }
}
