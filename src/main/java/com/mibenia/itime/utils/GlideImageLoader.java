package com.mibenia.itime.utils;

import android.content.Context;
import android.widget.ImageView;

import lifecycle.ContextValidator;
import media.ImageLoader;
import picture.Drawables;

/**
 * One shared instance, created when Holder is first initialized by getInstance.
 */
public class GlideImageLoader implements ImageLoader {

    public static GlideImageLoader getInstance(){
        return Holder.instance;
    }

    private GlideImageLoader(){}

    @Override
    public void init(Context context) {
        // Every method here returns without loading anything when ContextValidator rejects the
        // context.
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.c_2.t(context).v();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.c_2.t(context).s(url).t0(imageView);
    }

    @Override
    public void release(Context context) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        com.bumptech.glide.c_2.t(context).w();
    }

    /**
     * Each cast narrows the chained result back to g_2, so the next call in the chain is resolved
     * against that type.
     */
    @Override
    public void loadGifImage(Context context, String url, ImageView imageView) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) com.bumptech.glide.c_2.t(context)
                .g()
                .y0(url)
                .R(180, 180))
                .a0(0.5f))
                .g0(new com.bumptech.glide.load.resource.bitmap.k_2(), new com.bumptech.glide.load.resource.bitmap.x_2(8)))
                .S(Drawables.ps_image_placeholder))
                .t0(imageView);
    }

    /**
     * width and height are passed through as given.
     */
    @Override
    public void loadResizedImage(Context context, ImageView imageView,String url, int width, int height) {
        if (!ContextValidator.isValid(context)) {
            return;
        }

        ((com.bumptech.glide.g_2) com.bumptech.glide.c_2.t(context)
                .s(url)
                .R(width, height))
                .t0(imageView);
    }

    @Override
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        if (!ContextValidator.isValid(context)) {
            return;
        }
        ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) ((com.bumptech.glide.g_2) com.bumptech.glide.c_2.t(context)
                .s(url)
                .R(200, 200))
                .c())
                .S(Drawables.ps_image_placeholder))
                .t0(imageView);
    }

    /**
     * Holder is initialized on the first getInstance call, so the instance is created lazily and
     * exactly once by JVM class initialization.
     */
    private static abstract class Holder {
        static final GlideImageLoader instance = new GlideImageLoader();
    }
}
