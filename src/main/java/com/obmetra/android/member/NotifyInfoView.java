/*
 * Renders one notification row showing who triggered it, when it happened, what kind it is,
 * whether it is unread, and the member's thumbnail. Child views are looked up once in
 * onFinishInflate, so the view must be inflated from its layout before accept, updateViews or the
 * listener setters are called. accept stores the NotifyInfo and redraws every field from it. The
 * thumbnail goes through the shared AppInitializer bitmap cache keyed by photo URL, and the
 * embedded bytes are decoded only on a cache miss.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.service.NotifyInfo;
import org.apache.commons.lang3.StringUtils;

public class NotifyInfoView extends FrameLayout implements ValueCallback<NotifyInfo> {

    protected NotifyInfo notifyInfo;

    TextView nicknameView, contentView, dateView, replyView, likeView, newBadgeView;
    ImageView userImageView;

    public NotifyInfoView(Context context) {
        super(context);
    }

    public NotifyInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Binds the child widgets by ID; if the layout lacks one of these IDs, that field stays null.
     */
    private void initViews() {
        nicknameView = (TextView) findViewById(R.id.nickname);
        contentView = (TextView) findViewById(R.id.txtContent);
        dateView = (TextView) findViewById(R.id.txtDate);
        userImageView = (ImageView) findViewById(R.id.userImageTb);
        replyView = (TextView) findViewById(R.id.txtReply);
        likeView = (TextView) findViewById(R.id.txtLike);
        newBadgeView = (TextView) findViewById(R.id.txtIsNew);
    }

    @Override
    public void accept(NotifyInfo m) {
        this.notifyInfo = m;
        updateViews();
    }

    public void updateViews() {

        // The same summary string is both the displayed nickname and the argument put into the
        // message template below.
        String nickname = MemberInfoUtils.buildInfoSummary(getContext(), notifyInfo.getMember());

        String genderS = "" + notifyInfo.getMember().getBasicInfo().getGender();
        String tempId = "" + notifyInfo.getMember().getId();

        String ageS = "" + notifyInfo.getMember().getBasicInfo().getAge();

        // flags 144: show date, 24-hour time
        CharSequence dateTime = DateUtils.getRelativeDateTimeString(
                getContext(),
                notifyInfo.getTimestamp().getTime(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS,
                144
        );
        dateView.setText(dateTime);
        nicknameView.setText(nickname);

        String msg = null;
        // Only LIKE and POST_REPLY have message templates; any other type leaves msg null, so the
        // content line is shown empty.
        switch (notifyInfo.getType()) {
            case LIKE:
                msg =
                    getContext().getResources().getString(R.string.NOTIFY_CONTENT_LIKE_POST, nickname);
                break;
            case POST_REPLY:
                msg =
                    getContext().getResources().getString(R.string.NOTIFY_CONTENT_REPLY, nickname);
                break;
        }

        contentView.setText(msg);

        // If there is no data, the notification message has not been read.
        if (notifyInfo.getSyncTime() == null) {
            newBadgeView.setVisibility(VISIBLE);
        }
        else {
            newBadgeView.setVisibility(GONE);
        }
        
        AppInitializer appInitializer = AppInitializer.getInstance();
        // A thumbnail is shown only when there is both a non-blank URL (the cache key) and the raw
        // bytes. If either is missing, the placeholder is set, which also replaces any image left
        // from an earlier binding of this view.
        if (StringUtils.isNotBlank(notifyInfo.getMember().getPhotoTbUrl()) && notifyInfo.getMember().getPhotoTb() != null) {
            // 캐시를 뒤진다.
            Bitmap b = appInitializer.getBitmap(notifyInfo.getMember().getPhotoTbUrl());
            if (b == null) {
                // 캐시에 없으면 바이트에서 디코딩해 다시 캐시에 넣는다.
                b = BitmapFactory.decodeByteArray(notifyInfo.getMember().getPhotoTb(), 0,
                        notifyInfo.getMember().getPhotoTb().length);
                appInitializer.putBitmap(notifyInfo.getMember().getPhotoTbUrl(), b);
            }
            userImageView.setImageBitmap(b);
            userImageView.postInvalidate();
        }
        else {
            userImageView.setImageResource(R.drawable.empty);
        }
    }

    public ImageView getUserImageView() {
        return userImageView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The null check lets this run without a like view; the two listener setters below have no
     * such check and need inflation finished first.
     */
    public void setLiked(boolean isLiked) {
        if (likeView != null) {
            if (isLiked)
                likeView.setText(R.string.liked);
            else
                likeView.setText(R.string.like);
        }
    }

    public void setOnClickLikeListener(OnClickListener fragment) {
        likeView.setOnClickListener(fragment);
    }

    public void setOnClickReplyListener(OnClickListener fragment) {
        replyView.setOnClickListener(fragment);
    }

}
