/*
 * Holds fifteen named integer ids with the high half 0x7F15, ascending with the names.
 */
package app.res;

public abstract class XmlIds {
    public static int app_widget_provider=     0x7F150000;
    public static int bratanix_appwidget_provider=     0x7F150001;
    public static int dot_widget_provider=     0x7F150002;
    public static int file_path=     0x7F150003;
    public static int file_provider_paths=     0x7F150004;
    public static int habit_app_widget_provider=     0x7F150005;
    public static int home_appwidget_provider=     0x7F150006;
    public static int oneday_app_widget_provider=     0x7F150007;
    public static int oneday_two_circle_app_widget_provider=     0x7F150008;
    /**
     * 0x7F150009 is unused between oneday_two_circle_app_widget_provider and
     * quick_dot_app_widget_provider, so from here on a low half is one above its list position.
     */
    public static int quick_dot_app_widget_provider=     0x7F15000A;
    public static int quick_record_app_widget_provider=     0x7F15000B;
    public static int quick_timer_app_widget_provider=     0x7F15000C;
    public static int shortcuts=     0x7F15000D;
    public static int sleep_widget_provider=     0x7F15000E;
    /**
     * tomato_prefs jumps from 0x7F15000E to 0x7F150013, leaving four values unused.
     */
    public static int tomato_prefs=     0x7F150013;
}
