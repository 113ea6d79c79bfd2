/*
 * Shows a blog post followed by its replies, as a paged list built on the shared list-fragment
 * base. Two header views sit above the replies: the post itself, filled from the first post of
 * page one, and a reply-count header, and both stay hidden until that page arrives. From the post
 * header, the reply button opens a dialog that trims the text, rejects more than 140 characters
 * and posts the rest, while the like button sends a like. Responses are routed by action: a reply
 * refreshes the list and builds a new dialog, a like marks the post liked, and a listing appends
 * replies, requests thumbnails and updates the paginator. RepliesAdapter adds a click on each
 * reply's user image that opens that member's profile.
 */
package com.obmetra.android.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.service.BlogPostAPIRequest;
import com.obmetra.service.BlogPostAPIResponse;
import com.obmetra.service.BlogPostInfo;
import com.obmetra.service.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.commons.lang3.StringUtils;

public class RepliesFragment extends BaseListFragment<BlogPostInfo> {
    static final String TAG = RepliesFragment.class.getSimpleName();

    /**
     * Read back from the arguments bundle under RepliesArgs' full name. service is used only in
     * the tracked screen names.
     */
    public static class RepliesArgs implements Serializable {
        public BlogPostInfo blogPostInfo;
        public String service;
    }
    private RepliesArgs params;

    /**
     * Lets the superclass bind each row through BlogPostItemView, then attaches a user-image click
     * listener for that row's post. The fragment argument is not kept.
     */
    static class RepliesAdapter
            extends InflatingArrayAdapter<BlogPostInfo, BlogPostItemView> {

        RepliesAdapter(RepliesFragment fragment, Context context, int layoutResId, List<BlogPostInfo> list) {
            super(context, layoutResId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BlogPostItemView view = (BlogPostItemView) super.getView(position, convertView, parent);

            BlogPostInfo postInfo = getItem(position);

            // A new listener is set on every call, so a recycled row always points at the post now
            // at this position, not the one it showed before.
            view.getUserImageView().setOnClickListener(new UserImageClickListener(this, postInfo));

            return view;
        }

        static class UserImageClickListener implements View.OnClickListener {
            final RepliesAdapter adapter;
            final BlogPostInfo  info;

            UserImageClickListener(RepliesAdapter adapter, BlogPostInfo info) {
                this.adapter = adapter;
                this.info = info;
            }

            /**
             * Inside MainActivity the member is shown in place. Any other context starts the
             * profile activity with the member under PARAM_MEMBER_INFO and a slide transition, and
             * the cast then requires that context to be an Activity.
             */
            @Override
            public void onClick(View arg0) {
                Context context = adapter.context;

                if (context instanceof MainActivity) {
                    ((MainActivity)context).showMemberInfo(this.info.getMemberInfo());
                } else {
                    Intent intent = new Intent(adapter.context, MemberProfileActivity.class);
                    intent.putExtra("PARAM_MEMBER_INFO", this.info.getMemberInfo());
                    adapter.context.startActivity(intent);
                    ((Activity)adapter.context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

                    String.format("passing [%s] to [%s]", MemberProfileActivity.class.getSimpleName(), this.info.getId());
                }
            }
        }
    }

    @Override
    public void loadPage(int page) {
        this.listBlogPostReplies(page, this.params.blogPostInfo.getId());
    }

    /**
     * The args read from the bundle replace the defaults created just above, so the bundle must
     * hold a RepliesArgs.
     */
    @Override
    void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            this.params = new RepliesArgs();
            this.params.service = "json/member/ListingService";
        }
        this.params = (RepliesArgs) this.getArguments().getSerializable(RepliesArgs.class.getName());
    }

    ViewGroup replyHeader;
    TextView replyCountView;
    BlogPostItemView postView;
    
    AlertDialog replyDialog;

    /**
     * The real positive-button handler is set in onShow so that an error can keep the dialog open;
     * touching outside does not cancel it.
     */
    public AlertDialog createReplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.edit_photo_desc_dialog, null);

        builder.setTitle(R.string.reply)
                .setView(dialogView)
                .setPositiveButton(R.string.reply, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing first and override below
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final TextView descriptionView = (TextView)dialogView.findViewById(R.id.txtDescription);

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = StringUtils.trim(descriptionView.getText().toString());

                        // For example, 141 characters after trimming set the error and return,
                        // while 140 go to submitReply and close the dialog.
                        if (text.length() > 140) {
                            descriptionView.setError(getString(R.string.edit_image_desc_error));
                            return;
                        }

                        submitReply(text);
                        dialog.dismiss();
                    }
                });
            }
        });

        return dialog;
    }

    void likePost() {
        this.likeBlogPost(this.params.blogPostInfo.getId());
    }
    
    void submitReply(final String text) {
        this.replyBlogPost(this.params.blogPostInfo.getId(), text);
    }
    
    /**
     * Unlike the likes list, the destroyed check comes before the base handler, so a destroyed
     * fragment skips that too.
     */
    @Override
    public void onBlogPostFailure(int statusCode, Header[] headers, Throwable error, String string) {
        if (destroyed) {
            return;
        }
        
        super.onBlogPostFailure(statusCode, headers, error, string);

        String.format("onFailure");
        this.getListView().onLoadComplete();
    }

    /**
     * Reloads the list and replaces the dialog with one built from a newly inflated view, so the
     * next reply does not reuse the previous field.
     */
    public void reloadAfterReply() {
        this.refresh();
        this.replyDialog = this.createReplyDialog();
    }

    @Override
    public void onBlogPostSuccess(final BlogPostAPIResponse response) {
        super.onBlogPostSuccess(response);

        if (destroyed) {
            return;
        }

        // A REPLY result reloads, LIKE only marks the header post as liked, and any other action
        // is handled as a page of listing data.
        if (response.getAction() == BlogPostAPIRequest.Action.REPLY) {
            reloadAfterReply();
        } else if (response.getAction() == BlogPostAPIRequest.Action.LIKE) {
            postView.setLiked(true);
        } else {
            // The first post on page one fills the header post view, which is then revealed
            // together with the count header.
            if (this.paginator.getPage() == 1
                    && response.getPosts() != null
                    && response.getPosts().size() > 0) {
                postView.accept(response.getPosts().get(0));
                showViews(postView);
                showViews(replyHeader);
            }

            // The plural form and the number shown both come from the total entry count; the
            // Integer is unboxed, so a null total would throw.
            Integer replyCount = response.getPaging().getTotalNumOfEntry();
            this.replyCountView.setText(getResources().getQuantityString(R.plurals.numberOfReplies,
                    replyCount, replyCount));

            String.format("Json Result [%s]", response.getName());

            if (response.getPosts() != null) {
                String.format("[%d] items added", response.getPosts().size());
            }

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

            // Replies are appended after earlier pages, and the adapter is notified only when a
            // page contained replies.
            if (response.getReplies() != null) {
                this.getAdapter().addAll(response.getReplies());
                this.getAdapter().notifyDataSetChanged();
            }

            this.paginator.onPageLoaded(response.getPaging().getTotalPage());
        }
    }

    /**
     * The thumbnail may belong to the header post's member as well as to a reply's member, so both
     * the header view and the list are redrawn.
     */
    @Override
    public void onThumbnailLoaded(MemberInfo item, byte[] data) {
        super.onThumbnailLoaded(item, data);
        item.setPhotoTb(data);
        this.postView.populate();
        this.getAdapter().notifyDataSetChanged();
    }

    /**
     * The post view is added as a header before the count header, so it sits above it. Both start
     * hidden until page one arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<BlogPostInfo> listingItems = new ArrayList<BlogPostInfo>();

        this.setupAdapter(new RepliesAdapter(this, getActivity(), R.layout.blog_post_reply_item, listingItems));

        this.globalState.trackScreen("/BlogPostFragment/" + this.params.service);

        this.postView = (BlogPostItemView)getActivity().getLayoutInflater().inflate(R.layout.blog_post_item, null);
        this.getListView().addHeaderView(postView);
        this.getListView().setDivider(getActivity().getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
        hideViews(postView);

        this.postView.setOnClickReplyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replyDialog is assigned at the end of this method, before any click can reach
                // this listener, and reloadAfterReply replaces it after each reply.
                replyDialog.show();
            }
        });

        this.postView.setOnClickLikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likePost();
            }
        });

        this.replyHeader = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.blog_post_replies_header, null);
        this.replyCountView = (TextView)replyHeader.findViewById(R.id.txtReplyCount);
        this.getListView().addHeaderView(replyHeader);
        hideViews(replyHeader);

        this.replyDialog = this.createReplyDialog();

        this.globalState.trackScreen("/BlogPostDetailFragment/" + this.params.service);
    }


}
