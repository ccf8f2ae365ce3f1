package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory extends com.bumptech.glide.request.transition.TransitionFactory<Object> {
    /**
     * Returns a transition that will perform the desired animation.
     *
     * @param dataSource The data source of the resource that will be loaded into the target.
     */
    Transition build(DataSource dataSource, boolean isFirstResource);
}
