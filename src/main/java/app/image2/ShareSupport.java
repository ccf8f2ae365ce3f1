/*
 * Holds capture settings set through its package-private setters; start then registers save as the
 * target's callback and asks the target to load the source. save writes the bitmap to a file named
 * from the current time and the format suffix, and every path through it ends in notifyResult,
 * which forwards to the listener only if one is set. setSource must run before start, because
 * start uses the target directly.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import bitmap.BitmapTarget;

/**
 * One capture request: start() has the target capture the source, saves the bitmap under the
 * app's cache folder "share" and reports the file's path and its FileProvider uri to the listener.
 */
public class ShareSupport {
    public interface ShareResultListener {
        void onResult(boolean success, String path, Uri uri);
    }

    /**
     * Must be a View or a Context, because save casts it to one of the two to get a Context.
     */
    private Object source;
    private BitmapTarget target;
    /**
     * Also used as the file suffix; only the exact string ".png" selects PNG, and any other value
     * is compressed as JPEG.
     */
    private String format = ".png";
    private int quality = 100;
    private ShareResultListener listener;

    void setFormat(String format) {
        this.format = format;
    }

    void setQuality(int quality) {
        this.quality = quality;
    }

    void setSource(Object source, BitmapTarget target) {
        this.source = source;
        this.target = target;
    }

    public ShareSupport setResultListener(ShareResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The callback is set before loading, so a target that delivers inside loadBitmap itself,
        // as DefaultTarget does, still reaches save.
        target.setCallback(this::save);
        target.loadBitmap(source);
    }

    private void save(Bitmap bitmap) {
        Context context = source instanceof View ? ((View) source).getContext() : (Context) source;
        if (bitmap == null) {
            // On failure the path argument carries a message instead of a file path, and the uri
            // is null.
            notifyResult(false, "截图失败", null);
            return;
        }
        File dir = new File(context.getCacheDir(), "share");
        File file = new File(dir, "share_" + System.currentTimeMillis() + format);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(".png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            notifyResult(false, e.getMessage(), null);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        notifyResult(true, file.getAbsolutePath(), uri);
    }

    private void notifyResult(boolean success, String path, Uri uri) {
        if (listener != null) {
            listener.onResult(success, path, uri);
        }
    }
}
