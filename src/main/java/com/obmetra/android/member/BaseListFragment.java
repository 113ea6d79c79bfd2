/*
 * Base fragment for paged lists: it inflates a load-more list layout, binds an ArrayAdapter to the
 * injected list view, and wires a Paginator that forwards page requests to the subclass's
 * loadPage. Subclasses read their arguments in onCreate through readArguments. They must call
 * setupAdapter once the view is injected, and that call requests page 1 at once; refresh empties
 * the adapter and starts again from page 1.
 */
package com.obmetra.android.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.widget.LoadMoreListView;

import roboguice.inject.InjectView;

public abstract class BaseListFragment<T> extends SocialFragment {


    public ArrayAdapter<T> getAdapter() {
        return adapter;
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    public abstract void loadPage(int page);

    @InjectView(R.id.loadMoreList)
    private LoadMoreListView listView;

    Paginator paginator;

    private ArrayAdapter<T> adapter;

    /**
     * Must run after the view exists, because listView is injected from the inflated layout.
     * paginator stays null until this runs, so refresh cannot be used before it.
     */
    void setupAdapter(ArrayAdapter<T> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        paginator = new Paginator() {
            @Override
            public void loadPage(int page) {
                BaseListFragment.this.loadPage(page);
            }
        };
        listView.setOnLoadMoreListener(paginator);
        paginator.refresh();
    }

    public void refresh() {
        adapter.clear();
        paginator.refresh();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.load_more_list, container, false);
    }

    void readArguments(Bundle savedInstanceState) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }


}
