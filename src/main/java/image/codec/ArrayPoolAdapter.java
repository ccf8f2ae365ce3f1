/*
 * Lets a GifDecoder obtain and release bitmaps, int arrays and byte arrays through Glide pools.
 * Bitmaps always go through bitmapPool. Arrays use arrayPool when one was given; without it, new
 * arrays are allocated and released arrays are simply dropped.
 */
package image.codec;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.gifdecoder.GifDecoder;

public final class ArrayPoolAdapter implements GifDecoder.BitmapProvider {
    private final BitmapPool bitmapPool;
    private final ArrayPool arrayPool;

    public ArrayPoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtain(int width, int height, Bitmap.Config config) {
        // getDirty can return a reused bitmap whose old pixels are not cleared, so the caller has
        // to overwrite it fully.
        return this.bitmapPool.getDirty(width, height, config);
    }

    @Override
    public int[] obtainIntArray(int size) {
        // From the pool the array can be longer than size, since ArrayPool may hand back a larger
        // pooled array.
        return this.arrayPool == null ? new int[size] : (int[])this.arrayPool.get(size, int[].class);
    }

    @Override
    public void release(Bitmap bitmap) {
        this.bitmapPool.put(bitmap);
    }

    @Override
    public void release(byte[] bytes) {
        if (this.arrayPool != null) {
            this.arrayPool.put(bytes);
        }

    }

    @Override
    public byte[] obtainByteArray(int size) {
        return this.arrayPool == null ? new byte[size] : (byte[])this.arrayPool.get(size, byte[].class);
    }

    @Override
    public void release(int[] bytes) {
        if (this.arrayPool != null) {
            this.arrayPool.put(bytes);
        }

    }
}
