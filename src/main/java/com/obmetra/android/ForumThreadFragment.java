/*
 * Shows a pageable, swipe-refreshable list of forum threads, either those of one category or those
 * started by the signed-in member, as chosen by ForumThreadArgs.mode. EndlessScrollListener's
 * onLoadMore calls loadPage, which sends a list request tagged with the next loadCount value.
 * onForumSuccess appends the returned threads to the list shared with the adapter and updates
 * paging. refresh empties the list and sets refreshRequestId so replies to older requests are
 * ignored. Thread taps open the thread's posts in ForumPostActivity, like taps send a like
 * request, and a forum event from the host activity triggers a refresh.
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

import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.member.ForumEventListener;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.android.widget.EndlessScrollListener;
import com.obmetra.service.forum.ForumAPIResponse;
import com.obmetra.service.forum.ForumCategoryInfo;
import com.obmetra.service.forum.ForumThreadInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * A fragment representing a list of Items.
 */
public class ForumThreadFragment extends SocialFragment implements ForumThreadAdapter.ForumThreadClickListener {

    private int columnCount = 1;
    /**
     * Next request id; list and like requests each take its value and increment it.
     */
    int loadCount = 0;
    /**
     * Id of the first request sent after the latest refresh; list responses to older requests are
     * dropped.
     */
    int refreshRequestId = 0;
    ForumThreadAdapter adapter;
    EndlessScrollListener scrollListener = new EndlessScrollListener(new EndlessScrollListener.PageLoadListener() {
        @Override
        public void onLoadMore(int page) {
            loadPage(page);
        }
    });
    private DividerItemDecoration divider;
    /**
     * Built anew in each onCreateView and handed to the adapter there, so it is null until the
     * view exists.
     */
    private ArrayList<ForumThreadInfo> threads;
    SwipeRefreshLayout swipeRefresh;

    /**
     * setLoading(true) marks a page request in flight until onForumFailure or a list reply clears
     * it.
     */
    public void loadPage(int page) {

        String msg = "load: page = " + page;
        switch (args.mode) {
            case MY_THREADS: {
                listMemberForumThreads(loadCount++, page, globalState.getMemberId());
                break;
            }

            case SHOW_FORUM_THREAD: {
                listForumThreads(loadCount++, page, args.forumCategoryInfo.getId());
                break;
            }
        }
        scrollListener.setLoading(true);
    }

    private ForumThreadArgs args;

    /**
     * Reached from member taps in the adapter; it opens any member's profile, the signed-in
     * member's included.
     */
    public void openProfile(int memberId) {
        MemberProfileActivity.startByMemberId(getActivity(), memberId);
    }

    /**
     * Example: with loadCount at 7, refreshRequestId becomes 7, so a late reply to request 6
     * compares 6 < 7 and is skipped rather than refilling the just emptied list.
     */
    public void refresh() {

        scrollListener.reset();
        refreshRequestId = loadCount;
        threads.clear();
        adapter.notifyDataSetChanged();
        scrollListener.loadNextPage();
    }

    @Override
    public void onForumFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {
        super.onForumFailure(statusCode, headers, throwable, responseString);
        // Clearing the flag and spinner lets the user scroll or pull again to retry.
        scrollListener.setLoading(false);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onForumSuccess(ForumAPIResponse response) {
        super.onForumSuccess(response);

        switch (response.getAction()) {
            // This empty case falls through into LIST_THREAD_WITH_FILTER, so both actions are
            // handled by the code below.
            case LIST_THREAD: {

            }
            case LIST_THREAD_WITH_FILTER: {
                if (response.getRequestId() < refreshRequestId) {
                    break;
                }

                // Rows go after the current end; with 15 threads held and 15 returned, positions
                // 15 to 29 are announced as inserted.
                int curSize = threads.size();
                threads.addAll(response.getThreadInfos());
                adapter.notifyItemRangeInserted(curSize, response.getThreadInfos().size());
                scrollListener.setPageCount(response.getPaging().getTotalPage());

                // A page number of -1 is not passed on, so the scroll listener keeps its current
                // page.
                if (response.getPaging()
                            .getPageNum() != -1) {
                    scrollListener.setCurrentPage(response.getPaging().getPageNum());
                }
                // Clears the in-flight flag and spinner once rows and paging are in place.
                scrollListener.setLoading(false);
                swipeRefresh.setRefreshing(false);

                String msg = "onForumAPISuccess: page = " + response.getPaging().getPageNum() + ", Total = " + response
                        .getPaging()
                        .getTotalPage();
                break;
            }
            case LIKE: {
                Snackbar.make(getView(), "Like success", Snackbar.LENGTH_LONG).show();

                // Nothing is updated unless the reply carries a post with its thread.
                if (response.getPostInfos() == null || response.getPostInfos().size() == 0 || response.getPostInfos().get(0).getThread() == null) {
                    return;
                }
                // Threads are matched by the id of the liked post's thread; each match takes that
                // thread's like count from the reply and is marked liked.
                for (int i = 0; i < threads.size(); i++) {
                    ForumThreadInfo threadInfo = threads.get(i);
                    if (threadInfo.getId() == response.getPostInfos().get(0).getThread().getId()) {
                        threadInfo.setLikeCount(response.getPostInfos().get(0).getThread().getLikeCount());
                        threadInfo.setLiked(true);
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
    public ForumThreadFragment() {
    }

    @Override
    public void onThreadClick(ForumThreadInfo threadInfo) {
        // The intent keeps the default SHOW_FORUM_THREAD mode, so the thread's posts are listed.
        getActivity().startActivity(ForumPostActivity.newIntentForThread(getActivity(), threadInfo));
    }

    @Override
    public void onLikeClick(ForumThreadInfo threadInfo) {
        // Likes go only to threads by other members or with no author info; the signed-in member's
        // own threads are skipped without notice.
        if (threadInfo.getBriefUserInfo() == null || threadInfo.getBriefUserInfo()
                      .getId() != globalState.getMemberId()) {
            likeForumThread(loadCount++, threadInfo.getId());
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page is requested only now, because replies update the adapter and swipe
        // layout created in onCreateView.
        scrollListener.loadNextPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // ForumThreadActivity puts no column-count entry, so getInt returns 0 and a
            // single-column linear layout is used.
            columnCount = getArguments().getInt("column-count");
            args = (ForumThreadArgs) getArguments().get(ForumThreadArgs.argsKey);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_forumthread_list, container, false);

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

            // A new list is made on each view creation, so rows loaded before the view was
            // destroyed are dropped, and paging starts again from the first page.
            threads = new ArrayList<>();
            scrollListener.reset();
            adapter = new ForumThreadAdapter(this, threads, this, new MemberActionListener() {
                @Override
                public void onMemberClick(int memberId) {
                    openProfile(memberId);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.addItemDecoration(divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.HORIZONTAL));
            recyclerView.addOnScrollListener(scrollListener);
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
        // Events arrive only between onStart and onStop.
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
        // The event's contents are not read; any forum event reloads the whole list.
        refresh();
    }


    public enum ThreadListMode {
        SHOW_FORUM_THREAD,
        MY_THREADS
    }

    /**
     * forumCategoryInfo is needed in SHOW_FORUM_THREAD mode, where loadPage reads its id and the
     * host activity reads its name.
     */
    public static class ForumThreadArgs implements Serializable {
        public static final String argsKey = ForumThreadArgs.class.getSimpleName();
        public ThreadListMode mode;
        public ForumCategoryInfo forumCategoryInfo;
    }
}
