/*
 * Every constructor runs init, which keeps a LayoutInflater for the context and registers the list
 * as its own scroll listener; from then on each scroll-state change is stored in
 * currentScrollState for subclasses to read.
 */
package com.obmetra.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView base of PullAndLoadListView: keeps the inflater, the refresh state (4 = refreshing) and
 * the last scroll state for its subclass.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	protected LayoutInflater inflater;
	protected int refreshState;
	protected int currentScrollState;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// ListView keeps one scroll listener, so a later setOnScrollListener call replaces this
		// one and currentScrollState stops updating.
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Holds one of the OnScrollListener SCROLL_STATE_* constants.
		currentScrollState = scrollState;
	}
}
