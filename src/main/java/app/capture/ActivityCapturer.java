/*
 * Captures an activity's screen through a headless fragment that is found by a fixed tag in the
 * activity's fragment manager and created on first use. captureActivity asks that fragment for
 * capture permission and always returns null right away. The result reaches deliverBitmap from the
 * permission callback: the fragment's capture when granted, or null when refused. loadBitmap casts
 * its source to Activity first.
 */
package app.capture;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Bitmap;

import bitmap.BitmapTarget;
import capture.ScreenCaptureFragment;

public class ActivityCapturer extends BitmapTarget {
    /**
     * Lookup and creation share this tag, so repeated captures on one activity reuse the same
     * fragment.
     */
    private final String tag = "Window-Capture";

    /**
     * Reassigned on each capture and read inside the callback to take the screenshot.
     */
    private ScreenCaptureFragment fragment;

    @Override
    public Bitmap loadBitmap(Object source) {
        return captureActivity((Activity)source);
    }

    public interface CapturePermissionCallback {
        void onResult(boolean granted);
    }

    private ScreenCaptureFragment findCaptureFragment(Activity activity) {
        return (ScreenCaptureFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private ScreenCaptureFragment getOrCreateCaptureFragment(Activity activity) {
        ScreenCaptureFragment fragment = findCaptureFragment(activity);
        if (fragment == null) {
            fragment = new ScreenCaptureFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
            // Runs the add now, so the next findCaptureFragment sees it and no second fragment is
            // added; commitAllowingStateLoss lets the add go through even after state is saved.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public Bitmap captureActivity(Activity activity) {
        fragment = getOrCreateCaptureFragment(activity);
        fragment.requestCapture(new CapturePermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    deliverBitmap(fragment.captureScreen());
                }
                else {
                    deliverBitmap(null);
                }
            }
        });
        return null;
    }
}
