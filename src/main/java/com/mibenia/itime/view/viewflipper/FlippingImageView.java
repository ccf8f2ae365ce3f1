/*
 * Image view that spins its picture endlessly around its centre using RotateAnimation in Z mode,
 * one full turn per second with linear timing. createAnimation builds the animation only once the
 * view is attached, has a nonzero width and is visible. stopFlipping drops it on detach or when
 * the view is hidden. The flipping flag guards both paths, so repeated lifecycle callbacks neither
 * stack animations nor clear one twice.
 */
package com.mibenia.itime.view.viewflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class FlippingImageView extends ImageView {

    private RotateAnimation flipAnimation;
    /**
     * True while flipAnimation is set on the view; startFlipping does nothing while it is false.
     */
    private boolean flipping;

    public FlippingImageView(Context context) {
        super(context);
    }

    public FlippingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlippingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void stopFlipping() {
        if (flipping) {
            flipping = false;
            setAnimation(null);
            flipAnimation = null;
        }
    }

    private void createAnimation() {
        // The width must be known because the pivot is half the size, e.g. a 120x80 view turns
        // about (60, 40).
        if (!flipping && (getWidth() > 0) && (getVisibility() == VISIBLE)) {
            flipping = true;
            flipAnimation = new RotateAnimation(getWidth() / 2f, getHeight() / 2f, RotateAnimation.Mode.Z);
            flipAnimation.setDuration(1000);
            flipAnimation.setInterpolator(new LinearInterpolator());
            flipAnimation.setRepeatCount(Animation.INFINITE);
            flipAnimation.setRepeatMode(Animation.RESTART);
            setAnimation(flipAnimation);
        }
    }

    public void startFlipping() {
        if (flipping) {
            super.startAnimation(flipAnimation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFlipping();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers a view that was attached before layout gave it a width.
        if (w > 0) {
            createAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any other visibility, i.e. VISIBLE, tries to build the animation again.
        if ((visibility == INVISIBLE) || (visibility == GONE)) {
            stopFlipping();
        } else {
            createAnimation();
        }
    }
}
