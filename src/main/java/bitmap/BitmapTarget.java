/*
 * Base for loaders that turn a source object into a Bitmap and deliver it to an optional
 * CaptureCallback.
 */
package bitmap;

import android.graphics.Bitmap;

import capture.CaptureCallback;

public abstract class BitmapTarget {

    private CaptureCallback callback;

    public void setCallback(CaptureCallback callback) {
        this.callback = callback;
    }

    public abstract Bitmap loadBitmap(Object source);

    protected void deliverBitmap(Bitmap bitmap) {
        // Read once into a local so a concurrent setCallback(null) cannot null it between the
        // check and the call.
        CaptureCallback callback = this.callback;
        if (callback != null) {
            callback.onCaptured(bitmap);
        }
    }
}
