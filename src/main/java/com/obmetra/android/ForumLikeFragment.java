/*
 * Shows the likes of one forum post as a list that grows page by page. An EndlessScrollListener
 * attached to the RecyclerView calls loadPage, which sends a like-list request tagged with the
 * next value of pageCounter and marks loading. onForumSuccess appends each accepted page, updates
 * the listener's paging and clears the loading and refresh state. A swipe refresh, or a
 * ForumEventListener event received from EventBus between onStart and onStop, calls
 * reloadFirstPage. That empties the list and drops responses to requests sent before the reload.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.member.ForumEventListener;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.android.widget.EndlessScrollListener;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.forum.ForumLikePostInfo;
import com.obmetra.service.forum.ForumPostInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * A fragment listing the likes of a forum post, loaded page by page.
 */
public class ForumLikeFragment extends SocialFragment implements ForumLikeAdapter.ForumLikeClickListener {
    /**
     * args must already have been read in onCreate. pageCounter is passed and then incremented:
     * with pageCounter at 3 this request is tagged 3 and the next one gets 4. Loading stays set
     * until a success or a failure clears it.
     */
    public void loadPage(int page) {
        String message = "load: page = " + page;
        listForumPostLikes(pageCounter++, page, args.forumPostInfo.getId());
        scrollListener.setLoading(true);
    }

    public enum LikeMode {
        SHOW_FORUM_THREAD,
        MY_THREADS
    }

    /**
     * Passed from ForumLikeActivity through the fragment arguments under extraKey.
     */
    public static class LikeArgs implements Serializable {
        public final static String extraKey = LikeArgs.class.getSimpleName();
        public ForumPostInfo forumPostInfo;
        public LikeMode mode;
    }

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int columnCount = 1;
    private DividerItemDecoration itemDecoration;
    private ForumLikeAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    int pageCounter = 0;
    /**
     * Id of the first request sent after the latest reload; list responses to older requests are
     * dropped.
     */
    int reloadRequestId = 0;
    private ArrayList<ForumLikePostInfo> likes;
    private LikeArgs args;

    public void openProfile(int memberId) {
        MemberProfileActivity.startByMemberId(getActivity(), memberId);
    }

    public void reloadFirstPage() {
        scrollListener.reset();
        // pageCounter is the id the next request will get. After requests 0 to 4 it is 5, so a
        // late answer to request 4 is dropped and the reload's own request 5 is kept.
        reloadRequestId = pageCounter;
        likes.clear();
        adapter.notifyDataSetChanged();
        // The list is emptied and the adapter notified before the reload request goes out, so the
        // old rows are gone while the new page loads.
        scrollListener.loadNextPage();
    }

    @Override
    public void onForumFailure(int statusCode, Header[] headers, Throwable responseBody, String content) {
        super.onForumFailure(statusCode, headers, responseBody, content);
        // Clearing the loading flag lets the scroll listener ask for a page again, and the swipe
        // spinner is stopped as well.
        scrollListener.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onForumSuccess(ForumAPIResponse response) {
        super.onForumSuccess(response);

        // Only LIST_LIKES responses change this list; any other action is ignored.
        switch (response.getAction()) {
            case LIST_LIKES:
                if (response.getRequestId() < reloadRequestId) {
                    break;
                }
                int prevSize = likes.size();
                likes.addAll(response.getLikeInfos());
                // Only the new rows are announced, starting at the old size: 20 rows plus a page
                // of 10 inserts positions 20 to 29.
                adapter.notifyItemRangeInserted(prevSize, response.getLikeInfos().size());

                scrollListener.setPageCount(response.getPaging().getTotalPage());
                // A page number of -1 leaves the listener's current page as it was.
                if (response.getPaging().getPageNum() != -1) {
                    scrollListener.setCurrentPage(response.getPaging().getPageNum());
                }

                scrollListener.setLoading(false);
                refreshLayout.setRefreshing(false);
                String message = "onForumAPISuccess: page = " + response.getPaging().getPageNum() +
                        ", Total = " + response.getPaging().getTotalPage();

                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested through the scroll listener, the same way reloadFirstPage
        // does it.
        scrollListener.loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // get returns the Serializable that ForumLikeActivity stored under the same key.
            args = (LikeArgs) getArguments().get(LikeArgs.extraKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forumthread_list, container, false);

        View recyclerView = view.findViewById(R.id.list);

        // Set the adapter
        if (recyclerView instanceof RecyclerView) {
            Context context = recyclerView.getContext();
            RecyclerView thisRecyclerView = (RecyclerView) recyclerView;
            if (columnCount <= 1) {
                thisRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                thisRecyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }

            // The adapter keeps this list, so later changes go through likes and are then
            // announced to the adapter.
            likes = new ArrayList<>();
            thisRecyclerView.setAdapter(adapter = new ForumLikeAdapter(this, likes, this, new MemberActionListener() {
                @Override
                public void onMemberClick(int memberId) {
                    openProfile(memberId);
                }
            }));
            thisRecyclerView.setNestedScrollingEnabled(true);
            thisRecyclerView.addItemDecoration(itemDecoration = new DividerItemDecoration(thisRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL));
            thisRecyclerView.addOnScrollListener(scrollListener);
        }

        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        return view;
    }

    public ForumLikeFragment() {
    }

    /**
     * Built with the fragment, so it exists before onCreateView attaches it and before
     * onActivityCreated starts loading.
     */
    EndlessScrollListener scrollListener =
            new EndlessScrollListener(new EndlessScrollListener.PageLoadListener() {
                @Override
                public void onLoadMore(int page) {
                    loadPage(page);
                }
            });

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limit event delivery to the time the
        // fragment is started, and leave no registration behind once it stops.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A thread or post was composed in the host activity: the list is loaded again.
     */
    public void onEvent(ForumEventListener event) {
        reloadFirstPage();
    }

    @Override
    public void onLikeClick(ForumLikePostInfo like) {

    }
}
