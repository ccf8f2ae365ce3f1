package sync;

import android.content.SharedPreferences;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.AppContext;

/**
 * The sync version of the local data: rows changed since the last sync carry a row version
 * above it. Kept in the app's settings store with the first-full-backup timestamp that the cloud
 * copy is matched by. Both start at -1, the state a sync reset returns to.
 */
public class RowVersionCounter {

    private static final String KEY_VERSION = "sync_row_version";
    private static final String KEY_FIRST_FULL_TIMESTAMP = "sync_first_full_timestamp";

    private static final RowVersionCounter INSTANCE = new RowVersionCounter();

    public static RowVersionCounter getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return new PreferenceManager(AppContext.get()).getPreferences();
    }

    public synchronized int getVersion() {
        return preferences().getInt(KEY_VERSION, -1);
    }

    public synchronized void setVersion(int version) {
        preferences().edit().putInt(KEY_VERSION, version).commit();
    }

    public int currentRowVersion() {
        return getVersion();
    }

    public int getCurrent() {
        return getVersion();
    }

    public int getCurrentVersion() {
        return getVersion();
    }

    public int getRowVersion() {
        return getVersion();
    }

    public synchronized long getFirstFullTimestamp() {
        return preferences().getLong(KEY_FIRST_FULL_TIMESTAMP, -1L);
    }

    public synchronized void setFirstFullTimestamp(long timestamp) {
        preferences().edit().putLong(KEY_FIRST_FULL_TIMESTAMP, timestamp).commit();
    }
}
