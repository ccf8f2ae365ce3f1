/*
 * Public static aliases for the wheel's dimension resource ids, read from R when the class
 * initializes.
 */
package app.wheel.res;

import com.mibenia.itime.R;

public abstract class DimenRes {
    public static int WheelIndicatorSize = R.dimen.WheelIndicatorSize;
    public static int WheelItemSpace = R.dimen.WheelItemSpace;
    public static int WheelItemTextSize = R.dimen.WheelItemTextSize;
    public static int WheelMargins = R.dimen.WheelMargins;

}
