/*
 * Decodes a GIF from an InputStream by reading all of it into memory and passing the bytes,
 * wrapped in a ByteBuffer, to byteBufferDecoder. handles returns false whenever DISABLE_ANIMATION
 * is set. Otherwise it reads the header with the parsers and arrayPool and accepts only the GIF
 * type. decode returns null when the stream cannot be read.
 */
package image.codec;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;

public class StreamGifDecoder implements ResourceDecoder {
    private final List parsers;
    private final ResourceDecoder byteBufferDecoder;
    private final com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool;

    public StreamGifDecoder(List parsers, ResourceDecoder byteBufferDecoder, com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    public Resource decodeStream(InputStream source, int width, int height, Options options) throws IOException {
        byte[] data = readStreamToBytes(source);
        // Null means reading failed, and it is passed on as no resource rather than as an
        // exception.
        if (data == null) {
            return null;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            return this.byteBufferDecoder.decode(byteBuffer, width, height, options);
        }
    }

    public boolean isGifStream(InputStream source, Options options) throws IOException {
        // The option defaults to false, so the unboxing cast always has a value. The header
        // parsers run only when animation is enabled.
        return (Boolean)options.get(GifOptions.DISABLE_ANIMATION) ? false : ImageHeaderParserUtils.getType(this.parsers, source, this.arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decodeStream((InputStream) source, width, height, options);
    }

    @Override
    public boolean handles(Object model, Options options) throws IOException {
        return isGifStream((InputStream) model, options);
    }

    private static byte[] readStreamToBytes(InputStream is) {
        // Reads in 16 KB chunks into a buffer that starts at 16 KB and grows as needed. The stream
        // is left open for its owner to close.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(16384);

        try {
            byte[] data = new byte[16384];

            int nRead;
            while((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.flush();
        } catch (IOException e) {
            Log.isLoggable("StreamGifDecoder", Log.WARN);

            // An IOException partway through discards any bytes already read.
            return null;
        }

        return buffer.toByteArray();
    }
}
