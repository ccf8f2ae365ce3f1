/*
 * Builds Glide transitions that cross-fade a newly loaded drawable over the one already shown.
 * Resources served from the memory cache get NoTransition instead. The CrossFadeTransition is
 * created lazily on first use and then shared by every later build call on the same factory. The
 * Builder supplies the duration and crossFade flag.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class CrossFadeFactory implements TransitionFactory {
    private final int duration;
    private final boolean crossFade;
    private CrossFadeTransition transition;

    protected CrossFadeFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    private Transition getTransition() {
        if (transition == null) {
            transition = new CrossFadeTransition(duration, crossFade);
        }
        return transition;
    }

    @Override
    public Transition build(DataSource dataSource, boolean isFirstResource) {
        // A memory-cache hit is shown without animation; NoTransition returns false, so Glide sets
        // the resource itself.
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.getInstance();
        }

        return getTransition();
    }

    /**
     * A class for constructing different {@link app.transition.CrossFadeFactory}s.
     */
    public static class Builder {
        private final int duration;
        private boolean crossFade;

        public Builder() {
            // Defaults the duration to 300, which TransitionDrawable reads as milliseconds.
            this(300);
        }

        public Builder(int duration) {
            this.duration = duration;
        }


        /**
         * Returns a newly constructed
         * {@link app.transition.CrossFadeFactory}.
         */
        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, crossFade);
        }
    }
}
