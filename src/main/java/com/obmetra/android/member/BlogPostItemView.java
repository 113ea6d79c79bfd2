/*
 * List-row view that shows one blog post: the author summary, post text, relative time, thumbnail,
 * reply count and like state. Child views are looked up once in onFinishInflate, so the view must
 * come from layout inflation before accept is called. accept stores the post, and populate then
 * fills every view from it. Thumbnails are decoded from the member's byte array only on a cache
 * miss and shared through the AppInitializer bitmap cache, keyed by thumbnail URL. Reply and like
 * views may be absent from the layout and are then skipped by populate, but the two listener
 * setters require them.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.service.BlogPostInfo;
import com.obmetra.service.MemberInfo;

public class BlogPostItemView extends FrameLayout
        implements ValueCallback<BlogPostInfo>
{
    TextView nicknameView;
    TextView contentView;
    TextView dateView;
    ImageView userImageView;
    TextView replyView;
    TextView likeView;

    protected BlogPostInfo blogPost;

    public BlogPostItemView(Context context) {
        super(context);
    }

    public BlogPostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogPostItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from onFinishInflate; any id missing from the layout leaves its field null.
     */
    private void bindViews() {

        nicknameView = (TextView) findViewById(R.id.nickname);
        contentView = (TextView) findViewById(R.id.txtContent);
        dateView = (TextView) findViewById(R.id.txtDate);
        userImageView = (ImageView) findViewById(R.id.userImageTb);
        replyView = (TextView) findViewById(R.id.txtReply);
        likeView = (TextView) findViewById(R.id.txtLike);
    }

    @Override
    public void accept(BlogPostInfo _blogPost) {
        this.blogPost = _blogPost;
        populate();
    }

    public void populate(){
        // Requires accept to have set blogPost first, and expects a member with basic info,
        // otherwise these calls throw.
        MemberInfo memberInfo = blogPost.getMemberInfo();
        String summary = MemberInfoUtils.buildInfoSummary(getContext(), memberInfo);
        String gender = memberInfo.getBasicInfo().getGender() + "";
        String id = memberInfo.getId() + "";
        String age = memberInfo.getBasicInfo().getAge() + "";
        // 144: date/time format flags for the relative date string
        CharSequence time = DateUtils.getRelativeDateTimeString( getContext(), blogPost.getPostTime().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 144
        );

        // The time text uses minute resolution; for posts older than a week it shows an absolute
        // date instead of a relative span.
        dateView.setText(time);
        nicknameView.setText( summary );
        contentView.setText(blogPost.getContent());

        AppInitializer appInitializer = AppInitializer.getInstance();
        // Both are needed: the URL is the cache key and the bytes are the decode source. If either
        // is missing, the placeholder image is shown.
        if(blogPost.getMemberInfo().getPhotoTbUrl() != null && blogPost.getMemberInfo().getPhotoTb() != null){
            Bitmap cachedBitmap = appInitializer.getBitmap(blogPost.getMemberInfo().getPhotoTbUrl());
            // On a cache miss the bytes are decoded once and stored, so later rows for the same
            // thumbnail URL reuse that bitmap.
            if(cachedBitmap == null){
                cachedBitmap = BitmapFactory.decodeByteArray(blogPost.getMemberInfo().getPhotoTb(),
                        0, blogPost.getMemberInfo().getPhotoTb().length);

                appInitializer.putBitmap(blogPost.getMemberInfo().getPhotoTbUrl(), cachedBitmap);
            }
            userImageView.setImageBitmap(cachedBitmap);
            userImageView.postInvalidate();
        }else{
            userImageView.setImageResource(R.drawable.empty);
        }

        if(replyView != null) {
            // The count is cast to int to pick the plural form (1 gives the singular, 3 the
            // plural) and is also passed as the format argument.
            replyView.setText(getResources().getQuantityString(R.plurals.numberOfReplies, (int) blogPost.getRepliesCount(), blogPost.getRepliesCount()));
        }
        // setLiked sets both label and icon; the branch below then overwrites the label with the
        // count when there are likes, leaving only the icon from setLiked.
        setLiked(blogPost.isLiked());

        if(likeView != null) {
            // Example: 5 likes shows "5"; 0 likes shows the like label, whatever the liked state.
            if (blogPost.getLikeCount() > 0) {
                likeView.setText(blogPost.getLikeCount() + "");
            } else {
                likeView.setText(R.string.like);
            }
        }
    }

    public ImageView getUserImageView() {
        return userImageView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void setLiked(boolean liked) {
        if(likeView != null) {
            if (liked) {
                likeView.setText(R.string.liked);
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_3_rating_good_enabled, 0, 0, 0);
            } else {
                likeView.setText(R.string.like);
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_3_rating_good, 0, 0, 0);
            }
        }
    }

    /**
     * Unlike populate, these setters do not check for null, so the layout must contain the like
     * and reply views.
     */
    public void setOnClickLikeListener(View.OnClickListener onClickLikeListener) {
        likeView.setOnClickListener(onClickLikeListener);
    }

    public void setOnClickReplyListener(View.OnClickListener onClickReplyListener) {
        replyView.setOnClickListener(onClickReplyListener);
    }
}
