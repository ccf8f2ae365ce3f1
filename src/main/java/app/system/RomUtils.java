/*
 * Detects vendor ROMs by reading system properties through a getprop child process; a missing or
 * empty value counts as absent.
 */
package app.system;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class RomUtils {

    public static boolean isFlyme() {
        String flymeVersion = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(flymeVersion)) {
            return false;
        }
        // The lowercase check also covers the exact one, so the word matches in any case.
        return flymeVersion.contains("flyme") || flymeVersion.toLowerCase().contains("flyme");
    }

    public static boolean isMiui() {
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        // Any non-empty version name counts as a match.
        return !TextUtils.isEmpty(miuiVersion);
    }

    public static String getSystemProperty(String property) {

        BufferedReader input = null;
        try {
            // Only the first output line is read. An IOException while starting or reading gives
            // null, and closing again in finally has no further effect.
            java.lang.Process process = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String result = input.readLine();
            input.close();

            return result;
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
