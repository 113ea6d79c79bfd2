/*
 * Shows forum posts as RecyclerView rows in one of two modes, chosen at construction.
 * SHOW_FORUM_THREAD lists a thread's replies with each author's avatar, nickname and like state.
 * MY_POSTS lists the user's own posts under their thread's subject and starter. The mode picks the
 * inflated layout in onCreateViewHolder and the binding path in onBindViewHolder. The static view
 * holder does all the filling in bind(), using the mode passed to it. onBindViewHolder then
 * attaches three click handlers: a row tap and a like tap go to ForumPostClickListener, and an
 * avatar tap goes to MemberActionListener with the author's id.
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
import com.obmetra.service.forum.ForumPostInfo;
import com.obmetra.service.forum.ForumThreadInfo;

import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class ForumPostAdapter extends RecyclerView.Adapter<ForumPostAdapter.ForumPostViewHolder>
{
    private final List<ForumPostInfo> posts;

    private final ForumPostClickListener clickListener;
    private final MemberActionListener userClickListener;
    /**
     * Both switches in this adapter handle only SHOW_FORUM_THREAD and MY_POSTS.
     */
    ForumPostFragment.ForumPostMode displayMode;

    /**
     * The fragment argument is not stored; bind() loads images with Glide using the item view's
     * context.
     */
    public ForumPostAdapter( Fragment fragment,
                             List<ForumPostInfo> posts,
                             ForumPostFragment.ForumPostMode mode,
                             ForumPostClickListener clickListener,
                             MemberActionListener userClickListener )
    {
        this.posts = posts;
        this.clickListener = clickListener;
        this.displayMode = mode;
        this.userClickListener = userClickListener;
    }

    @Override
    public int getItemCount()
    {
        return posts.size();
    }

    @Override
    public void onBindViewHolder( final ForumPostViewHolder holder, int position )
    {

        switch( displayMode ) {
            case SHOW_FORUM_THREAD:
                // Thread mode shows no subject, and bindThread lets bind() default the mode.
                holder.bindThread( posts.get( position ) );
                break;
            case MY_POSTS:
                // In MY_POSTS the subject comes from the post's thread; a post without a thread
                // shows no subject.
                holder.bind( posts.get( position ), posts.get( position ).getThread() != null
                        ? posts.get( position ).getThread().getSubject() : null, displayMode);
                break;
        }

        // Handlers are replaced on each bind and read holder.post at tap time, so a reused holder
        // reports its current post.
        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if( clickListener != null )
                    clickListener.onPostClick( holder.post );
            }


        } );

        holder.userImage.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The member info is checked at tap time, since a post may have no author info.
                if( userClickListener != null && holder.post.getBriefMemberInfo() != null )
                    userClickListener.onMemberClick( holder.post.getBriefMemberInfo().getId() );
            }
        } );

        // A tap on the like area reports the post through onLikeClick, separately from the row tap
        // above.
        holder.likeLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                if( clickListener != null )
                    clickListener.onLikeClick( holder.post );
            }

        } );
    }

    @Override
    public ForumPostViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = null;
        switch( displayMode ) {
            case SHOW_FORUM_THREAD:
                view = LayoutInflater.from( parent.getContext() )
                        .inflate( R.layout.fragment_forumpostreply, parent, false );
                break;

            case MY_POSTS:
                view = LayoutInflater.from( parent.getContext() )
                        .inflate( R.layout.fragment_forumpostpost, parent, false );
                break;
        }

        // Each mode gets its own layout, but the holder looks up the same ids in both.
        return new ForumPostViewHolder( view );
    }

    /**
     * Static, so bind() cannot see the adapter's mode and takes it as a parameter instead.
     */
    public static class ForumPostViewHolder extends RecyclerView.ViewHolder
    {
        public final View itemView;
        public final TextView contentText;
        public final TextView subjectText;
        public final TextView nicknameText;
        public final TextView postTimeText;
        public final ImageView userImage;

        public final TextView likeCountText;
        public final ViewGroup likeLayout;
        public final ImageView likeImage;

        public final TextView viewCountText;
        public final TextView replyCountText;
        public final ViewGroup viewCountLayout;
        public final ViewGroup replyCountLayout;

        public ForumPostInfo post;

        public ForumPostViewHolder( View itemView )
        {
            super( itemView );
            this.itemView = itemView;
            contentText = itemView.findViewById( R.id.content );
            subjectText = itemView.findViewById( R.id.subject );
            nicknameText = itemView.findViewById( R.id.nickname );
            postTimeText = itemView.findViewById( R.id.postTime );
            userImage = itemView.findViewById( R.id.userImageTb );

            likeCountText = itemView.findViewById( R.id.likeCount );
            likeLayout = itemView.findViewById( R.id.lytLike );
            likeImage = itemView.findViewById( R.id.imgLike );

            viewCountText = itemView.findViewById( R.id.viewCount );
            replyCountText = itemView.findViewById( R.id.replyCount );
            viewCountLayout =
                    itemView.findViewById( R.id.lytViewCount );
            replyCountLayout =
                    itemView.findViewById( R.id.lytReplyCount );
        }

        /**
         * Passes a null subject, which hides the subject view, and a null mode, which bind() turns
         * into SHOW_FORUM_THREAD.
         */
        public void bindThread( ForumPostInfo post )
        {
            bind( post, null, null );
        }

        /**
         * Binds post list item to given {@code post}.
         * {@code subject} is shown when not null; a null {@code mode} means
         * {@link ForumPostFragment.ForumPostMode#SHOW_FORUM_THREAD}.
         */
        public void bind( final ForumPostInfo post, String subject, ForumPostFragment.ForumPostMode mode )
        {
            // Stored for the adapter's click handlers, which read it when tapped.
            this.post = post;

            Context context = itemView.getContext();

            if( mode == null) {
                mode = ForumPostFragment.ForumPostMode.SHOW_FORUM_THREAD;
            }

            contentText.setText( post.getContent() );
            // The default like count comes from the post; the MY_POSTS branch may replace it with
            // the thread's count.
            String like_count = context.getString( R.string.forum_thread_like_count,
                    post.getLikeCount() );
            likeCountText.setText( like_count );


            // A null subject collapses the view with GONE so it takes no space; the text is
            // cleared too, so a reused row keeps no old subject.
            if( subject != null ) {
                subjectText.setText( subject );
                subjectText.setVisibility( View.VISIBLE );
            }
            else {
                subjectText.setText( "" );
                subjectText.setVisibility( View.GONE );
            }


            // Relative to now at minute resolution, so a post made 90 seconds ago reads as one
            // minute ago.
            String time_ago = "" + DateUtils.getRelativeTimeSpanString( post.getPostTime().getTime(),
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE );
            postTimeText.setText( time_ago );

            // Both count areas start hidden on every bind. Only the MY_POSTS opening post of the
            // user's own thread shows them again, so a reused row never keeps counts it shouldn't
            // show.
            viewCountLayout.setVisibility(View.GONE);
            replyCountLayout.setVisibility(View.GONE);

            // In thread mode the avatar and nickname come from the post's own author.
            if (mode == ForumPostFragment.ForumPostMode.SHOW_FORUM_THREAD) {
                // A missing author, or a blank photo URL, falls back to the placeholder image.
                if( post.getBriefMemberInfo() != null && StringUtils.isNotBlank( post.getBriefMemberInfo().getPhotoUrl()) != false ) {

                    com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with( context ).load(
                            post.getBriefMemberInfo().getPhotoUrl() );
                    requestBuilder.apply( com.bumptech.glide.request.RequestOptions.circleCropTransform() );
                    requestBuilder.into( userImage );

                }
                else {
                    userImage.setImageResource( R.drawable.ic_user_image_with_black_background );
                }

                // The nickname is set only when it is not blank.
                if( post.getBriefMemberInfo() != null && StringUtils.isNotBlank( post.getBriefMemberInfo().getNickName()) != false ) {
                    nicknameText.setText( post.getBriefMemberInfo().getNickName() );
                }

                 // The like area is shown, and its icon is tinted light blue when the viewer has
                 // liked the post and grey otherwise.
                 likeLayout.setVisibility(View.VISIBLE);
                 if( post.isLiked() ) {
                    ColorFilterUtils.setImageViewColor( likeImage, R.color.light_blue_500 );
                }
                else {
                    ColorFilterUtils.setImageViewColor( likeImage, R.color.grey_400 );
                }
            }
            else if (mode == ForumPostFragment.ForumPostMode.MY_POSTS)
            {
                // In MY_POSTS the avatar and nickname come from the thread starter, not from the
                // post's author. When the post has no thread, the avatar is not changed here.
                ForumThreadInfo t = post.getThread();
                if(t != null) {
                    if( t.getBriefUserInfo() != null && StringUtils.isNotBlank(t.getBriefUserInfo().getPhotoUrl()) != false ) {
                        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with( context ).load(
                                t.getBriefUserInfo().getPhotoUrl() );
                        requestBuilder.apply( com.bumptech.glide.request.RequestOptions.circleCropTransform() );
                        requestBuilder.into( userImage );

                    }
                    else {
                        userImage.setImageResource( R.drawable.ic_user_image_with_black_background );
                    }

                    // The application context must be a GlobalState instance for this cast to
                    // succeed.
                    GlobalState globalState = (GlobalState) context.getApplicationContext();


                    // Position 1 in the thread counts as the opening post. If the viewer also
                    // started the thread, the row shows the thread's view, reply and like counts.
                    // For example, viewer 42 sees thread stats on post 1 of a thread started by
                    // member 42. Post 3 of the same thread keeps that post's own like count.
                    if( post.getIdInThread() == 1 ) {
                        if (t.getBriefUserInfo() != null && t.getBriefUserInfo().getId().intValue() == globalState.getUserId() ) {
                            viewCountLayout.setVisibility( View.VISIBLE );
                            replyCountLayout.setVisibility( View.VISIBLE );

                            String view_count = context.getString( R.string.forum_thread_view_count,
                                    t.getViewCount() );
                            viewCountText.setText( view_count );

                            String replyCount = context.getString( R.string.forum_thread_reply_count,
                                    t.getReplyCount() );
                            replyCountText.setText( replyCount );

                            like_count = context.getString( R.string.forum_thread_like_count,
                                    t.getLikeCount() );
                            likeCountText.setText( like_count );
                        }
                    }
                    else {
                        // Replies in MY_POSTS show the post's own like count.
                        like_count = context.getString( R.string.forum_thread_like_count,
                                post.getLikeCount() );
                        likeCountText.setText( like_count );
                    }

                } // if(t != null)

                // The nickname is set only when there is a thread starter with a non-blank
                // nickname.
                if( t != null && t.getBriefUserInfo() != null && StringUtils.isNotBlank( t.getBriefUserInfo().getNickName()) != false ) {
                    nicknameText.setText( t.getBriefUserInfo().getNickName() );

                }

                // In MY_POSTS the like icon is always grey, whatever isLiked() returns.
                ColorFilterUtils.setImageViewColor( likeImage, R.color.grey_400 );
            }
        }

        @Override
        public String toString()
        {
            // Includes the post content for logging.
            return super.toString() + " '" + contentText.getText() + "'";
        }
    }

    /**
     * onPostClick fires for a row tap and onLikeClick for a tap on the like area.
     */
    public interface ForumPostClickListener
    {
        void onPostClick( ForumPostInfo post );
        void onLikeClick( ForumPostInfo post );
    }
}
