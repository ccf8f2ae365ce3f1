/*
 * Writes a GifDrawable's GIF bytes to a cache file. The SOURCE strategy reports that the source
 * data is written, not the transformed frames. encode returns false when writing fails.
 */
package image.codec;

import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;

public class GifDrawableEncoder implements ResourceEncoder {
    public GifDrawableEncoder() {
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        // Passes the untyped interface call to the Resource overload; data that is not a Resource
        // throws ClassCastException.
        return encode((Resource) data, file, options);
    }

    public boolean encode(Resource toEncode, File file, Options options) {
        GifDrawable drawable = (GifDrawable)toEncode.get();

        try {
            ByteBufferUtil.toFile(drawable.getBuffer(), file);
            return true;
        } catch (IOException e) {
            Log.isLoggable("GifEncoder", Log.WARN);
            return false;
        }
    }
}
