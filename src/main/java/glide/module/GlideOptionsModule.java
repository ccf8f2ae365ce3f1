package glide.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * Module that can set Glide options through a {@link GlideBuilder}.
 */
public abstract class GlideOptionsModule extends GlideComponentModule {
    /**
     * Applies options to the given {@link GlideBuilder}; does nothing by default.
     */
    public void applyOptions(Context context, GlideBuilder defaultOptions) {
    }

    /**
     * Whether manifest parsing is enabled.
     *
     * <p>Defaults to {@code true}.
     */
    public boolean isManifestParsingEnabled() {
        // Returns true unless a subclass overrides it.
        return true;
    }

}
