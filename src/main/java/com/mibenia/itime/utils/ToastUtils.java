/*
 * Every public method funnels into show(Context, CharSequence), which drops null input, swaps in
 * the application context when there is one, and either shows the toast at once or posts it
 * through one shared main-looper Handler. The named variants differ only in whether they take a
 * context; the others pass AppContext.get().
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. The one-argument forms show on the application context that AppContext holds;
 * every form may be called from any thread, the toast is posted to the main thread.
 */
public abstract class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so it can be built from any thread and each
     * posted Runnable runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence text) {
        // Null input does nothing; for the one-argument forms that includes the case where
        // AppContext.get() returns null.
        if (context == null || text == null) {
            return;
        }
        // The application context outlives any activity, so a toast posted for later does not hold
        // on to an activity that may already be finishing.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            final CharSequence message = text;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(CharSequence text) {
        show(AppContext.get(), text);
    }

    public static void showToast(CharSequence text) {
        show(AppContext.get(), text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showAppToast(CharSequence text) {
        show(AppContext.get(), text);
    }

    public static void showGlobal(CharSequence text) {
        show(AppContext.get(), text);
    }

    public static void showMessage(CharSequence text) {
        show(AppContext.get(), text);
    }

    public static void showText(CharSequence text) {
        show(AppContext.get(), text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showHint(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWarning(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWithContext(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        show(context, text);
    }
}
