/*
 * Asks a PageLoadListener for the next page when a RecyclerView scrolls within three items of its
 * end. A loading flag blocks further requests until the caller clears it. The caller owns the
 * paging state: after each load it sets the current page and page count and calls
 * setLoading(false). A page count of -1 means there is no known last page.
 */
package com.obmetra.android.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private PageLoadListener listener;

    private boolean loading;

    /**
     * The last page the caller reported as loaded; each request asks for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * 0 means unknown, as after reset, and -1 means unlimited. Any other value is the last page
     * number.
     */
    private int pageCount = 0;
    private int visibleThreshold = 3;

    public EndlessScrollListener(PageLoadListener listener) {
        this.listener = listener;
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires a LinearLayoutManager or a subclass of it; any other layout manager
        // throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        String message = "onScrolled: totalItemCount = " + totalItemCount + ", lastVisibleItem = " + lastVisibleItem;

        // Example: with 20 items and last visible position 17, 17 + 3 = 20 >= 20, so a load
        // starts.
        if (!loading && (lastVisibleItem + visibleThreshold) >= totalItemCount) {
            // While pageCount is 0 this never passes, so the first page after reset has to come
            // from loadNextPage.
            if (listener != null && (currentPage < pageCount || pageCount == -1)) {
                loading = true;
                listener.onLoadMore(currentPage + 1);
            }
        }
    }

    public void loadNextPage() {
        // Unlike onScrolled, this ignores the loading flag and also fires when pageCount is 0, so
        // it can start the first load.
        if (pageCount == 0 || pageCount == -1 || currentPage < pageCount) {
            loading = true;
            listener.onLoadMore(currentPage + 1);
        }
    }

    public void reset() {
        currentPage = 0;
        pageCount = 0;
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public interface PageLoadListener {
        /**
         * @param page the next page to be loaded
         */
        void onLoadMore(int page);
    }
}
