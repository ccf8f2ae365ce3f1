/*
 * Exposes a GifDrawable as a Glide resource sized by the drawable's own byte count. Recycling
 * stops the animation first. Initializing calls prepareToDraw on the first frame, so its bitmap is
 * prepared before it is drawn.
 */
package image.codec;

import app.glide.DrawableResource;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GifDrawableResource extends DrawableResource implements Initializable {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public int getSize() {
        return ((GifDrawable)this.drawable).getSize();
    }

    @Override
    public void recycle() {
        ((GifDrawable)this.drawable).stop();
        ((GifDrawable)this.drawable).recycle();
    }

    @Override
    public void initialize() {
        ((GifDrawable)this.drawable).getFirstFrame().prepareToDraw();
    }
}
