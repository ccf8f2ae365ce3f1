package app.refresh;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import refreshlayout.RefreshController;

public interface OnStateChangedListener {
    /**
     * Reports each refresh state transition with both the old and new state.
     */
    void onStateChanged(RefreshController model, RefreshState oldState, RefreshState newState);
}
