package settings;

import android.content.SharedPreferences;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;

/**
 * App-wide switches kept in the same "itime" preferences file as PreferenceManager. A switch
 * that PreferenceManager also names (auto sync, the notification tint, the protect lock) uses
 * the same key, so both classes read and write one value.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public static AppSettings get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return new PreferenceManager(AppContext.get()).getPreferences();
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public boolean isAutoSyncEnabled() {
        return prefs().getBoolean("auto_sync", false);
    }

    public void setAutoSyncEnabled(boolean enabled) {
        put("auto_sync", enabled);
    }

    public boolean isSyncEnabled() {
        return isAutoSyncEnabled();
    }

    public boolean isTintNotifyEnabled() {
        return prefs().getBoolean("tint_notify", false);
    }

    public void setTintNotifyEnabled(boolean enabled) {
        put("tint_notify", enabled);
    }

    public boolean isColorBackground() {
        return prefs().getBoolean("color_background", false);
    }

    public void setColorBackground(boolean colorBackground) {
        put("color_background", colorBackground);
    }

    /** Rows drawn in their type's solid colour instead of the picture: the colour-background switch. */
    public boolean isSolidColorMode() {
        return isColorBackground();
    }

    public boolean isProtectServiceStarted() {
        return prefs().getBoolean("protect_service_started", false);
    }

    public void setProtectServiceStarted(boolean started) {
        put("protect_service_started", started);
    }

    /** The phone lock is running: set when a lock starts, cleared by ProtectService when it ends. */
    public boolean isEnabled() {
        return prefs().getBoolean("locking", false);
    }

    public void setEnabled(boolean enabled) {
        put("locking", enabled);
    }

    public void setLocking(boolean locking) {
        setEnabled(locking);
    }

    public boolean isPending() {
        return prefs().getBoolean("pending_migration", false);
    }

    public void setPending(boolean pending) {
        put("pending_migration", pending);
    }

    /** ProtectService has work while the Mr. Time window, a phone lock or the tint notice is on. */
    public boolean isProtectEnabled() {
        PreferenceManager preferences = new PreferenceManager(AppContext.get());
        return preferences.getOpenMrTime() || isEnabled() || isTintNotifyEnabled();
    }
}
