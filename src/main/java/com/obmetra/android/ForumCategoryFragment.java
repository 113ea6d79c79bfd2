/*
 * Lists the forum categories in a RecyclerView and opens the thread list of a clicked category.
 * The first request goes out from onActivityCreated. A successful response replaces the whole
 * list, which the adapter holds by reference, so the list is changed in place and never
 * reassigned. The column count in the arguments picks a single-column list or a grid.
 */
package com.obmetra.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.forum.ForumCategoryInfo;

import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;

/**
 * A fragment listing the forum categories; a click opens the threads of that category.
 */
public class ForumCategoryFragment extends SocialFragment implements ForumCategoryAdapter.ForumCategoryClickListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;
    private DividerItemDecoration itemDecoration;
    ForumCategoryAdapter adapter;

    /**
     * pageCounter is passed as the first argument of the category request and then incremented, so
     * a first call passes 0 and a second call passes 1.
     */
    int pageCounter = 0;
    int currentPage = 0;
    ArrayList<ForumCategoryInfo> categories = new ArrayList<>();

    public ForumCategoryFragment() {
    }

    @Override
    public void onForumSuccess(ForumAPIResponse response) {
        super.onForumSuccess(response);
        // A response without category data leaves the shown list as it is.
        if (response.getCategoryInfos() == null) return;

        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list object.
        categories.clear();
        categories.addAll(response.getCategoryInfos());
        adapter.notifyDataSetChanged();

        for (ForumCategoryInfo categoryInfo : categories) {
            StringUtils.isNotBlank(
                categoryInfo.getImagePath()
            );
        }
    }

    @Override
    public void onCategoryClick(ForumCategoryInfo category) {
        getActivity().startActivity(ForumThreadActivity.newIntentForCategory(getActivity(), category));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (currentPage == 0) {
            // While currentPage is 0, each run of onActivityCreated sends a new request.
            listForumCategories(pageCounter++, currentPage);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no column-count entry, getInt returns 0, which onCreateView treats like 1 and
            // shows a single-column linear list.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forumcategory_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A count of one or less gives a vertical list; a count of 3, for example, gives a
            // grid of three columns.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            recyclerView.setAdapter(adapter = new ForumCategoryAdapter(this, categories, this));

            // Keeps up to 10 off-screen item views ready for reuse before they go back to the
            // shared pool.
            recyclerView.setItemViewCacheSize(10);
            recyclerView.addItemDecoration(itemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL));
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
