/*
 * Turns a ScrollView into one bitmap with VerticalScreenshot, hands it to deliverBitmap and
 * returns it; loadBitmap casts its source to ScrollView first.
 */
package app.capture;

import android.graphics.Bitmap;
import android.widget.ScrollView;

import bitmap.BitmapTarget;
import capture.VerticalScreenshot;

public class ScrollViewCapturer extends BitmapTarget {
    @Override
    public Bitmap loadBitmap(Object source) {
        return captureScrollView((ScrollView) source);
    }

    public Bitmap captureScrollView(ScrollView view) {
        Bitmap b = new VerticalScreenshot().capture(view);
        deliverBitmap(b);
        return b;
    }
}
