/*
 * Forwards the dismissal of the sub-type selection dialog to the owning TypeRecordPicker's
 * completion listener.
 */
package com.mibenia.itime.utils;

import callback.DismissListener;

/**
 * Attached only when the picker has a listener, so onDismiss never runs with a null listener.
 */
class SubTypeDismissListener implements DismissListener {

    final TypeRecordPicker picker;

    SubTypeDismissListener(TypeRecordPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onDismiss() {
        picker.listener.onComplete();
    }
}
