/*
 * Converts dp to pixels by the display density, adding 0.5 before truncating so positive results
 * round; 10.3dp at density 2 gives (int)21.1 = 21.
 */
package app.graphics;

import android.content.Context;

public abstract class DensityUtils {
    public static int dpToPx(final Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
