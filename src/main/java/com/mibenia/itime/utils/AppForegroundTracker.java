/*
 * Reports when the app moves between foreground and background by counting started activities
 * through callbacks registered on the Application. register stores the listener and installs the
 * callbacks; the count going from 0 to 1 sets the static isForeground flag and calls onForeground,
 * and going from 1 to 0 clears it and calls onBackground.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 检测应用处于前台还是后台
 *
 */

public class AppForegroundTracker {

    private ForegroundListener listener;
    public static boolean isForeground = false;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Activities started but not yet stopped; switching screens starts the new activity before
        // the old one stops, so count goes 1 to 2 to 1 and fires nothing.
        private int count = 0;
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (++count == 1) {
                isForeground = true;
                if (listener != null) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--count == 0) {
                isForeground = false;
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public interface ForegroundListener {
        void onForeground();
        void onBackground();
    }

    public void register(Application app, ForegroundListener listener) {
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
