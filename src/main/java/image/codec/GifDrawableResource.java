package image.codec;

import app.glide.DrawableResource;

import com.bumptech.glide.load.engine.o_2;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * The drawable is always the GifDrawable passed in, and the casts below depend on that.
 */
public class GifDrawableResource extends DrawableResource implements o_2 {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class d() {
        return GifDrawable.class;
    }

    @Override
    public int c() {
        return ((GifDrawable)this.drawable).i();
    }

    /**
     * Playback is stopped before the further cleanup call.
     */
    @Override
    public void recycle() {
        ((GifDrawable)this.drawable).stop();
        ((GifDrawable)this.drawable).k();
    }

    @Override
    public void a() {
        ((GifDrawable)this.drawable).e().prepareToDraw();
    }
}
