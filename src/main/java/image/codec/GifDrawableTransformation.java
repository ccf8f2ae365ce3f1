package image.codec;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.f_2;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import util.Preconditions;

import java.security.MessageDigest;

import load.Transformation2;

/**
 * Runs a bitmap transformation on a bitmap taken from the GIF. It gives the result to the drawable
 * and returns the original resource.
 */
public class GifDrawableTransformation implements Transformation2 {
    private final Transformation2 transformation;

    public GifDrawableTransformation(Transformation2 transformation) {
        this.transformation = (Transformation2)Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        GifDrawable drawable = (GifDrawable)resource.get();
        com.bumptech.glide.load.engine.bitmap_recycle.d_2 pool = c_2.c(context).f();
        Bitmap firstFrame = drawable.e();
        // Wraps the bitmap with the pool so that the inner transformation can take it as a
        // Resource.
        Resource bitmapResource = new f_2(firstFrame, pool);
        Resource transformed = this.transformation.transform(context, bitmapResource, outWidth, outHeight);
        // The wrapper is recycled only when a different resource came back. Recycling a returned
        // input would recycle the result that is read below.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = (Bitmap)transformed.get();
        drawable.m(this.transformation, transformedBitmap);
        // The same GIF resource is returned, not the transformed bitmap resource.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.transformation.updateDiskCacheKey(messageDigest);
    }

    /**
     * Equality and hashCode delegate to the wrapped transformation, matching the disk cache key it
     * writes.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation)o;
            return this.transformation.equals(other.transformation);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.transformation.hashCode();
    }
}
