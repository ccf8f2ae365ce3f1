package image.codec;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.b_2;
import com.bumptech.glide.load.engine.bitmap_recycle.d_2;

import gifdecoder.GifDecoder;

/**
 * Supplies GifDecoder with bitmaps and arrays from pools. bitmapPool is used unconditionally,
 * while arrayPool may be null.
 */
public final class ArrayPoolAdapter implements GifDecoder.BitmapProvider {
    private final d_2 bitmapPool;
    private final b_2 arrayPool;

    public ArrayPoolAdapter(d_2 bitmapPool, b_2 arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return this.bitmapPool.e(width, height, config);
    }

    @Override
    public int[] getIntArray(int size) {
        // With no array pool, a new array is allocated here and returned arrays are dropped.
        return this.arrayPool == null ? new int[size] : (int[])this.arrayPool.d(size, int[].class);
    }

    @Override
    public void putBitmap(Bitmap bitmap) {
        this.bitmapPool.c(bitmap);
    }

    @Override
    public void putByteArray(byte[] bytes) {
        // Returned arrays are kept only when a pool exists to take them.
        if (this.arrayPool != null) {
            this.arrayPool.put(bytes);
        }

    }

    @Override
    public byte[] getByteArray(int size) {
        return this.arrayPool == null ? new byte[size] : (byte[])this.arrayPool.d(size, byte[].class);
    }

    @Override
    public void putIntArray(int[] bytes) {
        if (this.arrayPool != null) {
            this.arrayPool.put(bytes);
        }

    }
}
