/*
 * Memory-only Glide options for GIF loading: whether animation is disabled (default false) and the
 * decode format (default DecodeFormat.DEFAULT). They take part in memory cache keys, not disk
 * keys.
 */
package image.codec;

import com.bumptech.glide.load.DecodeFormat;

import com.bumptech.glide.load.Option;

public abstract class GifOptions {
    public static final Option DISABLE_ANIMATION = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);

    public static final Option DECODE_FORMAT = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

}
