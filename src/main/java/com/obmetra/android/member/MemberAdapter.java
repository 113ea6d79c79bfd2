/*
 * Binds a list of MemberInfo objects to rows of a list-style adapter view, reusing recycled row
 * views. getView fills each row with a summary line, VIP and new tags, a Glide-loaded avatar and
 * either a distance or a star rating, chosen by the distanceMode flag. Changing that flag with
 * setDistanceMode takes effect only on later getView calls. A row is faded in through the hosting
 * OrmLiteFragmentActivity only the first time its member appears, tracked in attachedMembers.
 * Tapping a row opens that member either inside MainActivity or in MemberProfileActivity.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MembershipTypeInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemberAdapter extends ArrayAdapter<MemberInfo> {
    static final String TAG = MemberAdapter.class.getSimpleName();
    Context context;
    int itemLayout;

    /**
     * When true, rows show distance and age/zodiac text in place of the rating.
     */
    private boolean distanceMode = false;
    // Members whose item view has already been faded in
    Set<MemberInfo> attachedMembers = new HashSet<>();

    /**
     * The context is used for strings, inflation, the fade-in and click routing, so it must be an
     * OrmLiteFragmentActivity or getView fails on its cast.
     */
    public MemberAdapter(Context context, int itemLayout, List<MemberInfo> data) {
        super(context, itemLayout, data);
        this.itemLayout = itemLayout;
        this.context = context;

    }

    /**
     * Divides by 1000 before formatting with distance_in_km, so 2500 meters is passed as 2.5.
     */
    public String formatDistance(double meters) {
        return  context.getString(R.string.distance_in_km, meters/1000);
    }

    public boolean isDistanceMode() {
        return distanceMode;
    }

    public void setDistanceMode(boolean distanceMode) {
        this.distanceMode = distanceMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no recycled row is available, so a new one is inflated without
        // attaching it to parent; a reused row keeps its old contents, so every field below is
        // overwritten.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, parent, false);
            String.format("pos[%d] inflate", position);
        } else {
            String.format("pos[%d] convert", position);
        }

        // Membership depends on MemberInfo's equals and hashCode; the set is not cleared here, so
        // a member that scrolls back into view is not faded again.
        if ( !attachedMembers.contains(getItem(position)) ) {
            ((OrmLiteFragmentActivity)context).fadeInViews(100, convertView);
            attachedMembers.add(getItem(position));
        }


        final MemberInfo member = getItem(position);
        String nickname =  MemberInfoUtils.buildInfoSummary(context, member);

        String sex = ""  + member.getBasicInfo().getGender();
        String memberId =  "" + member.getId();
        String age = "" + member.getBasicInfo().getAge();


        TextView nicknameView = (TextView)convertView.findViewById(R.id.nickname);
        TextView contentView = (TextView)convertView.findViewById(R.id.textContent);
        ImageView avatarView = (ImageView)convertView.findViewById(R.id.userImageTb);
        final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingTotal);
        TextView distanceView = (TextView)convertView.findViewById(R.id.txtDistance);
        TextView vipTagView = (TextView)convertView.findViewById(R.id.txtVipTag);
        TextView newTagView = (TextView)convertView.findViewById(R.id.txtNewTag);



        final Options options = Options.getInstance();

        nicknameView.setText(nickname);


        // Visibility is set in both branches because a recycled row may still show the tag from
        // its previous member.
        if (member.getMembershipInfo() != null && member.getMembershipInfo().getType() == MembershipTypeInfo.VIP ) {
            vipTagView.setVisibility(View.VISIBLE);
        }
        else
            vipTagView.setVisibility(View.GONE);

        if (member.isNew()) {
            newTagView.setVisibility(View.VISIBLE);
        }
        else
            newTagView.setVisibility(View.GONE);


        String content = MemberInfoUtils.buildBasicInfoText(context, member);
        // Distance mode hides the rating, shows distance only when location info exists, and swaps
        // the basic info text for age/zodiac text.
        if (isDistanceMode()) {
            ratingBar.setVisibility(View.GONE);
            if (member.getLocationInfo() != null) {
                distanceView.setText( ""  + formatDistance(member.getLocationInfo().getDistance()) );
                distanceView.setVisibility(View.VISIBLE);
            }
            else
                distanceView.setVisibility(View.GONE);

            content = MemberInfoUtils.buildAgeZodiacText(context, member);
        }
        else {
            distanceView.setVisibility(View.GONE);
            // The total is halved onto five stars in quarter steps, so a total of 7 shows 3.5
            // stars; with no total the bar is hidden.
            if (member.getTotalMs() != null) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setMax(5);
                ratingBar.setNumStars(5);
                ratingBar.setStepSize(0.25f);
                ratingBar.setRating(member.getTotalMs() / 2.0f);
            }
            else {
                ratingBar.setVisibility(View.GONE);
            }
        }

        contentView.setText(content);

        com.bumptech.glide.Glide.with(getContext()).load(member.getPhotoTbUrl()).into(avatarView);

        // A new listener is set on every call so the captured member matches this position, not
        // the member the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context ctx = MemberAdapter.this.context;
                // Inside MainActivity the member is shown in place; from any other context a
                // profile activity is started.
                if (ctx instanceof MainActivity) {
                    ((MainActivity) ctx).showMemberInfo(member);
                }
                else {
                    MemberProfileActivity.startByMemberInfo(ctx, member);
                }



            }
        });

        return convertView;
    }
}
