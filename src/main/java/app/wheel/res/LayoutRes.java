/*
 * Alias for the wheel date picker layout resource id from R.
 */
package app.wheel.res;

import com.mibenia.itime.R;

public abstract class LayoutRes {
    public static int view_wheel_date_picker = R.layout.view_wheel_date_picker;

}
