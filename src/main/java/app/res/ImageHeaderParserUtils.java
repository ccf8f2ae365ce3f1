package app.res;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

/**
 * Each method tries the parsers in list order and returns the first definite answer. For
 * orientation that is any value other than -1, and for type it is anything other than UNKNOWN.
 */
public abstract class ImageHeaderParserUtils {

    /**
     * Lets getOrientationInternal and getTypeInternal run one parser at a time without knowing
     * whether the bytes come from a stream, a buffer or a file descriptor.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Returns the orientation for the image if one is found, or -1 if none can be obtained.
     *
     * @param parsers  The ordered list of parsers to try to obtain the orientation from.
     * @param is       An {@link InputStream} containing data that may contain EXIF orientation data.
     * @param byteArrayPool A pool used when wrapping and reading the stream.
     */
    public static int getOrientation(final List<ImageHeaderParser> parsers, final InputStream is,
                                     final ArrayPool byteArrayPool) throws IOException {
        // A null stream means no orientation, not an exception.
        if (is == null) {
            return -1;
        }

        // Every parser must read from the same starting byte, so the stream needs mark/reset. If
        // it lacks them, it is wrapped in a buffered stream that has them.
        InputStream toUse = is;
        if (!toUse.markSupported()) {
            toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
        }

        // toUse is reassigned above, so the anonymous class needs this final copy to capture it.
        final InputStream finalToUse = toUse;
        // Mark the stream with enough space to store the largest header we need.
        finalToUse.mark(5 * 1024 * 1024);
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(finalToUse, byteArrayPool);
                        } finally {
                            // Reset for the next parser
                            finalToUse.reset();
                        }
                    }
                });
    }

    /**
     * See
     * {@link #getOrientation(List,  InputStream, ArrayPool)}.
     *
     * <p>Reads the image from the file descriptor supplied by the given source.
     *
     *
     * @param parsers  The ordered list of parsers to try to obtain the orientation from.
     * @param source  A wrapper for the file descriptor of the image.
     * @param byteArrayPool A pool used when wrapping and reading the stream.
     * @throws IOException
     */
    public static int getOrientation(
            final List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder source, final ArrayPool byteArrayPool)
            throws IOException {
        // Each parser gets a new stream over the source rewound to its start, so there is no mark
        // limit here. Each stream is closed after its parser runs.
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override
                    public int getOrientation(ImageHeaderParser parser) throws IOException {
                        InputStream is = null;
                        try {

                            is =
                                    new RecyclableBufferedInputStream(
                                            new FileInputStream(source.rewindAndGet().getFileDescriptor()),
                                            byteArrayPool);
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    // Ignored.
                                }
                            }
                            // Rewinds again so the source is left at its start for the next parser
                            // or the caller.
                            source.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * An empty list returns -1 without calling the callback.
     */
    private static int getOrientationInternal(
            List<ImageHeaderParser> parsers, OrientationReader callback) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            // An IOException from a parser propagates out, and the parsers after it are not tried.
            int result = callback.getOrientation(parser);
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Uses the same mark/reset scheme as the stream getOrientation, but detects the image type. A
     * null stream gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getType(final List<ImageHeaderParser> parsers, final InputStream is,
                                                           final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        InputStream toUse = is;
        if (!toUse.markSupported()) {
            toUse = new RecyclableBufferedInputStream(toUse, byteArrayPool);
        }

        final InputStream finalToUse = toUse;
        // Mark the stream with enough space to store the largest header we need.
        finalToUse.mark(5 * 1024 * 1024);
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(finalToUse);
                        } finally {
                            // Reset for the next parser
                            finalToUse.reset();
                        }
                    }
                });
    }

    /**
     * A null buffer gives UNKNOWN. The same buffer object is handed to every parser.
     */
    public static ImageHeaderParser.ImageType getType(
            final List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        final int position = buffer.position();
                        try {
                            return parser.getType(buffer);
                        } finally {
                            // Restore the position for the next parser
                            buffer.position(position);
                        }
                    }
                });
    }

    /**
     * File-descriptor version of the stream getType, built the same way as the file-descriptor
     * getOrientation, with a new stream and a rewind for each parser.
     */
    public static ImageHeaderParser.ImageType getType(
            final List<ImageHeaderParser> parsers,
            final ParcelFileDescriptorRewinder source,
            final ArrayPool byteArrayPool)
            throws IOException {
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override
                    public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                        InputStream is = null;
                        try {
                            is =
                                    new RecyclableBufferedInputStream(
                                            new FileInputStream(source.rewindAndGet().getFileDescriptor()),
                                            byteArrayPool);
                            return parser.getType(is);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    // Ignored.
                                }
                            }
                            source.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * An empty list gives UNKNOWN. The first parser to name a type wins, even if a later parser
     * would name a different one.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(
            List<ImageHeaderParser> parsers, TypeReader callback) throws IOException {
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType result = callback.getType(parser);
            if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
