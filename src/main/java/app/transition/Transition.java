package app.transition;

import android.graphics.drawable.Drawable;

/**
 * Animates a loaded resource into a Target.
 */
public interface Transition extends com.bumptech.glide.request.transition.Transition<Object> {
    /**
     * Returns true if an animation was run, and false otherwise.
     *
     * @param current The resource that was loaded for the target.
     * @param target The target the resource was loaded into.
     */
    boolean transition(Object current, Target target);

    /**
     * Glide's entry: runs this transition on the view that Glide hands in.
     */
    @Override
    default boolean transition(Object current, ViewAdapter adapter) {
        return transition(current, new Target() {
            @Override
            public Drawable getCurrentDrawable() {
                return adapter.getCurrentDrawable();
            }

            @Override
            public void setDrawable(Drawable resource) {
                adapter.setDrawable(resource);
            }
        });
    }

    /**
     * Target that a transition reads its current drawable from and sets the new one on.
     */
    interface Target {

        /**
         * Returns the drawable currently shown, or null.
         */
        Drawable getCurrentDrawable();

        /**
         * Sets the view's resource to the given resource during a transition.
         *
         * @param resource The new Drawable to set on the view.
         */
        void setDrawable(Drawable resource);
    }
}
