/*
 * Binds a list of friend invitations to RecyclerView rows and reports every click to an
 * ItemClickListener, changing no data itself. onCreateViewHolder inflates fi_list_item into a
 * holder that caches its views; onBindViewHolder stores the entry on the holder and calls bind,
 * which resets and fills the caption, buttons, content, type icon and its tint, the date and the
 * stored thumbnail. The list is kept by reference, so a caller that changes it must notify the
 * adapter for the rows to match.
 */
package com.obmetra.android.privatemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.helpers.ColorFilterUtils;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.model.FriendInvitationEntry;
import com.obmetra.android.model.MemberInfoEntry;

import java.text.SimpleDateFormat;
import java.util.List;

public class FriendInvitationRecyclerAdapter extends RecyclerView.Adapter<FriendInvitationRecyclerAdapter.FriendInvitationViewHolder> {

    private final List<FriendInvitationEntry> items;
    /**
     * Row clicks check it for null, but button and avatar clicks call it directly, so it must be
     * non-null whenever those are tapped.
     */
    private final ItemClickListener listener;

    public FriendInvitationRecyclerAdapter(List<FriendInvitationEntry> items, ItemClickListener listener) {

        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final FriendInvitationViewHolder holder, final int position) {
        // entry is set before bind because bind reads it; the holder keeps it so a row click
        // reports the entry bound last.
        holder.entry = items.get(position);
        holder.bind(position);
        // The click reports the holder's current adapter position, which can differ from the bind
        // position after rows were inserted or removed above it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed, and it is passed on as it is.
                    listener.onItemClick(holder.entry, holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public FriendInvitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.fi_list_item, parent, false);
        return new FriendInvitationViewHolder(view);
    }

    /**
     * onItemButtonClick gets the current position and the pressed button (Accept, Decline or the
     * matching add-friend button), onItemClick a row's entry and position, and openProfile the
     * member whose avatar was tapped.
     */
    public interface ItemClickListener {
        void onItemButtonClick(int position, View view);

        void onItemClick(FriendInvitationEntry invitationEntry, int position);

        void openProfile(MemberInfoEntry memberInfo);
    }

    /**
     * Not static, so the listeners created in bind can reach the adapter's listener field.
     */
    public class FriendInvitationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides ViewHolder's own itemView field; both refer to the view passed to the constructor.
         */
        public final View itemView;
        public FriendInvitationEntry entry;
        public TextView captionView;
        public TextView dateTimeView;
        public TextView contentView;
        public ImageView userImageView;
        public Button acceptButton;
        public Button declineButton;
        public Button matchingAddFriendButton;
        public ImageView requestTypeIcon;
        public View container;


        /**
         * Looks each child view up once per holder, so bind can reuse them for every entry the
         * holder shows.
         */
        public FriendInvitationViewHolder(View view) {
            super(view);
            itemView = view;
            captionView = itemView.findViewById(R.id.caption);
            dateTimeView = itemView.findViewById(R.id.txtDateTime);
            contentView = itemView.findViewById(R.id.txtContent);
            userImageView = itemView.findViewById(R.id.userImageTb);
            acceptButton = itemView.findViewById(R.id.btnAccept);
            declineButton = itemView.findViewById(R.id.btnDecline);
            matchingAddFriendButton = itemView.findViewById(R.id.btnMatchingAddFriend);
            requestTypeIcon = itemView.findViewById(R.id.imgRequestType);
            container = itemView.findViewById(R.id.container);

        }

        /**
         * Picks a status string array by direction and then by accepted, pending or declined, and
         * the element by type minus one, e.g. an outgoing accepted type-3 invitation gives index 2
         * of user_request_accept_array. Returns null when no flag is set or the type is null; a
         * type outside the array throws ArrayIndexOutOfBoundsException.
         */
        public String getRequestStatusText(FriendInvitationEntry invitation) {
            int resId = -1;
            Context context = itemView.getContext();
            if (invitation.isIncoming()) {
                if (invitation.isAccepted()) {
                    resId = R.array.member_request_accept_array;
                } else if (invitation.isPending()) {
                    resId = R.array.member_pending_request_array;
                } else if (invitation.isDeclined()) {
                    resId = R.array.member_request_decline_arry;
                }
            } else {

                if (invitation.isAccepted()) {
                    resId = R.array.user_request_accept_array;
                } else if (invitation.isPending()) {
                    resId = R.array.user_pending_request_array;
                } else if (invitation.isDeclined()) {
                    resId = R.array.user_request_decline_arry;
                }
            }
            if (resId != -1) {
                if (invitation.getType() != null) {
                    return context.getResources().getStringArray(resId)[invitation.getType() - 1];
                }
            }
            return null;
        }


        /**
         * Every view it touches is reset before it is set, because a holder is reused for other
         * entries as the list scrolls.
         */
        public void bind(int position) {
            Context context = itemView.getContext();
            if (entry != null) {
                String sb = "position = [" + position + "]," + "clEntry.getMember() = " + entry.getId();
            } else {
                String sb = "position = [" + position + "]," + "clEntry is null ";
            }
            String displayName = MemberInfoUtils.buildEntrySummary(context, entry.getMember());

            String pmText = getRequestStatusText(entry);
            if (pmText != null) {
                // The status string is a format pattern that takes the member's display name.
                captionView.setText(String.format(pmText, displayName));
            } else {
                captionView.setText("");
            }

            // All three buttons start hidden; Decline is INVISIBLE rather than GONE, so it keeps
            // its space in the row.
            this.matchingAddFriendButton.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.INVISIBLE);

            // Rows inserted or removed above this one shift it without a new bind, so the click
            // reports the current adapter position, not the bind position.
            View.OnClickListener actionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getBindingAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onItemButtonClick(pos, v);
                    }
                }
            };
            // One listener serves the three buttons, and the receiver tells them apart by the view
            // passed in.
            matchingAddFriendButton.setOnClickListener(actionClickListener);
            acceptButton.setOnClickListener(actionClickListener);
            declineButton.setOnClickListener(actionClickListener);

            if (entry.isIncoming()) {
                // Accept and Decline appear only for incoming invitations that are pending and
                // neither accepted nor declined.
                if (!entry.isAccepted() && !entry.isDeclined() && entry.isPending()) {
                    acceptButton.setVisibility(View.VISIBLE);
                    declineButton.setVisibility(View.VISIBLE);
                }
            }

            // Content text is shown only for types 1 and 5; any other type, or none, hides it.
            if (entry.getType() != null && (entry.getType() == 1 || entry.getType() == 5)) {
                //Show content
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(entry.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            int resId = -1;
            // Types 1 and 5 show the add-person icon, 3 the card icon and 6 the heart icon. Any
            // other type, or none, hides the icon.
            switch (entry.getType() == null ? 0 : entry.getType()) {
                case 1:
                    resId = R.drawable.ic_person_add_black_24dp;
                    break;
                case 5:
                    resId = R.drawable.ic_person_add_black_24dp;
                    break;
                case 3:
                    resId = R.drawable.ic_account_card_details;
                    break;
                case 6:
                    resId = R.drawable.ic_favorite_black_24dp;
                    break;
            }
            if (resId != -1) {
                requestTypeIcon.setVisibility(View.VISIBLE);
                requestTypeIcon.setImageDrawable(context.getResources().getDrawable(resId));
            } else {
                requestTypeIcon.setVisibility(View.GONE);
            }

            // The tint is set even when the icon is hidden: red for type 6 and grey for everything
            // else, so a holder reused from a type-6 row loses its red.
            if (entry.getType() != null && entry.getType() == 6) {
                ColorFilterUtils.setImageViewColor(requestTypeIcon, R.color.aRed);
            } else {
                ColorFilterUtils.setImageViewColor(requestTypeIcon, R.color.grey_500);
            }


            String dateFormatStr = context.getString(R.string.date_time_format);
            // Built on each bind from the date_time_format string with the default locale; a null
            // sent time makes format throw.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
            String dateStr = sdf.format(entry.getSentTime());
            dateTimeView.setText(dateStr);

            // Reset on each bind so a reused holder does not keep the previous member's photo.
            userImageView.setImageResource(R.drawable.empty);
            userImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sb = "onClick: member id = " + entry.getMember().getId();
                    listener.openProfile(entry.getMember());

                }
            });

            // Stored thumbnail bytes are used first, cropped to a circle. A failed decode leaves
            // the placeholder. Without stored bytes the placeholder stays until the host loads the
            // thumbnail (loadThumbnail), stores it and rebinds the row.
            if (entry.getMember().getPhotoTb() != null) {
                Bitmap bitmap = BitmapUtils.decodeBytes(entry.getMember().getPhotoTb());
                if (bitmap != null) {

                    bitmap = BitmapUtils.toCircleBitmap(bitmap);
                    userImageView.setImageBitmap(bitmap);
                }

            }

        }

        @Override
        public String toString() {
            // Adds the caption text in quotes to the default holder description.
            return super.toString() + " '" + captionView.getText() + "'";
        }
    }
}
