/*
 * Adapts notifications to inflated NotifyInfoView rows and makes the avatar in each row open that
 * member's profile.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmetra.service.NotifyInfo;

import java.util.List;

class NotifyInfoAdapter extends InflatingArrayAdapter<NotifyInfo, NotifyInfoView> {
    NotifyInfoAdapter(NotifyFragment fragment, Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyInfoView view = (NotifyInfoView) super.getView(position, convertView, parent);
        NotifyInfo noticeReceived = getItem(position);
        // A new listener is set on every call, so a recycled row always opens the member of the
        // item it now shows.
        view.getUserImageView().setOnClickListener(new AvatarClickListener(this, noticeReceived));

        return view;
    }
}
