/*
 * Shows forum categories as RecyclerView rows. onCreateViewHolder inflates one row layout, and the
 * view holder looks up its name, description and image views once. onBindViewHolder fills those
 * views from the category at the given position and loads the category image through Glide. A tap
 * on a row passes the category stored on the holder to the optional ForumCategoryClickListener.
 * The caller's list is kept by reference, so later changes to it show only after the adapter is
 * notified.
 */
package com.obmetra.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.service.forum.ForumCategoryInfo;

import java.util.List;

public class ForumCategoryAdapter extends RecyclerView.Adapter<ForumCategoryAdapter.ForumCategoryViewHolder>
{
    private final List<ForumCategoryInfo> _categories;
    private final ForumCategoryClickListener _clickListener;
    /**
     * Glide requests started in onBindViewHolder are tied to this fragment's lifecycle.
     */
    private final Fragment fragment;

    public ForumCategoryAdapter( Fragment fragment,
                                 List<ForumCategoryInfo> categories,
                                 ForumCategoryClickListener listener )
    {
        _categories = categories;
        _clickListener = listener;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount()
    {
        return _categories.size();
    }

    @Override
    public void onBindViewHolder( final ForumCategoryViewHolder holder, int position )
    {
        // The click handler reads the category from the holder when the tap happens, so it reports
        // the item currently bound to that reused row.
        holder.category = _categories.get( position );
        holder.nameText.setText( _categories.get( position ).getName() );
        holder.descriptionText.setText( _categories.get( position ).getDescription() );

        AppInitializer.getInstance();
        // Glide loads the image asynchronously into the holder's ImageView, replacing any earlier
        // request on that view.
        com.bumptech.glide.Glide.with( fragment ).load( holder.category.getImagePath() ).into( holder.imageView );

        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // With no listener, taps on rows do nothing.
                if( _clickListener != null )
                    _clickListener.onCategoryClick( holder.category );
            }
        } );
    }

    @Override
    public ForumCategoryViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() )
                .inflate( R.layout.fragment_forumcategory, parent, false );
        return new ForumCategoryViewHolder( view );
    }

    public class ForumCategoryViewHolder extends RecyclerView.ViewHolder
    {
        public final View itemView;
        public final TextView nameText;
        public final TextView descriptionText;
        public final ImageView imageView;
        public ForumCategoryInfo category;

        public ForumCategoryViewHolder( View itemView )
        {
            super( itemView );
            this.itemView = itemView;
            // The name goes into the view with id "id" and the description into "content", both in
            // fragment_forumcategory.
            nameText = itemView.findViewById( R.id.id );
            descriptionText = itemView.findViewById( R.id.content );
            imageView = itemView.findViewById( R.id.image );

        }

        @Override
        public String toString()
        {
            // Includes the description text so a holder can be identified in logs.
            return super.toString() + " '" + descriptionText.getText() + "'";
        }
    }

    /**
     * Receives the category of the tapped row.
     */
    public interface ForumCategoryClickListener
    {
        void onCategoryClick( ForumCategoryInfo category );
    }
}
