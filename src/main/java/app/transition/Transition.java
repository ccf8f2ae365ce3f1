package app.transition;

import android.graphics.drawable.Drawable;

/**
 * Animates a loaded resource into a Target.
 */
public interface Transition {
    /**
     * Returns true if an animation was run, and false otherwise.
     *
     * @param current The resource that was loaded for the target.
     * @param target The target the resource was loaded into.
     */
    boolean transition(Object current, Target target);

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
