/*
 * Lists forum threads as RecyclerView rows, each showing its subject, view, reply and like counts,
 * the time of the last post, and the thread starter's avatar and name. onBindViewHolder fills a
 * reused holder from the thread at the given position. The starter's name is the full nickname for
 * VIP viewers, read from GlobalState, and the abbreviated name for everyone else. Row and like
 * taps go to ForumThreadClickListener with the thread. Avatar taps go to MemberActionListener with
 * the starter's id. The like icon is tinted to show whether the viewer has liked the thread.
 */
package com.obmetra.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.helpers.ColorFilterUtils;
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.service.BriefMemberInfo;
import com.obmetra.service.forum.ForumThreadInfo;

import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class ForumThreadAdapter extends RecyclerView.Adapter<ForumThreadAdapter.ForumThreadViewHolder>
{
    private final List<ForumThreadInfo> threads;
    private final ForumThreadClickListener clickListener;
    private final MemberActionListener userClickListener;
    /**
     * Scopes Glide avatar loads to this fragment's lifecycle.
     */
    private final Fragment fragment;

    public ForumThreadAdapter( Fragment fragment,
                               List<ForumThreadInfo> threads,
                               ForumThreadClickListener clickListener,
                               MemberActionListener userClickListener )
    {
        this.threads = threads;
        this.clickListener = clickListener;
        this.fragment = fragment;
        this.userClickListener = userClickListener;
    }

    @Override
    public int getItemCount()
    {
        return threads.size();
    }

    @Override
    public void onBindViewHolder( final ForumThreadViewHolder holder, int position )
    {
        final Context context = holder.itemView.getContext();
        // Stored on the holder so the click handlers report the thread shown now.
        holder.thread = threads.get( position );

        holder.subjectText.setText( holder.thread.getSubject() );

        // The three count strings come from format resources that each take one count argument.
        String view_count = context.getString( R.string.forum_thread_view_count,
                holder.thread.getViewCount() );
        holder.viewCountText.setText( view_count );


        String replyCount = context.getString( R.string.forum_thread_reply_count,
                holder.thread.getReplyCount() );
        holder.replyCountText.setText( replyCount );

        String like_count = context.getString( R.string.forum_thread_like_count,
                holder.thread.getLikeCount() );
        holder.likeCountText.setText( like_count );

        // Uses the last post's time, not the thread's creation time, relative to now at minute
        // resolution.
        String ago_string = "" + DateUtils.getRelativeTimeSpanString(
                holder.thread.getLastPostTime().getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE );
        holder.lastPostTimeText.setText( ago_string );


        // Profile image
        final BriefMemberInfo briefMemberInfo = holder.thread.getBriefUserInfo();
        String photoUrl = null;
        if(briefMemberInfo != null) {
            photoUrl = briefMemberInfo.getPhotoUrl();
        }

        // A missing starter, or a photo URL that is null, empty or whitespace, uses the
        // placeholder.
        if( briefMemberInfo != null && StringUtils.isNotBlank( photoUrl ) != false ) {
             com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with( fragment ).load( photoUrl );
             requestBuilder.apply( com.bumptech.glide.request.RequestOptions.circleCropTransform() );
             requestBuilder.into( holder.userImage );
        }
        else {
            // Set explicitly so a reused row does not keep the previous starter's photo.
            holder.userImage.setImageResource( R.drawable.ic_user_image_with_black_background );
        }

        // Set name

        String name = "";
        // The application context must be a GlobalState instance, or this cast throws.
        GlobalState globalState = (GlobalState) context.getApplicationContext();
        if (briefMemberInfo != null ) {
            final boolean is_vip = globalState.isVip();
            // VIP viewers get the nickname and others the abbreviated name. With no starter info
            // the name is "".
            if( is_vip == true ) {
                name = briefMemberInfo.getNickName();
            }
            else {
                name = briefMemberInfo.getAbbrevName();
            }
        }

        String posted_by_string = context.getString( R.string.forum_posted_by, name );
        holder.nicknameText.setText( posted_by_string );

        // Listeners are replaced on every bind so taps report the thread now held by the holder.
        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if( clickListener != null )
                    clickListener.onThreadClick( holder.thread );
            }


        } );

        holder.userImage.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Nothing happens without both a listener and starter info, since the id comes
                // from that info.
                if( userClickListener != null && briefMemberInfo != null )
                    userClickListener.onMemberClick( briefMemberInfo.getId() );
            }
        } );

        holder.likeLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                if( clickListener != null )
                    clickListener.onLikeClick( holder.thread );
            }

        } );

        // The tint is set on every bind, so a reused row never keeps the previous thread's like
        // colour.
        if( holder.thread.isLiked() ) {
            ColorFilterUtils.setImageViewColor( holder.likeImage, R.color.light_blue_500 );
        }
        else {
            ColorFilterUtils.setImageViewColor( holder.likeImage, R.color.grey_400 );
        }
    }

    @Override
    public ForumThreadViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() )
                .inflate( R.layout.fragment_forumthread, parent, false );
        return new ForumThreadViewHolder( view );
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class ForumThreadViewHolder extends RecyclerView.ViewHolder
    {
        public final View itemView;
        public final TextView subjectText;
        public final TextView likeCountText;
        public final TextView viewCountText;
        public final TextView replyCountText;
        public final TextView lastPostTimeText;
        public final ImageView userImage;
        public final TextView nicknameText;
        public final ViewGroup likeLayout;
        public final ImageView likeImage;

        public ForumThreadInfo thread;

        public ForumThreadViewHolder( View itemView )
        {
            super( itemView );
            this.itemView = itemView;
            subjectText = itemView.findViewById( R.id.subject );
            likeCountText = itemView.findViewById( R.id.likeCount );
            viewCountText = itemView.findViewById( R.id.viewCount );
            replyCountText = itemView.findViewById( R.id.replyCount );
            lastPostTimeText = itemView.findViewById( R.id.lastPostTime );
            userImage = itemView.findViewById( R.id.userImageTb );
            nicknameText = itemView.findViewById( R.id.nickname );
            likeLayout = itemView.findViewById( R.id.lytLike );
            likeImage = itemView.findViewById( R.id.imgLike );
        }

        @Override
        public String toString()
        {
            return super.toString() + " '" + subjectText.getText() + "'";
        }
    }

    /**
     * onThreadClick fires for a row tap and onLikeClick for a tap on the like area.
     */
    public interface ForumThreadClickListener
    {
        void onThreadClick( ForumThreadInfo thread );
        void onLikeClick( ForumThreadInfo thread );
    }
}
