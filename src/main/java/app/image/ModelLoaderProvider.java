package app.image;

import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Supplies a loader for the given model.
 */
public interface ModelLoaderProvider {

    com.bumptech.glide.load.model.ModelLoader getLoader(MultiModelLoaderFactory model);
}
