/*
 * Shows one row per conversation in a RecyclerView, filled from a ConversationItem. Each row has
 * the member's nickname and round avatar, a tag for new members, and either the count of new
 * messages or the last message text. onCreateViewHolder inflates the row layout. onBindViewHolder
 * puts the item on the holder and calls bind. Taps go out through ConversationAdapterListener: a
 * tap on the row opens the conversation, and a tap on the avatar reports the member.
 */
package com.obmetra.android.privatemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.a.R;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConversationRecyclerAdapter extends RecyclerView.Adapter<ConversationRecyclerAdapter.MessageViewHolder> {

    /**
     * The constructor keeps the caller's list itself, not a copy, so rows show whatever the list
     * holds when they are bound.
     */
    private final List<ConversationItem> items;
    private final ConversationAdapterListener listener;

    public ConversationRecyclerAdapter( final List<ConversationItem> items, final ConversationAdapterListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        // entry must be set before bind, because bind reads the member and the message from it.
        holder.entry = items.get(position);
        holder.bind(position);
        // The row listener reads holder.entry when it is clicked, not when it is attached, so a
        // recycled holder opens the item it shows now.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != listener) {
                    listener.openConversation(holder.entry);
                }
            }
        });
    }
    @Override
    public MessageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_personalmessage, parent, false);
        return new MessageViewHolder(view);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView nicknameText;
        public final TextView contentText;
        public final ImageView avatarImage;
        public final TextView vipTagText;
        public final TextView newTagText;
        /**
         * This is the item bound last; it is replaced on every onBindViewHolder.
         */
        public ConversationItem entry;

        public MessageViewHolder( final View view) {
            super(view);
            this.root = view;
            this.nicknameText = (TextView) view.findViewById(R.id.nickname);
            this.contentText = (TextView) view.findViewById(R.id.textContent);
            this.avatarImage = (ImageView) view.findViewById(R.id.userImageTb);
            this.vipTagText = (TextView) view.findViewById(R.id.txtVipTag);
            this.newTagText = (TextView) view.findViewById(R.id.txtNewTag);
        }

        public void bind(final int position) {
            final Context context = root.getContext();
            final MemberInfoEntry memberEntry = entry.getMemberEntry();
            if (null != memberEntry) {
                String dbg = "position = [" +position+"],clEntry.getMember() = " + memberEntry.getId();
            }else{
                String dbg = "position = [" +position+"],clEntry is null ";
            }
            // With no nickname, the member id is shown as text; the same string later prefixes the
            // last message.
            String nickname = memberEntry.getNickname() != null ? memberEntry.getNickname() : memberEntry.getId().toString();
            this.nicknameText.setText(nickname);
            // Holders are recycled, so the avatar goes back to the empty drawable first. Otherwise
            // a member with no photo, or one whose bytes fail to decode, would show the previous
            // row's picture.
            this.avatarImage.setImageResource(R.drawable.empty);
            if (null != memberEntry.getPhotoTb()) {
                final Bitmap bm = BitmapUtils.decodeBytes(memberEntry.getPhotoTb());
                if (bm != null) {
                    final Bitmap circleBitmap = BitmapUtils.toCircleBitmap(bm);
                    this.avatarImage.setImageBitmap(circleBitmap);
                }
            }

            if (memberEntry.isNew()) {
                newTagText.setVisibility(View.VISIBLE);
            } else {
                newTagText.setVisibility(View.GONE);
            }
            // The VIP tag is hidden on every row, whatever the member.
            vipTagText.setVisibility(View.GONE);

            this.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMemberClicked(memberEntry);
                }
            });

            final PersonalMessageEntry lastMessage = entry.getLastMessage();
            String lastmsg;
            // A non-zero new PM count takes priority: the row shows the n_new_pm string in dark
            // blue instead of the last message text.
            if (entry.getNewPmCount() != 0) {
                lastmsg = context.getString(R.string.n_new_pm, entry.getNewPmCount());
                contentText.setText(lastmsg);
                contentText.setTextColor(context.getResources().getColor(R.color.aDarkBlue));
            } else {
                contentText.setTextColor(context.getResources().getColor(R.color.gray));
                if (lastMessage != null) {
                    String lastMessageText = lastMessage.getContent();
                    // "\r\n" is removed before "\n". "a\r\nb" becomes "ab"; in the other order a
                    // stray "\r" would remain.
                    lastMessageText = StringUtils.replace(lastMessageText, "\r\n", "");
                    lastMessageText = StringUtils.replace(lastMessageText, "\n", "");
                    lastmsg = lastMessageText;
                    // If the sender is the conversation's member, the text is prefixed with that
                    // member's nickname; otherwise the member.me string is used, e.g. "Me :
                    // hello".
                    if (lastMessage.getSender().getId().equals(lastMessage.getMember().getId())) {
                        contentText.setText(nickname + " : " + lastmsg);
                    } else {
                        contentText.setText(context.getString(R.string.me) + " : " + lastmsg);
                    }
                } else {
                    // With no new messages and no last message, the row shows the no_item string.
                    contentText.setText(context.getString(R.string.no_item));
                }
            }

        }

        @Override
        public String toString() {
            // Adds the displayed nickname to the default holder text, e.g. "...ViewHolder{...}
            // 'alice'".
            return super.toString() + " '" + nicknameText.getText() + "'";
        }
    }

    /**
     * Host callbacks: openConversation gets the tapped row's ConversationItem, and onMemberClicked
     * gets the MemberInfoEntry behind a tapped avatar.
     */
    public interface ConversationAdapterListener {

        void openConversation(final ConversationItem item);

        void onMemberClicked(final MemberInfoEntry item);
    }
}
