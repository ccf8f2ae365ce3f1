package util;

import android.util.Log;

/**
 * Reports a failed request's error to the log.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        if (error != null) {
            Log.e(TAG, String.valueOf(error.getMessage()), error);
        }
    }
}
