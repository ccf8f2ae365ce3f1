/*
 * Public static aliases for the wheel's string array resource ids in R.
 */
package app.wheel.res;

import com.mibenia.itime.R;

public abstract class ArrayRes {

    public static int WheelArrayDefault = R.array.WheelArrayDefault;
    public static int WheelArrayWeek = R.array.WheelArrayWeek;
}
