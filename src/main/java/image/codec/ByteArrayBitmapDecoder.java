/*
 * Turns the frame a GifDecoder currently holds into a pooled Glide bitmap resource, so a
 * GifDecoder can act as the source type of a decoding step.
 */
package image.codec;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;

/**
 * Wraps the bitmap from GifDecoder.getNextFrame in a Resource tied to bitmapPool, and accepts every
 * GifDecoder.
 */
public final class ByteArrayBitmapDecoder implements ResourceDecoder {
    private final BitmapPool bitmapPool;

    public ByteArrayBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public Resource decodeFromPool(GifDecoder source, int width, int height, Options options) {
        // BitmapResource.obtain returns null when getNextFrame yields no bitmap. Width, height and
        // options are ignored, so the frame keeps the decoder's own size.
        return BitmapResource.obtain(source.getNextFrame(), this.bitmapPool);
    }

    public boolean alwaysHandles(GifDecoder source, Options options) {
        return true;
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        // A model that is not a GifDecoder fails with ClassCastException, in handles as well as in
        // decode.
        return decodeFromPool((GifDecoder) model, width, height, options);
    }

    @Override
    public boolean handles(Object model, Options options) {
        return alwaysHandles((GifDecoder) model, options);
    }

}
