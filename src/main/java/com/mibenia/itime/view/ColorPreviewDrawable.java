package com.mibenia.itime.view;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * The colour swatch of the colour pickers: the given layers (the swatch shape) painted in one
 * colour.
 */
public class ColorPreviewDrawable extends LayerDrawable {

    public ColorPreviewDrawable(Drawable[] layers, int color) {
        super(layers);
        for (Drawable layer : layers) {
            layer.mutate();
        }
        setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
    }
}
