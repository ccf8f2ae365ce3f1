/*
 * Adapts the ImageLoader interface to Glide through one shared instance. Every method first checks
 * the context with ContextValidator and returns silently if it is rejected. Otherwise it starts or
 * pauses Glide requests for that context, or loads a URL into an ImageView with size, crop and
 * placeholder settings that depend on the use.
 */
package com.mibenia.itime.utils;

import android.content.Context;
import android.widget.ImageView;

import lifecycle.ContextValidator;
import media.ImageLoader;
import com.mibenia.itime.R;

public class GlideImageLoader implements ImageLoader {

    /**
     * The Holder class is initialized on the first call, so the instance is created lazily. Class
     * initialization ensures it is built only once, even if several threads make the first call
     * together.
     */
    public static GlideImageLoader getInstance(){
        return Holder.instance;
    }

    private GlideImageLoader(){}

    @Override
    public void resumeRequests(Context context) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context).resumeRequests();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        // Decodes at 180x180, and sizeMultiplier 0.5 halves that to 90x90. CenterCrop runs before
        // RoundedCorners(8), so the 8-pixel corners are cut on the cropped square rather than on
        // the original frame.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView,String url, int width, int height) {
        if (!ContextValidator.isValid(context)) {
            return;
        }

        // width and height go straight to override, so the caller fixes the decoded size whatever
        // the view's size is.
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(width, height)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    private static abstract class Holder {
        static final GlideImageLoader instance = new GlideImageLoader();
    }
}
