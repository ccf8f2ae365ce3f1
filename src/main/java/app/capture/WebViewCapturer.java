/*
 * Draws a WebView's full measured content into a bitmap, passes it to deliverBitmap and returns
 * it. drawWebView measures the view with no limits and first tries an ARGB_8888 bitmap. If memory
 * runs out, it tries RGB_565 after a garbage collection, and then drawWebViewFallback. The
 * fallback sizes the bitmap from the scaled content height and, if that fails, copies the drawing
 * cache. The drawing cache is turned on around each attempt and released on every exit path.
 */
package app.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import bitmap.BitmapTarget;

public class WebViewCapturer extends BitmapTarget {

    @Override
    public Bitmap loadBitmap(Object source) {
        return captureWebView((WebView) source);
    }

    public Bitmap captureWebView(WebView webView) {
        Bitmap bitmap = drawWebView(webView);
        deliverBitmap(bitmap);
        return bitmap;
    }

    private Bitmap drawWebView(WebView webView){
        enableDrawingCache(webView);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        webView.measure(widthMeasureSpec, heightMeasureSpec);
        // With no measured size there is nothing to draw, so the cache is released and null is
        // returned.
        if (webView.getMeasuredWidth() <= 0 || webView.getMeasuredHeight() <= 0) {
            disableDrawingCache(webView);
            return null;
        }
        Bitmap b;
        try {
            b = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError outMemory) {
            // A collection is requested before retrying with RGB_565, which needs half the bytes
            // per pixel.
            System.gc();
            try {
                b = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError outOfMemoryError) {
                disableDrawingCache(webView);
                return drawWebViewFallback(webView);
            }
        }
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        canvas.drawBitmap(b, 0, b.getHeight(), paint);
        webView.draw(canvas);
        disableDrawingCache(webView);
        return b;
    }

    private Bitmap drawWebViewFallback(WebView webView) {
        try {
            float mScale = webView.getScale();
            // Content height is scaled to pixels and rounded: 1000 at scale 1.5 gives 1500.
            int mHeight = (int) (webView.getContentHeight() * mScale + 0.5);
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), mHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            // fall back to the drawing cache
            try {
                enableDrawingCache(webView);
                Bitmap cache = webView.getDrawingCache();
                // The copy detaches the result from the cache, which the finally block destroys.
                return cache == null ? null : cache.copy(cache.getConfig(), true);
            } finally {
                disableDrawingCache(webView);
            }
        }
    }

    private void disableDrawingCache(WebView v) {
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
    }
    private void enableDrawingCache(WebView v){
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
    }
}
