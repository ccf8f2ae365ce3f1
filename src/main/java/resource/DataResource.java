/*
 * A Glide Resource wrapping one object that Preconditions makes non-null, so get never returns
 * null. It reports a size of 1, returns the object's runtime class, and does nothing on recycle.
 */
package resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public abstract class DataResource implements Resource {
    protected final Object data;

    public DataResource(Object data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class getResourceClass() {
        return this.data.getClass();
    }

    @Override
    public final Object get() {
        return this.data;
    }

    @Override
    public void recycle() {
    }
}
