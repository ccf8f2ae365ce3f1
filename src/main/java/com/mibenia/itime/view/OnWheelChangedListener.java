package com.mibenia.itime.view;

/**
 * Hears a WheelView's current item change, by a drag or from code.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
