/*
 * Follows the device's physical rotation angle and, for each quadrant, asks the held activity for
 * the matching portrait, landscape, reverse-landscape or reverse-portrait orientation. Angles
 * arrive only while the caller has enabled the listener. A request is skipped when the activity is
 * already in that orientation.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

public class ScreenOrientationListener extends OrientationEventListener {
    private Activity activity;

    public ScreenOrientationListener(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Angles near 0/360 map to portrait, 225–315 to landscape, 45–135 to reverse landscape and
        // 135–225 to reverse portrait. The listener's unknown value of -1 falls in none of these
        // ranges, so nothing changes then.
        if (activity != null) {

            // 获取当前屏幕方向
            int orient = activity.getResources().getConfiguration().orientation;

            // 根据设备方向设置Activity的方向
            if ((orientation >= 0) && (orientation < 45) || (orientation > 315)) {
                //竖屏
                if (orient != Configuration.ORIENTATION_PORTRAIT
                        && orientation != 9) {
                    // This branch compares against the current configuration, while the other
                    // three compare against the orientation already requested.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if ((orientation > 225) && (orientation < 315)) {
                //横屏
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if ((orientation > 45) && (orientation < 135)) {
                //横向反向
                if (activity.getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if ((orientation > 135) && (orientation < 225)) {
                //竖向反向
                if (activity.getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }

}
