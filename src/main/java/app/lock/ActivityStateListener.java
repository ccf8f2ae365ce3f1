package app.lock;

import android.app.Activity;

/**
 * Callback for an Activity reaching the resumed or paused state.
 */
public interface ActivityStateListener {
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
}
