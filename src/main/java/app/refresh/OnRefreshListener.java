package app.refresh;

import refreshlayout.RefreshController;

/**
 * Callback for a refresh, given the RefreshController it came from.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshController model);
}
