/*
 * Lists the members who liked a blog post, one page at a time, through the shared list-fragment
 * base. readArguments takes LikesArgs from the arguments bundle, and loadPage requests that post's
 * likes by id. On a listing response, page one reveals the like-count header, thumbnails are
 * requested for members that have a thumbnail URL, the likes are appended to the adapter, and the
 * paginator gets the total page count. A reply action triggers refresh instead, and each loaded
 * thumbnail is stored on its member before the list is redrawn.
 */
package com.obmetra.android.member;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.service.BlogPostAPIRequest;
import com.obmetra.service.BlogPostAPIResponse;
import com.obmetra.service.BlogPostInfo;
import com.obmetra.service.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.commons.lang3.StringUtils;

public class LikesFragment extends BaseListFragment<MemberInfo> {
    static final String TAG = LikesFragment.class.getSimpleName();

    public static class LikesArgs implements Serializable {
        public BlogPostInfo blogPostInfo;
    }
    private LikesArgs params;

    @Override
    public void loadPage(int page) {
        this.listBlogPostLikes(page, this.params.blogPostInfo.getId());
    }

    /**
     * The args read from the bundle under LikesArgs' full name replace any object created just
     * above, so the bundle must hold them.
     */
    @Override
    void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            this.params = new LikesArgs();
        }
        this.params = (LikesArgs) this.getArguments().getSerializable(LikesArgs.class.getName());
    }

    ViewGroup replyHeader;
    TextView replyCountView;

    /**
     * The base handler runs first. If the fragment is already destroyed nothing else is touched;
     * otherwise the list's loading state is ended.
     */
    @Override
    public void onBlogPostFailure(int statusCode, Header[] headers, Throwable error, String string) {
        super.onBlogPostFailure(statusCode, headers, error, string);

        if (destroyed) {
            return;
        }

        String.format("onFailure");
        this.getListView().onLoadComplete();
    }

    @Override
    public void onBlogPostSuccess(BlogPostAPIResponse response) {
        super.onBlogPostSuccess(response);

        if (destroyed) {
            return;
        }

        if (response.getAction() == BlogPostAPIRequest.Action.REPLY) {
            refresh();
        } else {
            // The header is revealed only on page 1, and only when the response carries at least
            // one post.
            if (this.paginator.getPage() == 1
                    && response.getPosts() != null
                    && response.getPosts().size() > 0) {
                showViews(replyHeader);
            }

            // getQuantityString picks the plural form from the total entry count and also fills
            // that count into the text, so a total of 3 gives the form for 3 with 3 in it. The
            // Integer is unboxed here, so a null total would throw.
            Integer replyCount = response.getPaging().getTotalNumOfEntry();
            this.replyCountView.setText(getResources().getQuantityString(R.plurals.numberOfLikes,
                    replyCount, replyCount));

            if (response.getPosts() != null) {
                for (BlogPostInfo post : response.getPosts()) {
                    if (StringUtils.isNotBlank(post.getMemberInfo().getPhotoTbUrl())) {
                        this.loadThumbnail(post.getMemberInfo());
                    }
                }
            }

            if (response.getReplies() != null) {
                for (BlogPostInfo post : response.getReplies()) {
                    if (StringUtils.isNotBlank(post.getMemberInfo().getPhotoTbUrl())) {
                        this.loadThumbnail(post.getMemberInfo());
                    }
                }
            }

            if (response.getLikes() != null) {
                for (MemberInfo post : response.getLikes()) {
                    if (StringUtils.isNotBlank(post.getPhotoTbUrl())) {
                        this.loadThumbnail(post);
                    }
                }
            }

            // Likes are appended after the items of earlier pages rather than replacing them.
            if (response.getLikes() != null) {
                this.getAdapter().addAll(response.getLikes());
            }
            this.getAdapter().notifyDataSetChanged();

            // Passes the total page count to the paginator once the page's items have been added.
            this.paginator.onPageLoaded(response.getPaging().getTotalPage());
        }
    }

    @Override
    public void onThumbnailLoaded(MemberInfo item, byte[] data) {
        super.onThumbnailLoaded(item, data);
        item.setPhotoTb(data);
        this.getAdapter().notifyDataSetChanged();
    }

    /**
     * The count header is added to the list and then hidden; it becomes visible only when page 1
     * arrives with posts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<MemberInfo> items = new ArrayList<MemberInfo>();

        this.setupAdapter(new MemberListAdapter(getActivity(), R.layout.member_info_item_simple, items));

        this.replyHeader = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.blog_post_replies_header, null);
        this.replyCountView = (TextView)replyHeader.findViewById(R.id.txtReplyCount);
        this.getListView().setDivider(getActivity().getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        this.getListView().addHeaderView(replyHeader);
        hideViews(replyHeader);

        this.globalState.trackScreen("/BlogPostLikeFragment/");
    }


}
