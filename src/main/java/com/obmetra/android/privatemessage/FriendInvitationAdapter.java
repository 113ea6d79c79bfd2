/*
 * Fills ListView rows with friend invitations and passes Accept and Decline presses to an
 * ActionListener. getView resets and fills each recycled row: a caption from a status string array
 * chosen by direction and state, indexed by type and formatted with the member summary; buttons
 * only for pending incoming invitations; content and a type icon for types 1 and 5; the sent time;
 * and a thumbnail loaded with Glide. Button and container clicks reach onItemButtonClick with the
 * row's position, which dispatches on the view id, while the collection overrides only delegate to
 * ArrayAdapter.
 */
package com.obmetra.android.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.obmetra.a.R;
import com.obmetra.android.GlobalState;
import com.obmetra.android.KeyParts;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.member.PurchaseActivity;
import com.obmetra.android.model.FriendInvitationEntry;
import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class FriendInvitationAdapter extends ArrayAdapter<FriendInvitationEntry> {
    /**
     * Read only for isVip, which decides whether accepting a type-5 invitation opens the purchase
     * screen instead.
     */
    GlobalState globalState;
    Context context;
    int layoutResId;
    /**
     * When null, accept and decline presses are dropped; profileListener has no such check, so it
     * must be non-null whenever an avatar is tapped.
     */
    private ActionListener actionListener;
    private ConversationListener profileListener;

    public FriendInvitationAdapter(Context context, int layoutResourceId, List<FriendInvitationEntry> data, GlobalState globalState,
                                   ActionListener actionListener, ConversationListener profileListener) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.globalState = globalState;
        this.actionListener = actionListener;
        this.profileListener = profileListener;
    }

    @Override
    public void add(FriendInvitationEntry object) {
        super.add(object);
    }

    @Override
    public void addAll(FriendInvitationEntry... items) {
        super.addAll(items);
    }


    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Chooses one of six string arrays by incoming or outgoing and then by accepted, pending or
     * declined, tested in that order; the type, counted from 1, picks the element. E.g. an
     * incoming pending type-5 invitation gives index 4 of member_pending_request_array. Returns
     * null when no state flag is set or the type is null; a type below 1 or past the array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getRequestStatusText(FriendInvitationEntry invitation) {
        int resId = -1;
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

    @Override
    public void insert(FriendInvitationEntry object, int index) {
        super.insert(object, index);
    }

    /**
     * Ignores positions at or past getCount(), since the row may be gone by the time the click
     * runs. Accept on a type-5 invitation from a non-VIP user opens PurchaseActivity when the
     * context is an Activity and is otherwise dropped; any other accept is reported with
     * KeyParts.PART_2 and a decline with PART_3. Other views, such as the row container, match no
     * case.
     */
    public void onItemButtonClick(int pos, View view) {


        if (pos >= getCount()) return;
        FriendInvitationEntry item = getItem(pos);

        switch (view.getId()) {
            case R.id.btnAccept:
                if (item.getType() == 5 && !globalState.isVip()) {
                    if (context instanceof Activity) {
                        Intent intent = new Intent(context, PurchaseActivity.class);
                        ((Activity) context).startActivity(intent);
                    }
                } else {
                    if (actionListener != null) {
                        actionListener.onAction(item, KeyParts.PART_2);
                    }
                }
                break;
            case R.id.btnDecline:
                if (actionListener != null) {
                    actionListener.onAction(item, KeyParts.PART_3);
                }
                break;
        }


        // Redraws after every click, routed or not, so rows reflect any state the listener
        // changed.
        notifyDataSetChanged();

    }

    @Override
    public void remove(FriendInvitationEntry object) {
        super.remove(object);
    }


    @Override
    public void sort(Comparator<? super FriendInvitationEntry> comparator) {
        super.sort(comparator);
    }

    @Override
    public void addAll(Collection<? extends FriendInvitationEntry> collection) {
        super.addAll(collection);
    }

    /**
     * convertView is reused when given, so every view state set below is reset on each call rather
     * than left as inflation made it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            String.format("pos[%d] inflate", position);
        }

        TextView captionView = convertView.findViewById(R.id.caption);
        TextView dateTimeView = convertView.findViewById(R.id.txtDateTime);
        TextView contentView = convertView.findViewById(R.id.txtContent);
        ImageView userImageView = convertView.findViewById(R.id.userImageTb);

        Button acceptBtn = convertView.findViewById(R.id.btnAccept);
        Button declineBtn = convertView.findViewById(R.id.btnDecline);
        ImageView requestTypeIcon = convertView.findViewById(R.id.imgRequestType);

        View container = convertView.findViewById(R.id.container);
        // The container click passes the container itself, whose id matches neither button case,
        // so onItemButtonClick only redraws.
        container.setOnClickListener(new View.OnClickListener() {
            private int pos;
            {
                this.pos = position;
            }

            @Override
            public void onClick(View v) {
                String.format("container clicked at [%d]", pos);
                onItemButtonClick(pos, v);
            }
        });



        final FriendInvitationEntry entry = getItem(position);
        if (entry != null) {
            String sb = "position = [" + position + "]," + "clEntry.getMember() = " + entry.getId();
        } else {
            String sb = "position = [" + position + "]," + "clEntry is null ";
        }
        String displayName = MemberInfoUtils.buildEntrySummary(context, entry.getMember());

        String pmText = getRequestStatusText(entry);
        if (pmText != null) {
            // The status string is a format pattern, and the member's display name fills its
            // placeholder.
            captionView.setText(String.format(pmText, displayName));
        } else {
            captionView.setText("");
        }

        // Accept is GONE but Decline is INVISIBLE, so Decline keeps its space in the row while
        // hidden.
        acceptBtn.setVisibility(View.GONE);
        declineBtn.setVisibility(View.INVISIBLE);

        View.OnClickListener actionClickListener = new View.OnClickListener() {
            private int pos;

            {
                this.pos = position;
            }

            @Override
            public void onClick(View v) {
                onItemButtonClick(pos, v);
            }
        };
        acceptBtn.setOnClickListener(actionClickListener);
        declineBtn.setOnClickListener(actionClickListener);
        if (entry.isIncoming()) {
            // Buttons appear only for incoming invitations that are pending and neither accepted
            // nor declined.
            if (!entry.isAccepted() && !entry.isDeclined() && entry.isPending()) {
                acceptBtn.setVisibility(View.VISIBLE);
                declineBtn.setVisibility(View.VISIBLE);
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
        // A null type switches as 0, which matches no case, so the icon is hidden.
        switch (entry.getType() == null ? 0 : entry.getType()) {
            case 1:
                resId = R.drawable.ic_friend_card_vip_2x;
                break;
            case 5:
                resId = R.drawable.ic_friend_card_2x;
                break;
        }
        if (resId != -1) {
            requestTypeIcon.setVisibility(View.VISIBLE);
            requestTypeIcon.setImageDrawable(context.getResources().getDrawable(resId));
        } else {
            requestTypeIcon.setVisibility(View.GONE);
        }

        String dateFormatStr = context.getString(R.string.date_time_format);
        // Built on every call from the date_time_format string with the default locale; a null
        // sent time makes format throw.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
        String dateStr = sdf.format(entry.getSentTime());
        dateTimeView.setText(dateStr);

        // The placeholder is set on every call so that a recycled row does not keep the previous
        // member's photo when this member has no thumbnail URL.
        userImageView.setImageResource(R.drawable.empty);
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                profileListener.onMemberClicked(entry.getMember());

            }
        });
        // Glide is used only when StringUtils.isNotBlank accepts the thumbnail URL; otherwise the placeholder
        // stays.
        if (StringUtils.isNotBlank(entry.getMember().getPhotoTbUrl())) {
            Glide.with(getContext()).load(entry.getMember().getPhotoTbUrl()).into(userImageView);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConversationActivity.MemberArgs memberArgs =
                        new ConversationActivity.MemberArgs();
                memberArgs.memberId = entry.getMember().getId();


                Snackbar.make(v, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();


                String.format("passing [%s] to [%s]", MemberProfileActivity.class.getSimpleName(),
                        "" + entry.getId());
            }
        });

        return convertView;
    }

    /**
     * Receives the acceptance to reply with, one of the KeyParts values.
     */
    public interface ActionListener {
        /**
         * Called from onItemButtonClick with KeyParts.PART_2 for accept and PART_3 for decline.
         */
        void onAction(FriendInvitationEntry invitation, String actionKeyPart);
    }
}
