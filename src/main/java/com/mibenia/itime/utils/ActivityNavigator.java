package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity of the app with optional extras. From a context that is not an activity
 * (a widget, a service) the activity is started in a new task.
 */
public abstract class ActivityNavigator {

    public static void start(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras);
    }

    public static void launch(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras);
    }

    public static void navigate(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras);
    }

    public static void open(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras);
    }
}
