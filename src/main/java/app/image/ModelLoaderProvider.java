package app.image;

import com.bumptech.glide.load.model.i_2;

/**
 * Supplies a loader for the given model.
 */
public interface ModelLoaderProvider {

    com.bumptech.glide.load.model.f_2 getLoader(i_2 model);
}
