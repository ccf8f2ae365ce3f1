/*
 * A Glide Transformation singleton that returns every resource unchanged.
 */
package resource;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Transformation;

import java.security.MessageDigest;

/**
 * 空转换类
 */
public final class EmptyTransformation implements Transformation {


    /**
     * Stored as Transformation and cast back in getInstance; the private constructor keeps this
     * the only instance.
     */
    private static final Transformation instance = new EmptyTransformation();

    public static EmptyTransformation getInstance() {
        return (EmptyTransformation) instance;
    }

    private EmptyTransformation(){}

    /**
     * Writing nothing to the digest means applying this transformation leaves Glide's disk cache
     * key unchanged.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
