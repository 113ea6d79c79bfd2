/*
 * A ListView with a progress footer that asks a listener for more rows when the user scrolls to
 * the end. It registers itself as its own scroll listener and forwards each event to an optional
 * outside listener. It triggers onLoadMore once, then waits until onLoadComplete or
 * setIsLoadingMore(false) clears the flag. With haveMoreToLoad false, it shows an "end" toast
 * instead. A Paginator can be the listener and receives this view so it can report back.
 */
package com.obmetra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.member.Paginator;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    private RelativeLayout footerView;
    private ProgressBar progressBar;

    private boolean isLoadingMore = false;
    private boolean haveMoreToLoad = false;
    private OnLoadMoreListener loadMoreListener;

    private int scrollState;
    private OnScrollListener scrollListener;

    private LayoutInflater inflater;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Shared by all constructors. haveMoreToLoad starts true, and the footer is appended as the
     * list's last row, so ListView counts it in totalItemCount.
     */
    private void initView(Context context) {
        haveMoreToLoad = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView =
                (RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);

        addFooterView(footerView);
        // super is called because this class's own setOnScrollListener only stores an outside
        // listener and would not register the list with the view.
        super.setOnScrollListener(this);
    }

    public void triggerLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Same effect as setIsLoadingMore(false): clears the flag so the next end-of-list scroll can
     * load again, and hides the spinner.
     */
    public synchronized void onLoadComplete() {
        isLoadingMore = false;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

        String scrollListenerMsg = "onScroll(), mOnScrollListener " + scrollListener;
        String firstVisibleMsg = "firstVisibleItem = " + firstVisibleItem;
        String visibleCountMsg = "visibleItemCount = " + visibleItemCount;
        String totalCountMsg = "totalItemCount = " + totalItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreListener != null) {
            // When every row, footer included, is on screen, there is nothing to scroll, so the
            // spinner is hidden. Example: 4 rows plus the footer, all visible, gives 5 == 5.
            if (visibleItemCount == totalItemCount) {
                progressBar.setVisibility(View.GONE);
            }

            // True once the last row, which is the footer, comes into view. Example: first 20,
            // visible 8, total 28 gives true.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

            // The isLoadingMore guard stops repeated triggers while a load is pending. The
            // scroll-state check ignores onScroll calls made while the list is at rest.
            if (!isLoadingMore && loadMore && (scrollState != SCROLL_STATE_IDLE)) {
                if (haveMoreToLoad) {
                    progressBar.setVisibility(View.VISIBLE);

                    setIsLoadingMore(true);
                    triggerLoadMore();
                } else {
                    Toast.makeText(getContext(), "end", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Redraws all visible rows once scrolling stops.
            view.invalidateViews();
        }

        this.scrollState = scrollState;

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public synchronized void setHaveMoreToLoad(boolean haveMoreToLoad) {
        this.haveMoreToLoad = haveMoreToLoad;
    }

    /**
     * false hides the spinner; true only sets the flag, leaving visibility to onScroll.
     */
    public synchronized void setIsLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;

        if (!isLoadingMore) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Only stored; the list itself stays the registered listener and forwards events to this
        // one.
        this.scrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Gives the paginator this view first so it can call back, then uses it as the load listener.
     * The assignment requires Paginator to be an OnLoadMoreListener.
     */
    public void setOnLoadMoreListener(Paginator paginator) {
        paginator.setListView(this);
        this.loadMoreListener = paginator;
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

}
