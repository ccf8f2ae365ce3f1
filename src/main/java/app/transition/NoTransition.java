/*
 * Provides one shared transition that never animates, plus a factory that returns that same
 * instance for any data source.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public  class NoTransition implements Transition {
    static final NoTransition instance = new NoTransition();
    private static final TransitionFactory factory = new NoTransitionFactory();

    public static Transition getInstance() {
        return instance;
    }

    public static TransitionFactory getFactory() {
        return factory;
    }

    @Override
    public boolean transition(Object current, Target target) {
        // Returning false tells Glide the resource was not set here, so the caller puts it on the
        // view itself.
        return false;
    }

    public static class NoTransitionFactory implements TransitionFactory {
        @Override
        public Transition build(DataSource dataSource, boolean isFirstResource) {
            return instance;
        }
    }
}
