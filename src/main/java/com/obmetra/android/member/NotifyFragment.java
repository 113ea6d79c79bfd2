/*
 * Shows the member's notifications as a paged list and keeps it current. Each page request fetches
 * notifications. A successful LIST reply either prepends items or appends a page, then updates the
 * notify count, advances the paginator, requests member thumbnails and syncs. Thumbnails arrive
 * later through onThumbnailLoaded, and list clicks open the related blog post in the host
 * activity. While resumed the fragment is registered on the EventBus, so a posted Triple can
 * trigger another fetch.
 */
package com.obmetra.android.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.TabbedMainActivity;
import com.obmetra.service.BlogPostInfo;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.NotifyInfo;
import com.obmetra.service.NotifyResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.commons.lang3.StringUtils;

public class NotifyFragment extends BaseListFragment<NotifyInfo> {

    /**
     * Serializable so it can be stored in the fragment's argument Bundle; service is the path used
     * in page tracking.
     */
    public static class ServiceArgs implements Serializable {
        public String service;
    }

    private ServiceArgs args;

    @Override
    public void loadPage(int page) {
        loadNotifications();
    }


    @Override
    void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            args = new ServiceArgs();
            args.service = "json/member/ListingService";
        }
        // A ServiceArgs stored in the fragment arguments under this class's name replaces the
        // default set above. onActivityCreated needs args non-null to read args.service.
        ServiceArgs stored = getArguments() == null ? null : (ServiceArgs) getArguments().getSerializable(ServiceArgs.class.getName());
        if (stored != null)
            args = stored;
    }

    @Override
    public void onNotifyFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
        super.onNotifyFailure(statusCode, headers, throwable, errorResponse);
        // The base class handles the failure. Unless the fragment is already destroyed, the list
        // is only told that its load has finished.
        if (destroyed) return;
        getListView().onLoadComplete();
    }

    @Override
    public void onNotifySuccess(NotifyResponse response) {
        super.onNotifySuccess(response);
        if (destroyed) return;
        switch (response.getAction()) {
            case LIST:
                globalState.setNotifyCount(response.getNewCountTotal());
                // A positive listFromId puts the reply at the top in its own order, so a list [A,
                // B] with a reply [X, Y] becomes [X, Y, A, B], and a Triple(-1, 0, -1) is then
                // posted. Otherwise the items are appended as the next page.
                if (response.getListFromId() > 0) {
                    int i = 0;
                    for (NotifyInfo info : response.getNotifyInfos()) {
                        getAdapter().insert(info, i++);
                    }
                    de.greenrobot.event.EventBus.getDefault().post(new Triple(-1, 0, -1));
                } else {
                    getAdapter().addAll(response.getNotifyInfos());
                }
                getAdapter().notifyDataSetChanged();
                // Moves the paginator to the next page and records the total, which limits later
                // load-more requests.
                paginator.onPageLoaded(response.getPaging().getTotalPage());

                // Only members with a non-blank thumbnail URL are fetched; each result comes back
                // through onThumbnailLoaded.
                if (response.getNotifyInfos() != null) {
                    for (NotifyInfo info : response.getNotifyInfos()) {
                        if (StringUtils.isNotBlank(info.getMember().getPhotoTbUrl())) {
                            loadThumbnail(info.getMember());
                        }
                    }
                }
                syncNotifications();
                break;
        }
    }

    @Override
    public void onThumbnailLoaded(MemberInfo memberInfo, byte[] buffer) {
        super.onThumbnailLoaded(memberInfo, buffer);
        // Stores the bytes on the member it was given and redraws the list so rows can show the
        // picture.
        memberInfo.setPhotoTb(buffer);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<NotifyInfo> notices = new ArrayList<>();
        // The adapter starts empty, and setupAdapter asks for page 1 at once, so the first fetch
        // starts here.
        setupAdapter(new NotifyInfoAdapter(NotifyFragment.this, getActivity(), R.layout.notify_info_item, notices));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Clicks act only when the host is MainActivity or TabbedMainActivity. In any
                // other activity they do nothing.
                if (!(getActivity() instanceof MainActivity || getActivity() instanceof TabbedMainActivity)) return;
                // Positions at or past the adapter count are ignored, so getItem is never called
                // out of range.
                if (pos < getAdapter().getCount()) {
                    NotifyInfo notifyInfo = getAdapter().getItem(pos);
                    // LIKE opens the liked post by its own id, while POST_REPLY opens the parent
                    // of the reply's post; other types do nothing.
                    switch (notifyInfo.getType()) {
                        case LIKE:
                            BlogPostInfo postInfo = new BlogPostInfo();
                            postInfo.setId(notifyInfo.getLikeInfo().getBlogPostInfo().getId());
                            showBlogPost(postInfo);
                            de.greenrobot.event.EventBus.getDefault().post(new TextHolder("Like Event!"));
                            break;
                        case POST_REPLY:
                            postInfo = new BlogPostInfo();
                            postInfo.setId(notifyInfo.getPostReplyInfo().getBlogPostInfo().getParentId());
                            showBlogPost(postInfo);
                            de.greenrobot.event.EventBus.getDefault().post(new TextHolder("Post Reply Event!"));
                            break;
                    }
                }
            }
        });


        getListView().setDivider(
                getActivity().getResources()
                        .getDrawable(android.R.drawable.divider_horizontal_dark));

        // With the default arguments this tracks "/NotifyFragment/json/member/ListingService".
        globalState.trackPageView("/NotifyFragment/" + args.service);
    }


    /**
     * Relies on the click guard: any host that is not MainActivity is cast to TabbedMainActivity.
     */
    private void showBlogPost(BlogPostInfo postInfo) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBlogPost(postInfo);
        } else {
            ((TabbedMainActivity) getActivity()).showBlogPost(postInfo);
        }
    }

    /**
     * EventBus calls this for each posted Triple while the fragment is registered. With a positive
     * height, a non-empty list asks for notifications relative to the id of its first item, and an
     * empty list loads them afresh.
     */
    public void onEvent(Triple holder) {
        if (holder != null && holder.getHeight() > 0) {
            if (getAdapter().getCount() > 0) {
                listNotifications(getAdapter().getItem(0).getId());
            } else {
                loadNotifications();
            }
        }
    }

    /**
     * Pairs with the register call in onResume. greenrobot EventBus rejects registering the same
     * subscriber twice, so each resume needs a matching unregister here; paused is set first.
     */
    @Override
    public void onPause() {
        paused = true;
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        de.greenrobot.event.EventBus.getDefault().register(this);
    }
}
