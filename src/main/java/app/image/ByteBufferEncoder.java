package app.image;

import android.util.Log;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a {@link java.nio.ByteBuffer} to a {@link java.io.File} cache.
 */
public class ByteBufferEncoder implements Encoder<ByteBuffer> {

    @Override
    public boolean encode(ByteBuffer data, File file, Options options) {
        return writeBuffer(data, file, options);
    }

    /**
     * Returns true only if writeToFile completed. An IOException gives false; other exceptions
     * reach the caller.
     */
    public boolean writeBuffer(ByteBuffer data, File file, Options options) {
        boolean success = false;
        try {
            ByteBufferUtil.toFile(data,file);
            success = true;
        } catch (IOException e) {
            Log.isLoggable("ByteBufferEncoder", Log.DEBUG);
        }
        return success;
    }
}
