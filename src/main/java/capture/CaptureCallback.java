package capture;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a BitmapTarget has captured, or null when the capture failed.
 */
public interface CaptureCallback {
    void onCaptured(Bitmap bitmap);
}
