/*
 * A Glide decoder base for Android ImageDecoder sources; decode and handles cast the source and
 * delegate to decodeSource and shouldDecode. decodeSource reads Glide's decode format, downsample
 * strategy, hardware flag and preferred colour space from the options. It then hands subclasses a
 * header listener through decodeWithListener. Once the image header is read, the listener chooses
 * the allocator, memory policy, target size and target colour space before pixels are decoded.
 */
package resource;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.graphics.ImageDecoder.DecodeException;
import android.graphics.ImageDecoder.ImageInfo;
import android.graphics.ImageDecoder.OnHeaderDecodedListener;
import android.graphics.ImageDecoder.OnPartialImageListener;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;

public abstract class ImageSourceDecoder implements ResourceDecoder {
    /**
     * The shared HardwareConfigState decides whether a hardware bitmap may be used for a given
     * request size.
     */
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        // A source that is not an ImageDecoder.Source fails here with a ClassCastException.
        return this.decodeSource((ImageDecoder.Source) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, Options options) {
        return this.shouldDecode((ImageDecoder.Source) source, options);
    }

    public final Resource decodeSource(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
        Option hardwareOption = Downsampler.ALLOW_HARDWARE_CONFIG;
        // A missing hardware option counts as false, which also avoids unboxing a null Boolean.
        final boolean hardwareAllowed = options.get(hardwareOption) != null && (Boolean)options.get(hardwareOption);
        final PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return this.decodeWithListener(source, width, height, new OnHeaderDecodedListener() {
            public void onHeaderDecoded(ImageDecoder decoder, ImageInfo info, ImageDecoder.Source headerSource) {
                // Hardware allocation is used only when HardwareConfigState allows it for the
                // requested width and height; otherwise pixels go into software memory.
                if (ImageSourceDecoder.this.hardwareConfigState.isHardwareConfigAllowed(width, height, hardwareAllowed, false)) {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                } else {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                }

                // A preference for RGB_565 is mapped to ImageDecoder's low-RAM memory policy.
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }

                decoder.setOnPartialImageListener(new OnPartialImageListener() {
                    public boolean onPartialImage(DecodeException exception) {
                        // Returning false makes an incomplete or corrupt image fail the decode
                        // with an exception instead of returning a partly filled bitmap.
                        return false;
                    }
                });
                Size size = info.getSize();
                // Integer.MIN_VALUE requests the original size
                int targetWidth = width;
                // Example: a request of Integer.MIN_VALUE by 300 on a 1200 by 800 image gives a
                // target of 1200 by 300.
                if (targetWidth == Integer.MIN_VALUE) {
                    targetWidth = size.getWidth();
                }

                int targetHeight = height;
                if (targetHeight == Integer.MIN_VALUE) {
                    targetHeight = size.getHeight();
                }

                // Example: a 1000 by 500 image with a 500 by 500 target and a strategy returning
                // 0.5 gives round(500.0) by round(250.0), so 500 by 250.
                float scale = strategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
                int resizedWidth = Math.round((float)size.getWidth() * scale);
                int resizedHeight = Math.round((float)size.getHeight() * scale);
                if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                    size.getWidth();
                    size.getHeight();
                }
                decoder.setTargetSize(resizedWidth, resizedHeight);
                // Display P3 is used only when it is preferred and the image's own colour space is
                // wide gamut; every other case decodes to sRGB.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boolean useDisplayP3;
                    if (preferredColorSpace == PreferredColorSpace.DISPLAY_P3 && info.getColorSpace() != null && info.getColorSpace().isWideGamut()) {
                        useDisplayP3 = true;
                    } else {
                        useDisplayP3 = false;
                    }

                    ColorSpace.Named named;
                    if (useDisplayP3) {
                        named = ColorSpace.Named.DISPLAY_P3;
                    } else {
                        named = ColorSpace.Named.SRGB;
                    }

                    decoder.setTargetColorSpace(ColorSpace.get(named));
                } else {
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }

            }
        });
    }

    /**
     * Subclasses run the decode with this listener attached and wrap the decoded result as a
     * Resource.
     */
    protected abstract Resource decodeWithListener(ImageDecoder.Source source, int width, int height, OnHeaderDecodedListener listener) throws IOException;

    public final boolean shouldDecode(ImageDecoder.Source source, Options options) {
        // Every source is accepted, so handles always returns true.
        return true;
    }
}
