/*
 * Tracks the next page to request and the last known page, turning load-more calls into loadPage
 * calls until the last page is passed. Example: after refresh loads page 1 and onPageLoaded(3)
 * runs, page is 2 and lastPage is 3; once page 3 has loaded, page is 4, and onLoadMore only ends
 * the loading state.
 */
package com.obmetra.android.member;

import com.obmetra.android.widget.LoadMoreListView;

public abstract class Paginator implements LoadMoreListView.OnLoadMoreListener {

    LoadMoreListView listView;

    private int page = 1;
    private int lastPage = 1;

    @Override
    public void onLoadMore() {
        if (page <= lastPage) {
            loadPage(page);
        } else {
            listView.onLoadComplete();
        }
    }

    public int getPage() {
        return page;
    }

    public abstract void loadPage(int page);


    public void reset() {
        page = 1;
        lastPage = 1;

    }

    public void onPageLoaded(int totalPage) {
        page += 1;
        lastPage = totalPage;
        listView.onLoadComplete();
    }

    public void refresh() {
        reset();
        onLoadMore();
    }

    public void setListView(LoadMoreListView listView) {
        this.listView = listView;
    }
}
