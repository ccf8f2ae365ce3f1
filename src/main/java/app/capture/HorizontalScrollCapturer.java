/*
 * Turns a HorizontalScrollView into one bitmap with HorizontalScreenshot, hands it to
 * deliverBitmap and also returns it; loadBitmap casts its source first.
 */
package app.capture;

import android.graphics.Bitmap;
import android.widget.HorizontalScrollView;

import bitmap.BitmapTarget;
import capture.HorizontalScreenshot;

public class HorizontalScrollCapturer extends BitmapTarget {
    @Override
    public Bitmap loadBitmap(Object source) {
        return captureHorizontalScrollView((HorizontalScrollView)source);
    }

    public Bitmap captureHorizontalScrollView(HorizontalScrollView view) {
        Bitmap b = new HorizontalScreenshot().capture(view);
        deliverBitmap(b);
        return b;
    }
}
