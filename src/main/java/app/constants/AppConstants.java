/*
 * Holds the app name in a public, mutable static field shared app-wide.
 */
package app.constants;

public abstract class AppConstants {

    public static String appName = "itime";

}
