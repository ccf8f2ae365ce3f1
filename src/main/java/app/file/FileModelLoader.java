/*
 * Decodes any File into a FileFetcher resource: handles accepts every File, and decode ignores the
 * requested width, height and options.
 */
package app.file;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;

public class FileModelLoader implements ResourceDecoder {
    @Override
    public boolean handles(Object model, Options options) {
        // A model that is not a File throws ClassCastException here and in decode.
        return handlesFile((File) model, options);
    }

    public boolean handlesFile(File model, Options options) {
        return true;
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) {
        return buildFetcher((File) model, width, height, options);
    }

    public Resource buildFetcher(File model, int width, int height, Options options) {
        return new FileFetcher(model);
    }
}
