package com.obmetra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obmetra.a.R;

/**
 * Pull-to-refresh list that also shows a progress footer and asks for more rows at the end of the
 * list.
 */
public class PullAndLoadListView extends PullToRefreshListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// Used to keep track of whether or not we're currently loading;
	private boolean isLoadingMore = false;

	// This is the callback that will be used to notify the listener
	// that we need to load more elements
	private OnLoadMoreListener loadMoreListener;

	private RelativeLayout footerView;
	private ProgressBar progressBar;

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Uses the inflater of the parent class. It is called from each constructor after super, so
	 * that inflater is set up by then.
	 */
	public void initView(Context context) {
		footerView =
				(RelativeLayout) inflater.inflate(R.layout.load_more_footer, this, false);
		progressBar = (ProgressBar) footerView.findViewById(R.id.load_more_progressBar);
		addFooterView(footerView);
	}

	public void triggerLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		// Called first so the parent's pull-to-refresh handling sees every scroll event.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (loadMoreListener != null) {

			// All rows fit on screen: hide the spinner and never trigger a load.
			if (visibleItemCount == totalItemCount) {
				progressBar.setVisibility(View.GONE);
				return;
			}

			boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

			// A scroll state of 0 is SCROLL_STATE_IDLE, so loading only starts while the user is
			// scrolling.
			if(!isLoadingMore && loadMore && refreshState != 4 && currentScrollState != SCROLL_STATE_IDLE) {
				progressBar.setVisibility(View.VISIBLE);
				// Blocks repeat triggers until isLoadingMore is reset.
				isLoadingMore = true;
				triggerLoadMore();
			}
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** Called by the listener when its load has finished: hides the spinner and allows the next load. */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		progressBar.setVisibility(View.GONE);
	}

	public PullAndLoadListView(Context context) {
		super(context);
		initView(context);
	}

	public PullAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

}
