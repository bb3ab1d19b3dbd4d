// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// RefreshLayout is the interface a refresh layout hands to its listeners.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * Enables pulling up (and reaching the end of the list) to load more.
     */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Enables loading more as soon as the list is scrolled to its end, without a pull.
     */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /**
     * Starts a refresh as if the user had pulled; false when one is already running.
     */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
