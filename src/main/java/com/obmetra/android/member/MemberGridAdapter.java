/*
 * Feeds MemberInfo items to a RecyclerView as grid cells built from the member_item_grid layout.
 * onCreateViewHolder inflates a cell and MemberGridHolder looks up its child views once.
 * onBindViewHolder then fills those cached views with the summary, VIP and new tags, avatar and
 * either a distance or a star rating, depending on distanceMode. The list given to the constructor
 * is kept by reference and getItemCount reads its size, so the adapter shows whatever that list
 * holds when rebound. A tap on a cell passes only the member id to the MemberActionListener.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.privatemessage.MemberActionListener;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MembershipTypeInfo;

import java.util.List;

public class MemberGridAdapter extends RecyclerView.Adapter<MemberGridAdapter.MemberGridHolder> {

    private final List<MemberInfo> members;
    private final MemberActionListener listener;
    /**
     * Read on each bind, so a change shows only after cells are rebound.
     */
    private boolean distanceMode = false;

    /**
     * Only the list and actionListener are kept. The fragment and the MemberClickListener arguments are not
     * stored.
     */
    public MemberGridAdapter(Fragment f, List<MemberInfo> members, MemberClickListener clickListener, MemberActionListener actionListener) {
        this.members = members;
        this.listener = actionListener;
    }

    @Override
    public MemberGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_item_grid, parent, false);
        return new MemberGridHolder(view);
    }

    public void setDistanceMode(boolean distanceMode) {
        this.distanceMode = distanceMode;
    }
    public boolean isDistanceMode() {
        return distanceMode;
    }


    @Override
    public void onBindViewHolder(MemberGridHolder holder, int position) {


        // The context comes from the cell view because the adapter stores none.
        Context context = holder.rootView.getContext();

        final MemberInfo m = members.get(position);
        // Records which member the holder currently shows.
        holder.member = m;
        String nickname = MemberInfoUtils.buildInfoSummary(context, m);
        String sex = "" + m.getBasicInfo().getGender();
        String memberId = "" + m.getId();
        String age = "" + m.getBasicInfo().getAge();


        final Options options = Options.getInstance();

        holder.nicknameView.setText(nickname);
        // Both branches set visibility because holders are reused for other members.
        if (m.getMembershipInfo() != null && m.getMembershipInfo().getType() == MembershipTypeInfo.VIP) {
            holder.vipTagView.setVisibility(View.VISIBLE);
        } else
            holder.vipTagView.setVisibility(View.GONE);

        if (m.isNew()) {
            holder.newTagView.setVisibility(View.VISIBLE);
        } else
            holder.newTagView.setVisibility(View.GONE);


        String content = MemberInfoUtils.buildBasicInfoText(context, m);
        // Distance mode hides the rating, shows distance only when location info exists, and
        // replaces the basic info text with age/zodiac text.
        if (isDistanceMode()) {
            holder.ratingBar.setVisibility(View.GONE);
            if (m.getLocationInfo() != null) {
                holder.distanceView.setText("" + formatDistance(context, m.getLocationInfo().getDistance()));
                holder.distanceView.setVisibility(View.VISIBLE);
            } else
                holder.distanceView.setVisibility(View.GONE);

            content = MemberInfoUtils.buildAgeZodiacText(context, m );
        } else {
            holder.distanceView.setVisibility(View.GONE);
            // The total is halved onto five stars in quarter steps, so 7 becomes 3.5 stars; with
            // no total the bar is hidden.
            if (m.getTotalMs() != null) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setMax(5);
                holder.ratingBar.setNumStars(5);
                holder.ratingBar.setStepSize(0.25f);
                holder.ratingBar.setRating(m.getTotalMs() / 2.0f);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
        }

        holder.contentView.setText(content);


        com.bumptech.glide.Glide.with(context).load(m.getPhotoTbUrl()).into(holder.avatarView);
        // Replaced on every bind so the captured member m matches the cell's current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the member id is reported. listener must be non-null, since this handler calls it
                // without a check.
                listener.onMemberClick(m.getId());
            }
        });
    }

    /**
     * Takes the context as an argument since the adapter keeps none; 2500 meters is passed to
     * distance_in_km as 2.5.
     */
    public String formatDistance(Context context, double meters) {
        return  context.getString(R.string.distance_in_km, meters/1000);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }



    /**
     * Caches the child views of one cell so binding does not repeat findViewById.
     */
    public class MemberGridHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public MemberInfo member;
        TextView nicknameView;
        TextView contentView;
        ImageView avatarView ;
        RatingBar ratingBar ;

        TextView distanceView ;
        TextView vipTagView;
        TextView newTagView;

        public MemberGridHolder(View view) {
            super(view);
            rootView = view;
            nicknameView = (TextView)view.findViewById(R.id.nickname);
            contentView = (TextView)view.findViewById(R.id.textContent);
            avatarView = (ImageView)view.findViewById(R.id.userImageTb);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingTotal);

            distanceView = (TextView)view.findViewById(R.id.txtDistance);
            vipTagView = (TextView)view.findViewById(R.id.txtVipTag);
            newTagView = (TextView)view.findViewById(R.id.txtNewTag);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
    public interface MemberClickListener {

    }
}
