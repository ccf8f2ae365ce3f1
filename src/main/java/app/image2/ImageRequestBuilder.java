/*
 * Configures one ShareSupport request for capturing a view as an image. ImageLoader creates the
 * builder through the package-private constructor and calls loadInto, which records the source
 * together with a capturer chosen by its runtime type. The public methods then set the output
 * format and quality. Every method hands back the same ShareSupport instance, so all settings made
 * through one builder land on one request.
 */
package app.image2;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import app.capture.ActivityCapturer;
import app.capture.DefaultTarget;
import app.capture.HorizontalScrollCapturer;
import app.capture.ListViewCapturer;
import app.capture.RecyclerViewCapturer;
import app.capture.ScrollViewCapturer;
import app.capture.WebViewCapturer;
import bitmap.BitmapTarget;

public final class ImageRequestBuilder {
    private ShareSupport request = new ShareSupport();



    ImageRequestBuilder() {
    }

    public ShareSupport format(String format) {
        // A missing leading dot is added: "jpg" becomes ".jpg", while ".png" is stored unchanged.
        if (!format.startsWith(".")) {
            format = "." + format;
        }
        request.setFormat(format);
        return request;
    }

    public ShareSupport build() {
        return request;
    }

    public ShareSupport defaultJpeg() {
        return this.quality(100);
    }

    public ShareSupport quality(int compressQuality) {
        // Quality is stored first, and then the format is forced to ".jpg". So quality(80) always
        // yields a JPEG request, and defaultJpeg is the same call with 100.
        request.setQuality(compressQuality);
        return this.format("jpg");
    }

    // Picks the capturer matching the kind of view to be captured
    void loadInto(Object view) {
        BitmapTarget target;
        // The first matching instanceof wins. Anything not listed, such as a plain View, falls
        // through to DefaultTarget.
        if (view instanceof RecyclerView) {
            target = new RecyclerViewCapturer();
        } else if (view instanceof ListView) {
            target = new ListViewCapturer();
        } else if (view instanceof ScrollView) {
            target = new ScrollViewCapturer();
        } else if (view instanceof HorizontalScrollView) {
            target = new HorizontalScrollCapturer();
        } else if (view instanceof WebView) {
            target = new WebViewCapturer();
        } else if (view instanceof Activity) {
            target = new ActivityCapturer();
        } else {
            target = new DefaultTarget();
        }
        request.setSource(view, target);
    }
}
