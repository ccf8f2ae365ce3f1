package glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Module that can register components with Glide's {@link Registry}.
 */
public abstract class GlideComponentModule {
    /**
     * Registers components in the {@link Registry}; does nothing by default.
     */
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
