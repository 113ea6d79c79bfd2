/*
 * Fills eight fixed tiles of member_list_table from one page of a member service. onCreate reads
 * ListParams. onActivityCreated finds the views, hides each tile's texts and tags, and requests
 * page 1 through the inherited loadMemberList. The reply arrives in onMemberListSuccess, which
 * binds members to tiles in order and records each pairing in viewsByMember. Photos are loaded by
 * Glide straight into each tile, while onThumbnailLoaded uses viewsByMember to place thumbnail
 * bytes delivered through the superclass. Clicks on a tile or on the more button go to the host
 * activity, which must be MainActivity or TabbedMainActivity.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.android.TabbedMainActivity;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MembershipTypeInfo;
import com.obmetra.service.MemberListResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.commons.lang3.StringUtils;

/**
 * Shows up to eight members in fixed placeholder views from member_list_table rather than through
 * a list view. The more button opens the full list.
 */
public class MemberSectionFragment extends SocialFragment {

    static final String TAG = MemberSectionFragment.class.getSimpleName();

    /**
     * Read from the arguments under this class's name as key. service loads the first page,
     * moreService is what the more button opens, and titleId is a string resource id.
     */
    public static class ListParams implements Serializable {
        public String service, moreService;
        public int titleId;
    }


    /**
     * Set in onCreate and never null afterwards, since a default replaces a missing value.
     */
    private ListParams params;

    /**
     * Must not exceed the eight placeholder views, or indexing itemViews fails.
     */
    private int maxItems = 8;

    /**
     * Maps each member to the placeholder it was bound to, so thumbnail callbacks can find its
     * image view. Keys use MemberInfo equality.
     */
    private Map<MemberInfo, ViewGroup> viewsByMember = new HashMap<MemberInfo, ViewGroup>();

    /**
     * Found in onActivityCreated, then hidden once a list arrives and not shown again by this
     * fragment.
     */
    private ProgressBar progressBar;
    /**
     * Parent of the eight tiles; onActivityCreated and onMemberListSuccess both look the tiles up
     * inside it.
     */
    private ViewGroup listContainer;

    /**
     * The members bound to tiles, in tile order; the adapter wraps this list.
     */
    private ArrayList<MemberInfo> members;
    /**
     * Created anew for each response in onMemberListSuccess and null before the first one.
     */
    MemberAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null. A missing ListParams falls back to the listing service
        // for both fields, and titleId stays 0.
        params =  (ListParams)getArguments().getSerializable(ListParams.class.getName());
        if (params != null)
            String.format("param.service=[%s],param.moreService", params.service, params.moreService);


        if (params == null ) {
            Toast.makeText(getActivity(), "Param is null after Resume()", Toast.LENGTH_LONG).show();
            params = new ListParams();
            params.service = "json/member/ListingService";
            params.moreService = "json/member/ListingService";
        }

    }


    /**
     * Returned unattached (false), since the fragment framework adds the view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_list_table, container, false);
        return view;
    }




    /**
     * Loads the given page from params.service; onActivityCreated calls it with 1.
     */
    public void loadPage(int page) {

        String str = "loadPage(%d) Entered.";
        String.format(str, page);


        // The first page and every page requested here always come from params.service;
        // moreService is used only by the more button.
        loadMemberList(params.service, page);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The views are looked up here because the layout only exists once onCreateView has
        // returned it.
        progressBar = (ProgressBar) this.getView().findViewById(R.id.progress);
        // Progress starts at 0 and jumps to 100 when the response arrives, with no steps in
        // between.
        progressBar.setProgress(0);

        // Reset so that a recreated view starts with an empty list until a response replaces it.
        members = new ArrayList<>();
        listContainer =  (ViewGroup) findViewById(R.id.member_list_container);

        TextView title =  (TextView) findViewById(R.id.txtListTitle);
        title.setText(params.titleId);
        Button more =  (Button) findViewById(R.id.btnMore);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any host other than MainActivity is cast to TabbedMainActivity, so any other
                // host makes the click throw ClassCastException.
                if (getActivity() instanceof MainActivity) {
                    MainActivity main = ((MainActivity) getActivity());
                    main.showFilteredMemberList(getString(params.titleId), params.moreService, false);
                }
                else {
                    TabbedMainActivity main = ((TabbedMainActivity) getActivity());
                    main.openMemberList(getString(params.titleId), params.moreService, false);
                }

            }
        });

        // These ids must match the eight slots in the layout, in display order.
        ViewGroup itemViews[] = {
                (ViewGroup)listContainer.findViewById(R.id.member_item_1),
                (ViewGroup)listContainer.findViewById(R.id.member_item_2),
                (ViewGroup)listContainer.findViewById(R.id.member_item_3),
                (ViewGroup)listContainer.findViewById(R.id.member_item_4),
                (ViewGroup)listContainer.findViewById(R.id.member_item_5),
                (ViewGroup)listContainer.findViewById(R.id.member_item_6),
                (ViewGroup)listContainer.findViewById(R.id.member_item_7),
                (ViewGroup)listContainer.findViewById(R.id.member_item_8)
        };

        // Hide the placeholder item contents until the list is loaded
        for (int i = 0; i < 8; i++) {
            // Only the nickname, content, rating, distance and tag views are hidden; the image and
            // the item progress bar keep the state the layout gives them.
            ViewGroup itemView = itemViews[i];
            TextView nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            TextView contentView = (TextView) itemView.findViewById(R.id.textContent);

            RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingTotal);
            TextView distanceView = (TextView) itemView.findViewById(R.id.txtDistance);
            TextView vipTag = (TextView) itemView.findViewById(R.id.txtVipTag);
            TextView newTag = (TextView) itemView.findViewById(R.id.txtNewTag);
            hideViews(nicknameView, contentView);
            hideViews(ratingBar, distanceView);
            hideViews(newTag, vipTag);
        }
        // The first page is only requested while not paused.
        if (!paused) {
            loadPage(1);
        }
    }


    @Override
    public void onThumbnailLoaded(final MemberInfo member, byte[] data) {
        super.onThumbnailLoaded(member, data);

        // Ignores callbacks that arrive after destroy. The member must already have been placed by
        // onMemberListSuccess, or the viewsByMember lookup returns null.
        if (destroyed)
                return;
            // The bytes are stored on the member object itself, so the same MemberInfo carries the
            // thumbnail afterwards.
            member.setPhotoTb(data);

            ImageView imageView =  (ImageView)viewsByMember.get(member).findViewById(R.id.userImageTb);
            AppInitializer app = AppInitializer.getInstance();
            // Both values are needed: the URL is the cache key and the bytes are what gets
            // decoded.
            if (member.getPhotoTbUrl() != null && member.getPhotoTb() != null) {
                // A decoded bitmap is rounded and cached under the thumbnail URL, so later loads
                // reuse it. A failed decode is not cached and sets a null bitmap.
                Bitmap photoBitmap = app.getBitmap(member.getPhotoTbUrl());
                if (photoBitmap == null) {
                    photoBitmap = BitmapFactory.decodeByteArray(member.getPhotoTb(), 0, member.getPhotoTb().length);
                    if (photoBitmap != null) {
                        photoBitmap = BitmapUtils.toRoundedCorners(photoBitmap);
                        app.putBitmap(member.getPhotoTbUrl(), photoBitmap);
                    }
                }

                // postInvalidate requests a redraw and may be called from any thread.
                imageView.setImageBitmap(photoBitmap);
                imageView.postInvalidate();
                // adapter is created in onMemberListSuccess, so it must have run first.
                adapter.notifyDataSetChanged();
            }
            else {
                String.format("photo is null");
                // Without both a URL and bytes, the tile shows the empty drawable instead.
                imageView.setImageResource(R.drawable.empty);
            }



    }

    @Override
    public void onMemberListFailure(int statusCode, Header[] headers, Throwable e, String responseString) {
        String.format("onFailure");

        // A toast needs the activity as its context, so nothing is shown once the fragment has
        // none. The progress bar is left as it was on failure.
        if (getActivity() != null) {
            // Status 0 means no HTTP response arrived, so the server is reported as unreachable.
            if (statusCode == 0) {
                Toast.makeText(getActivity(), "Server Unreachable" + statusCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Server error", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onMemberListSuccess(MemberListResponse resp) {
        super.onMemberListSuccess(resp);
        // Responses that arrive after destroy are dropped before any view is touched.
        if (destroyed) return;;
        String.format("onSuccess()");

        String.format("Json Result [%s]", resp.getName());
        // The progress bar is hidden before the tiles are filled.
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        progressBar.postInvalidate();


        String.format("[%d] items added", resp.getMemberInfoList().size());


        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Each response replaces both the member list and the adapter that wraps it.
        members = new ArrayList<MemberInfo>();
        adapter = new MemberAdapter(getActivity(), R.layout.member_item_grid, members);
        adapter.setDistanceMode(false);


        // The tiles are looked up again rather than kept from onActivityCreated; the order must
        // match that method's array so that index i names the same slot in both.
        ViewGroup itemViews[] = {
                (ViewGroup)listContainer.findViewById(R.id.member_item_1),
                (ViewGroup)listContainer.findViewById(R.id.member_item_2),
                (ViewGroup)listContainer.findViewById(R.id.member_item_3),
                (ViewGroup)listContainer.findViewById(R.id.member_item_4),
                (ViewGroup)listContainer.findViewById(R.id.member_item_5),
                (ViewGroup)listContainer.findViewById(R.id.member_item_6),
                (ViewGroup)listContainer.findViewById(R.id.member_item_7),
                (ViewGroup)listContainer.findViewById(R.id.member_item_8)
        };


        // i is the slot index. Members beyond maxItems are dropped. With fewer members, the
        // remaining slots stay hidden as set in onActivityCreated.
        int i = 0;

        for (final MemberInfo info : resp.getMemberInfoList()) {
            ViewGroup itemView = itemViews[i];
            // viewsByMember is never cleared, so entries from earlier responses remain. A member
            // equal to an earlier one is rebound to its new tile.
            viewsByMember.put(info, itemView);

            members.add(info);
            // The thumbnail URL is requested only when the check on the full photo URL passes.
            if (StringUtils.isNotBlank( info.getPhotoUrl() )) {
                ImageView imageView =  (ImageView)itemView.findViewById(R.id.userImageTb);
                final ProgressBar itemProgressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);
                // This Glide request is separate from onThumbnailLoaded, which sets the same image
                // view from bytes.
                com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(getContext()).load(info.getPhotoTbUrl());

                // Hide the item's progress bar once loading finishes, successfully or not
                request.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        itemProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to put the error or loaded drawable on
                        // the target itself; the listener only hides the item spinner.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        itemProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                request.into(imageView);

            }
            String nickname = MemberInfoUtils.buildInfoSummary(getActivity(), info);
            TextView nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            // The tile shows the plain nickname, not the summary built above.
            nicknameView.setText(info.getBasicInfo().getNickName());

            String content = MemberInfoUtils.buildAgeZodiacText(getActivity(), info);

            TextView contentView = (TextView) itemView.findViewById(R.id.textContent);
            contentView.setText(content);
            // Only the nickname and content are made visible again after onActivityCreated hid
            // them.
            showViews(nicknameView, contentView);

            final RatingBar ratingBar = (RatingBar) itemView.findViewById(R.id.ratingTotal);
            TextView distanceView = (TextView) itemView.findViewById(R.id.txtDistance);
            TextView vipTag = (TextView) itemView.findViewById(R.id.txtVipTag);
            TextView newTag = (TextView) itemView.findViewById(R.id.txtNewTag);

            // Rating and distance always stay hidden in these tiles; only the tags are toggled.
            hideViews(ratingBar, distanceView);
            // A null membership counts as not VIP.
            if (info.getMembershipInfo() != null && info.getMembershipInfo().getType() == MembershipTypeInfo.VIP) {
                vipTag.setVisibility(View.VISIBLE);
            }
            else
                vipTag.setVisibility(View.GONE);
            if (info.isNew()) {
                newTag.setVisibility(View.VISIBLE);
            }
            else
                newTag.setVisibility(View.GONE);


            // The listener captures this tile's info, so each tile opens its own member.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Outside MainActivity the profile opens as a new activity with the member
                    // under "PARAM_MEMBER_INFO", so MemberInfo has to be an extra type that
                    // putExtra accepts.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showMemberInfo(info);
                    }
                    else {
                        Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                        intent.putExtra("PARAM_MEMBER_INFO", info);
                        getActivity().startActivity(intent);
                    }
                }
            });

            // With 12 members and maxItems 8, slots 0 to 7 are filled and the loop breaks after
            // the eighth. With 3 members, slots 3 to 7 keep the hidden state set in
            // onActivityCreated.
            i++;
            // Stops once all maxItems slots are filled.
            if (i >= maxItems)
                break;

        }

    }

}
