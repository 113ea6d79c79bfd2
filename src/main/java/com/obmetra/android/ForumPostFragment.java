/*
 * Shows a pageable, swipe-refreshable list of forum posts, either one thread's posts or those
 * written by the signed-in member, as chosen by ForumPostArgs.mode. EndlessScrollListener's
 * onLoadMore calls loadPage, which sends a list request tagged with the next loadCount value.
 * onForumSuccess appends the returned posts to the list shared with the adapter, fills the header
 * with the first post of the first returned thread, and updates paging. refresh empties the list
 * and raises refreshRequestId so late replies to older requests are dropped. Post, like and member
 * taps come back through the adapter's listeners, and an EventBus event from the host activity
 * triggers a refresh.
 */
package com.obmetra.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.member.ForumEventListener;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.android.widget.EndlessScrollListener;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.forum.ForumPostInfo;
import com.obmetra.service.forum.ForumThreadInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * A fragment representing a list of Items.
 */
public class ForumPostFragment extends SocialFragment implements ForumPostAdapter.ForumPostClickListener {

    /**
     * Decides which list request loadPage sends and how post and like taps are handled.
     */
    public enum ForumPostMode {
        SHOW_FORUM_THREAD,
        MY_POSTS
    }

    /**
     * Travels from ForumPostActivity through the fragment's arguments bundle; forumThreadInfo is
     * needed only in SHOW_FORUM_THREAD mode, where loadPage reads its category id and thread id.
     */
    public static class ForumPostArgs implements Serializable {
        public static final String argsKey = ForumPostArgs.class.getSimpleName();
        public ForumPostMode mode = ForumPostMode.SHOW_FORUM_THREAD;
        public ForumThreadInfo forumThreadInfo;
    }

    private int columnCount = 1;
    private ForumPostAdapter adapter;
    /**
     * Next request id; every list and like request takes its current value and increments it.
     */
    int loadCount = 0;
    /**
     * Id of the first request sent after the latest refresh; list responses to older requests are
     * dropped.
     */
    int refreshRequestId = 0;
    /**
     * This same list instance is handed to the adapter in onCreateView, so adds and clears here
     * change what the adapter shows once it is notified.
     */
    ArrayList<ForumPostInfo> posts = new ArrayList<>();

    EndlessScrollListener scrollListener = new EndlessScrollListener(new EndlessScrollListener.PageLoadListener() {
        @Override
        public void onLoadMore(int page) {
            loadPage(page);
        }
    });
    SwipeRefreshLayout swipeRefresh;
    private ForumPostArgs args;

    /**
     * setLoading(true) marks a request in flight until onForumSuccess or onForumFailure clears it.
     */
    public void loadPage(int page) {
        String msg = "load: page = " + page;
        switch (args.mode) {
            case MY_POSTS: {
                listMemberForumPosts(loadCount++, page, globalState.getMemberId());

                break;
            }

            case SHOW_FORUM_THREAD: {
                listForumPosts(loadCount++, page, args.forumThreadInfo.getForumCategoryId(), args.forumThreadInfo.getId());
                break;
            }
        }
        scrollListener.setLoading(true);
    }

    RecyclerViewHeader header;
    ForumPostAdapter.ForumPostViewHolder headerHelper;

    /**
     * Example: after requests 0 to 4, loadCount is 5, so refreshRequestId becomes 5 and the next
     * request sent gets id 5; a late reply to request 4 then has 4 < 5 and is ignored instead of
     * appending old rows to the emptied list.
     */
    public void refresh() {
        scrollListener.reset();
        refreshRequestId = loadCount;
        posts.clear();
        adapter.notifyDataSetChanged();
        scrollListener.loadNextPage();
    }

    public void showPostInThread(ForumPostInfo forumPostInfo, ForumThreadInfo forumThreadInfo) {

        // The header is bound through the same view holder type the adapter uses for rows.
        headerHelper.bind(forumPostInfo, forumThreadInfo.getSubject(), ForumPostMode.SHOW_FORUM_THREAD);
    }

    /**
     * Clearing the in-flight flag and the swipe spinner lets the user scroll or pull again to
     * retry.
     */
    @Override
    public void onForumFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {
        super.onForumFailure(statusCode, headers, throwable, responseString);
        scrollListener.setLoading(false);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onForumSuccess(ForumAPIResponse response) {
        super.onForumSuccess(response);
        scrollListener.setLoading(false);
        swipeRefresh.setRefreshing(false);
        switch (response.getAction()) {
            case LIST_POST:
            case LIST_POST_WITH_FILTER: {
                // Reply to a request sent before the latest refresh.
                if (response.getRequestId() < refreshRequestId) {
                    break;
                }
                // The header shows the first post of the first returned thread when one exists and
                // is hidden otherwise.
                boolean hasHeader = false;
                if (response.getThreadInfos() != null && response.getThreadInfos().size() > 0 && response
                        .getThreadInfos()
                        .get(0)
                        .getPostInfos()
                        .size() > 0) {
                    hasHeader = true;
                    ForumPostInfo postInfo = response.getThreadInfos()
                                                     .get(0)
                                                     .getPostInfos()
                                                     .get(0);
                    showPostInThread(postInfo, response.getThreadInfos().get(0));
                    showViews(header);
                }
                if (!hasHeader) {
                    hideViews(header);
                }
                // New rows go after the current end; with 20 posts held and 10 returned, positions
                // 20 to 29 are announced as inserted.
                int curSize = posts.size();
                posts.addAll(response.getPostInfos());
                adapter.notifyItemRangeInserted(curSize, response.getPostInfos().size());
                scrollListener.setPageCount(response.getPaging().getTotalPage());
                scrollListener.setCurrentPage(response.getPaging().getPageNum());

                break;
            }
            case LIKE: {
                Snackbar.make(getView(), "Like success", Snackbar.LENGTH_LONG).show();

                // Nothing is updated unless the reply carries a post that has a thread.
                if (response.getPostInfos() == null || response.getPostInfos().size() == 0 || response.getPostInfos().get(0).getThread() == null) {
                    return;
                }
                // Every held post with the liked post's id takes the server's like count and is
                // marked liked.
                for (int i = 0; i < posts.size(); i++) {
                    ForumPostInfo postInfo = posts.get(i);
                    if (postInfo.getId() == response.getPostInfos().get(0).getId()) {
                        postInfo.setLikeCount(response.getPostInfos().get(0).getLikeCount());
                        postInfo.setLiked(true);
                        adapter.notifyItemChanged(i);
                    }
                }

                break;
            }
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the fragment (e.g. upon screen orientation
     * changes).
     */
    public ForumPostFragment() {
    }

    MemberActionListener profileClickListener = new MemberActionListener() {
        @Override
        public void onMemberClick(int memberId) {

            // memberId is compared with the signed-in member's id, so tapping one's own name opens
            // nothing.
            if (memberId != globalState.getMemberId()) {

                MemberProfileActivity.startByMemberId(getActivity(), memberId);
            }
        }
    };

    /**
     * Only the member's own list reacts, opening the tapped post's thread in a new
     * ForumPostActivity; in thread mode a tap does nothing here.
     */
    @Override
    public void onPostClick(ForumPostInfo post) {
        String msg = "onListFragmentInteraction: item = " + post.getId() + ", content = " + post.getContent();
        switch (args.mode) {
            case MY_POSTS: {

                if (post.getThread() != null) {
                    startActivity(ForumPostActivity.newIntentForThread(getActivity(), post.getThread()));
                }
                break;
            }
        }
    }

    @Override
    public void onLikeClick(ForumPostInfo post) {
        switch (args.mode) {
            case SHOW_FORUM_THREAD: {

                // Likes are sent for posts by other members or with no author info; the signed-in
                // member's own posts are skipped without notice.
                if (post.getBriefMemberInfo() == null || post.getBriefMemberInfo().getId() != globalState.getMemberId()) {
                    likeForumPost(loadCount++, post.getId());
                }
                break;
            }
            case MY_POSTS: {


                // In the member's own list the like button opens ForumLikeActivity for that post
                // instead of sending a like.
                Intent intent = ForumLikeActivity.newIntent(getActivity(), post);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only now, because the replies update the adapter and swipe
        // layout created in onCreateView.
        scrollListener.loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // ForumPostActivity puts no column-count entry, so getInt returns 0 and onCreateView
            // picks a single-column linear layout.
            columnCount = getArguments().getInt("column-count");
            args = (ForumPostArgs) getArguments().get(ForumPostArgs.argsKey);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_forumpost_list, container, false);

        // Set the adapter
        View rView = view.findViewById(R.id.list);
        if (rView instanceof RecyclerView) {
            Context context = rView.getContext();
            RecyclerView recyclerView = (RecyclerView) rView;
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }


            // The adapter gets the mode, reports post and like taps to this fragment, and reports
            // member taps to profileClickListener.
            adapter = new ForumPostAdapter(this, posts, args.mode,this,profileClickListener);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(scrollListener);

            // The header sits above the list and is filled through headerHelper; it stays hidden
            // until a list reply carries a first post.
            header = view.findViewById(R.id.header);
            header.attachTo(recyclerView);
            headerHelper = new ForumPostAdapter.ForumPostViewHolder(header);
            hideViews(header);
        }


        // swipe container
        swipeRefresh = view.findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so onEvent runs only while the fragment
        // is started.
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
        // The event's type and response are not read; any forum event reloads the whole list.
        refresh();
    }
}
