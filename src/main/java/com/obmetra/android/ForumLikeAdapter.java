/*
 * Shows the members who liked a forum post as RecyclerView rows, each with a relative time, an
 * avatar and a "posted by" name. onBindViewHolder reads the like at the given position, loads the
 * member photo with Glide or falls back to a placeholder, and picks the full or abbreviated name
 * based on the viewer's VIP flag from GlobalState. A row tap goes to ForumLikeClickListener with
 * the like. An avatar tap goes to MemberActionListener with the member id. Both listeners are
 * optional.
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
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.service.BriefMemberInfo;
import com.obmetra.service.forum.ForumLikePostInfo;

import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class ForumLikeAdapter extends RecyclerView.Adapter<ForumLikeAdapter.ForumLikeViewHolder>
{
    private final List<ForumLikePostInfo> likes;
    private final ForumLikeClickListener clickListener;
    private final MemberActionListener userClickListener;
    /**
     * Scopes Glide avatar loads to this fragment's lifecycle.
     */
    private final Fragment fragment;

    public ForumLikeAdapter( Fragment fragment,
                             List<ForumLikePostInfo> likes,
                             ForumLikeClickListener clickListener,
                             MemberActionListener userClickListener )
    {
        this.likes = likes;
        this.clickListener = clickListener;
        this.fragment = fragment;
        this.userClickListener = userClickListener;
    }

    @Override
    public int getItemCount()
    {
        return likes.size();
    }

    @Override
    public void onBindViewHolder( final ForumLikeViewHolder holder, int position )
    {
        final Context context = holder.itemView.getContext();
        // Kept on the holder so the row click handler reports the like shown now.
        holder.like = likes.get( position );

        // The time is relative to now, at minute resolution, in abbreviated form; a like made 90
        // seconds ago reads as one minute ago. Prefixing "" turns the CharSequence into a String.
        String time_ago = "" + DateUtils.getRelativeTimeSpanString( holder.like.getDate().getTime(),
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE );
        holder.timeText.setText( time_ago );

        // Profile image
        final BriefMemberInfo briefMemberInfo = holder.like.getBriefMemberInfo();
        String photoUrl = null;
        if(briefMemberInfo != null) {
            photoUrl = briefMemberInfo.getPhotoUrl();
        }

        // A missing member, or a photo URL that is null, empty or only whitespace, takes the else
        // branch.
        if( briefMemberInfo != null && StringUtils.isNotBlank( photoUrl ) != false ) {
             com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with( fragment ).load( photoUrl );
             // Circle-cropped so the avatar renders round.
             requestBuilder.apply( com.bumptech.glide.request.RequestOptions.circleCropTransform() );
             requestBuilder.into( holder.userImage );
        }
        else {
            // Setting the placeholder on every fallback keeps a reused row from showing the
            // previous member's photo.
            holder.userImage.setImageResource( R.drawable.ic_user_image_with_black_background );
        }

        // Set name

        String name = "";
        // The application context must be a GlobalState instance, or this cast throws
        // ClassCastException.
        GlobalState globalState = (GlobalState) context.getApplicationContext();
        if (briefMemberInfo != null ) {
            // VIP viewers see the member's nickname and everyone else sees the abbreviated name.
            // With no member info, the name stays "" and the row still shows the "posted by" text.
            final boolean is_vip = globalState.isVip();
            if( is_vip == true ) {
                name = briefMemberInfo.getNickName();
            }
            else {
                name = briefMemberInfo.getAbbrevName();
            }
        }

        // forum_posted_by is a format string that takes the chosen name as its argument.
        String posted_by_string = context.getString( R.string.forum_posted_by, name );
        holder.nicknameText.setText( posted_by_string );

        // Listeners are set again on every bind, because a reused holder must report its current
        // item.
        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if( clickListener != null )
                    clickListener.onLikeClick( holder.like );
            }


        } );

        holder.userImage.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Both checks are needed: without member info there is no id to pass.
                if( userClickListener != null && briefMemberInfo != null )
                    userClickListener.onMemberClick( briefMemberInfo.getId() );
            }
        } );
    }

    @Override
    public ForumLikeViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() )
                .inflate( R.layout.fragment_forumlike, parent, false );
        return new ForumLikeViewHolder( view );
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class ForumLikeViewHolder extends RecyclerView.ViewHolder
    {
        public final View itemView;
        public final TextView timeText;
        public final ImageView userImage;
        public final TextView nicknameText;
        public ForumLikePostInfo like;

        public ForumLikeViewHolder( View itemView )
        {
            super( itemView );
            this.itemView = itemView;
            // The time view uses the id lastPostTime, shared with the thread row layout.
            timeText = itemView.findViewById( R.id.lastPostTime );
            userImage = itemView.findViewById( R.id.userImageTb );
            nicknameText = itemView.findViewById( R.id.nickname );
        }

        @Override
        public String toString()
        {
            return super.toString() + " '" + "'";
        }
    }

    /**
     * Receives the like of the tapped row.
     */
    public interface ForumLikeClickListener
    {
        void onLikeClick( ForumLikePostInfo like );
    }
}
