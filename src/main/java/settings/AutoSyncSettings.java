package settings;

/** Static view of the auto-sync switch, stored by AppSettings. */
public class AutoSyncSettings {

    public static boolean isAutoSyncEnabled() {
        return AppSettings.getInstance().isAutoSyncEnabled();
    }
}
