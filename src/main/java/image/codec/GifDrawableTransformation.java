/*
 * Applies a bitmap Transformation to a GifDrawable. The first frame is wrapped as a pooled bitmap
 * resource and transformed, then the transformation and its result are stored on the drawable
 * through setFrameTransformation. Equality, hash code and the disk-cache key all come from the
 * wrapped transformation.
 */
package image.codec;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

public class GifDrawableTransformation implements Transformation {
    private final Transformation transformation;

    public GifDrawableTransformation(Transformation transformation) {
        // A null transformation fails here with NullPointerException, not later inside transform.
        this.transformation = Preconditions.checkNotNull(transformation);
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        GifDrawable drawable = (GifDrawable)resource.get();
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap firstFrame = drawable.getFirstFrame();
        Resource bitmapResource = new BitmapResource(firstFrame, pool);
        Resource transformed = this.transformation.transform(context, bitmapResource, outWidth, outHeight);
        // If the wrapped transformation returned its input unchanged, the wrapper is kept because
        // its bitmap is read below; otherwise the wrapper is recycled.
        if (!bitmapResource.equals(transformed)) {
            bitmapResource.recycle();
        }

        Bitmap transformedBitmap = (Bitmap)transformed.get();
        drawable.setFrameTransformation(this.transformation, transformedBitmap);
        // Returns the same resource, because the drawable was changed in place.
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.transformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal exactly when their wrapped transformations are equal, which keeps
        // equals consistent with hashCode and the delegated cache key.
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
