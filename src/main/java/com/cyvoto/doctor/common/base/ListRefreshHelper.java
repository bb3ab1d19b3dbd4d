package com.cyvoto.doctor.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Pages a list shown in a RecyclerView inside a refresh layout. A pull down (or refresh()) asks
 * the PageLoadListener for the first page, a pull up or reaching the end asks for the page after
 * the last one loaded. The screen answers with onLoadSuccess or onLoadFailed; the helper then
 * fills the adapter's list, ends the refresh and allows loading more only while more pages exist.
 */
public class ListRefreshHelper implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Pages are numbered from 1, as the server counts them.
     */
    public static final int FIRST_PAGE = 1;

    public interface PageLoadListener {
        void onLoadPage(int page);
    }

    public RefreshLayout refreshLayout;
    /**
     * True while (and after) loading the first page; false for later pages. After onLoadSuccess
     * it says whether the page just loaded was the first.
     */
    public boolean isRefresh = true;

    private final RecyclerView.Adapter adapter;
    private PageLoadListener pageLoadListener;
    /**
     * The last page loaded; the next load-more asks for the one after it.
     */
    private int page = FIRST_PAGE;

    public ListRefreshHelper(Context context, RecyclerView recyclerView, RefreshLayout refreshLayout,
                             RecyclerView.Adapter adapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    /**
     * Reloads from the first page, showing the refresh. When a refresh or load is already running
     * the first page is asked for at once instead.
     */
    public void refresh() {
        if (!refreshLayout.autoRefresh()) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        isRefresh = true;
        loadPage(FIRST_PAGE);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        isRefresh = false;
        loadPage(page + 1);
    }

    private void loadPage(int pageNumber) {
        if (pageLoadListener != null) {
            pageLoadListener.onLoadPage(pageNumber);
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * One page arrived: the first page replaces what dst held, later pages are added after it.
     * dst is the list the adapter shows.
     */
    public void onLoadSuccess(int page, List dst, List src, boolean hasMore) {
        this.page = page;
        isRefresh = page <= FIRST_PAGE;
        if (isRefresh) {
            dst.clear();
        }
        if (src != null) {
            dst.addAll(src);
        }
        notifyDataChanged();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(hasMore);
    }

    /**
     * The whole list arrived in one reply (no paging).
     */
    public void onLoadSuccess(List dst, List src) {
        onLoadSuccess(FIRST_PAGE, dst, src, false);
    }

    /**
     * Ends the refresh or load; the list stays as it was and the next load-more asks for the same
     * page again.
     */
    public void onLoadFailed() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }
}
