/*
 * Public static aliases for the view ids of the wheel date picker layout, plus the center, left
 * and right ids. They are copied from R when the class initializes, so wheel code refers to them
 * through this class.
 */
package app.wheel.res;

import com.mibenia.itime.R;

public abstract class IdRes {
    public static int center = R.id.center;
    public static int wheel_date_picker_day = R.id.wheel_date_picker_day;
    public static int wheel_date_picker_day_tv = R.id.wheel_date_picker_day_tv;
    public static int wheel_date_picker_month = R.id.wheel_date_picker_month;
    public static int wheel_date_picker_month_tv = R.id.wheel_date_picker_month_tv;
    public static int wheel_date_picker_year = R.id.wheel_date_picker_year;
    public static int wheel_date_picker_year_tv = R.id.wheel_date_picker_year_tv;
    public static int left = R.id.left;
    public static int right = R.id.right;
}
