/*
 * Binds one chat message per row. Each row layout holds both a user side and a member side.
 * getView compares the message's user id with its sender id, then fills and shows the matching
 * side with content, send time and thumbnail, and hides the other side. Rows are reused through
 * convertView, so every call sets the visibility of both sides explicitly.
 */
package com.obmetra.android.privatemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.obmetra.a.R;
import com.obmetra.android.model.PersonalMessageEntry;

import java.text.SimpleDateFormat;
import java.util.List;

public class PersonalMessageAdapter extends ArrayAdapter<PersonalMessageEntry> {
    private final static AsyncHttpClient httpClient = new AsyncHttpClient();

    int layoutResId;
    /**
     * Used only to get the layout inflater; layoutResId is the row layout inflated when no view is
     * recycled.
     */
    Context context;

    public PersonalMessageAdapter(Context context, int resource, List<PersonalMessageEntry> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            String.format("pos[%d] inflate", position);
        } else {
            String.format("pos[%d] convert", position);
        }
        PersonalMessageEntry pmEntry = getItem(position);
        if (pmEntry != null) {
            String.format("position = [" + position + "],clEntry.getMember() = " + pmEntry.getId());
        }
        TextView content = (TextView) convertView.findViewById(R.id.userMsgContent);
        TextView memberMsgContent = (TextView) convertView.findViewById(R.id.memberMsgContent);
        TextView contentTime = (TextView) convertView.findViewById(R.id.userMsgTime);
        TextView memberMsgTime = (TextView) convertView.findViewById(R.id.memberMsgTime);
        ImageView userImage = (ImageView) convertView.findViewById(R.id.userImageTb);
        ImageView memberImage = (ImageView) convertView.findViewById(R.id.memberImageTb);
        View userSpace = convertView.findViewById(R.id.userSpace);
        View memberSpace = convertView.findViewById(R.id.memberSpace);

        // The pattern gives two-digit month/day and 24-hour time with no year; a new formatter is
        // built on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

        // message sent by the user is shown on the user side, otherwise on the member side
        if (pmEntry.getUser().getId().equals(pmEntry.getSender().getId())) {
            String.format("position = [" + position + "]");
            // The container and each child are made visible, since a recycled row may carry any
            // earlier visibility.
            convertView.findViewById(R.id.userLayout).setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            // Appending an empty string hands setText a String built from the content.
            content.setText(pmEntry.getContent() + "");
            userImage.setVisibility(View.VISIBLE);
            contentTime.setVisibility(View.VISIBLE);
            contentTime.setText(sdf.format(pmEntry.getSentTime()));
            // The user side shows the user's own thumbnail; the member side below shows the
            // member's.
            byte[] imgBytes = pmEntry.getUser().getPhotoTb();
            if (imgBytes != null) {
                // Decodes the whole byte array; BitmapFactory returns null for data it cannot
                // decode, and setting null leaves the view without a bitmap.
                Bitmap image = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                userImage.setImageBitmap(image);
                userImage.postInvalidate();
            }
            // Hiding the member side is required; otherwise a recycled row that last showed a
            // member message would show both sides.
            convertView.findViewById(R.id.memberLayout).setVisibility(View.GONE);
        } else {
            String.format("position = [" + position + "]");
            convertView.findViewById(R.id.memberLayout).setVisibility(View.VISIBLE);
            memberMsgContent.setVisibility(View.VISIBLE);
            memberMsgContent.setText(pmEntry.getContent() + "");
            memberImage.setVisibility(View.VISIBLE);
            memberMsgTime.setVisibility(View.VISIBLE);
            memberMsgTime.setText(sdf.format(pmEntry.getSentTime()));
            byte[] imgBytes = pmEntry.getMember().getPhotoTb();
            if (imgBytes != null) {
                Bitmap image = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                memberImage.setImageBitmap(image);
                memberImage.postInvalidate();
            }
            // Hidden for the same reason as the member side in the other branch.
            convertView.findViewById(R.id.userLayout).setVisibility(View.GONE);
        }

        return convertView;
    }
}
