package app.refresh;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnStateChangedListener {
    /**
     * Reports each refresh state transition with both the old and new state.
     */
    void onStateChanged(RefreshLayout model, RefreshState oldState, RefreshState newState);
}
