/*
 * Animates the swap from the target's current drawable to a new one by setting a single two-layer
 * TransitionDrawable on the target.
 */
package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition {
    private final int duration;
    private final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Object current, Target target) {
        // The cast throws ClassCastException if the resource handed in is not a Drawable.
        Drawable drawable = (Drawable)current;
        return applyCrossFade(drawable, target);
    }

    public boolean applyCrossFade(Drawable drawable, Target target) {
        Drawable current = target.getCurrentDrawable();
        // Without a current drawable, fade in from a transparent one
        if (current == null) {
            current = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { current, drawable });
        // With crossFade true, the old layer fades out as the new one fades in. With false, the
        // new layer fades in over the old one, which stays fully opaque.
        transitionDrawable.setCrossFadeEnabled(crossFade);
        transitionDrawable.startTransition(duration);

        target.setDrawable(transitionDrawable);
        // Returning true tells Glide this transition has already put the new resource on the view.
        return true;
    }
}
