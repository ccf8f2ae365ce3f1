package app.refresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Callback for a refresh, given the RefreshLayout it came from; set as the layout's load-more listener.
 */
public interface OnRefreshListener extends OnLoadMoreListener {
    void onRefresh(RefreshLayout model);

    @Override
    default void onLoadMore(RefreshLayout model) {
        onRefresh(model);
    }
}
