package com.mibenia.itime.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.res.StyleableIds;

/**
 * Holds the corner radius of a rounded view, read from its rv_radius attribute, and redraws the
 * view when the radius changes.
 */
public class RadiusViewHelper {

    private final View view;
    private float radius;

    public RadiusViewHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.RadiusTextView);
        radius = t.getDimension(StyleableIds.RadiusTextView_rv_radius, 0);
        t.recycle();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        view.invalidate();
    }
}
