package com.mibenia.itime.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Hears a WheelSurfView spin: before it starts (with the pointer image), on each frame, and at
 * the end with the 1-based position and the name of the prize the pointer stopped on.
 */
public interface WheelRotateListener {
    void onRotateBefore(ImageView outImageView);

    void onRotating(ValueAnimator animation);

    void onRotateEnd(int position, String prize);
}
