/*
 * Fills the rows of a conversation list from ConversationItem objects. Each row shows the member's
 * nickname, a circular thumbnail decoded from stored bytes, and either the new-message count or a
 * one-line preview of the last message. Tapping the picture passes the member to the
 * ConversationListener set through setListener. Tapping anywhere else on the row starts
 * ConversationActivity with a MemberArgs carrying the member id. Rows are reused through
 * convertView, so every call resets the picture and the text colour before filling them.
 */
package com.obmetra.android.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.android.member.MemberProfileActivity;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.model.PersonalMessageEntry;
import org.apache.commons.lang3.StringUtils;

import java.util.List;

@Deprecated
public class MemberListAdapter extends ArrayAdapter<ConversationItem> {
    /**
     * Row layout inflated whenever no recycled view is given; the same id is passed to the
     * superclass constructor.
     */
    int layoutResId;
    /**
     * Used for the inflater, strings, colours and starting ConversationActivity; the row click
     * casts it to Activity, so it must be one.
     */
    Context context;
    private ConversationListener listener;

    public MemberListAdapter(Context context, int resource, List<ConversationItem> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
    }

    public ConversationListener getListener() {
        return listener;
    }


    /**
     * Must be set before any thumbnail is tapped, because the click handler calls onMemberClicked
     * on whatever getListener returns at that moment.
     */
    public void setListener(ConversationListener listener) {
        this.listener = listener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ConversationItem clEntry = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            String.format("pos[%d] inflate", position);
        } else {
            String.format("pos[%d] convert", position);
        }
        final TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
        final TextView content = (TextView) convertView.findViewById(R.id.textContent);
        final ImageView userImage = (ImageView) convertView.findViewById(R.id.userImageTb);

        final MemberInfoEntry memberEntry = clEntry.getMemberEntry();
        if (memberEntry != null) {
            String.format("position = [" + position + "],clEntry.getMember() = " + memberEntry.getId());
        } else {
            String.format("position = [" + position + "],clEntry is null ");
        }

        final String nicknameString;

        // Falls back to the numeric id as text when no nickname is stored; the same string later
        // prefixes the member's own messages in the preview.
        if (memberEntry.getNickname() != null) {
            nicknameString = memberEntry.getNickname();
        } else {
            nicknameString = memberEntry.getId().toString();
        }

        nickname.setText(nicknameString);
        // Reset first because a recycled row may still show the previous member's picture; the
        // placeholder stays when there are no bytes or decoding gives null.
        userImage.setImageResource(R.drawable.empty);
        if (memberEntry.getPhotoTb() != null) {
            Bitmap bitmap = BitmapUtils.decodeBytes(memberEntry.getPhotoTb());
            if (bitmap != null) {
                userImage.setImageBitmap(BitmapUtils.toCircleBitmap(bitmap));
            }
        }
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not when the row is bound, so one set after
                // binding still receives the click.
                getListener().onMemberClicked(memberEntry);
            }
        });

        PersonalMessageEntry lastMessage = clEntry.getLastMessage();

        // getNewPmCount holds the new-message count set by the fragment. Non-zero shows the count
        // in dark blue; zero shows the last message in gray.
        if (clEntry.getNewPmCount() != 0) {
            // The count is formatted into the n_new_pm string, so a count of 3 shows that string
            // with 3 in it.
            content.setText(context.getString(R.string.n_new_pm, clEntry.getNewPmCount()));
            content.setTextColor(context.getResources().getColor(R.color.aDarkBlue));
        } else {
            content.setTextColor(context.getResources().getColor(R.color.gray));
            if (lastMessage != null) {
                String contentString = lastMessage.getContent();
                // Line feeds are removed so the preview stays on a single line.
                contentString = StringUtils.replace(contentString, "\n", "");
                contentString = StringUtils.replace(contentString, "\r\n", "");
                // A sender id equal to the conversation member's id means the member wrote the
                // message, so the nickname prefixes it; otherwise the user's own label from
                // R.string.me does.
                if (lastMessage.getSender().getId().equals(lastMessage.getMember().getId())) {
                    content.setText(nicknameString + " : " + contentString);
                } else {
                    content.setText(context.getString(R.string.me) + " : " + contentString);
                }
            } else {
                content.setText(context.getString(R.string.no_item));
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationActivity.MemberArgs memberArgs = new ConversationActivity.MemberArgs();
                memberArgs.memberId = memberEntry.getId();
                Intent intent = new Intent(context, ConversationActivity.class);
                intent.putExtra(ConversationActivity.MemberArgs.class.getName(), memberArgs);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                String.format("passing [%s] to [%s]", MemberProfileActivity.class.getSimpleName(), memberEntry.getId() + "");
            }
        });
        return convertView;
    }
}
