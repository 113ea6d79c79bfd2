/*
 * Handles a tap on a notification's avatar by opening the profile of that notification's member.
 * Inside MainActivity the activity shows the profile itself; from any other context a
 * MemberProfileActivity is started with the member as an extra and a slide-in transition.
 */
package com.obmetra.android.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obmetra.a.R;
import com.obmetra.android.MainActivity;
import com.obmetra.service.NotifyInfo;

class AvatarClickListener implements View.OnClickListener {
    final NotifyInfoAdapter adapter;
    final NotifyInfo info;

    AvatarClickListener(NotifyInfoAdapter adapter, NotifyInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Context context = adapter.context;
        if (context instanceof MainActivity) {
            ((MainActivity) context).showMemberInfo(info.getMember());
        } else {
            String clazzName = MemberProfileActivity.class.getSimpleName();
            Intent intent = new Intent(adapter.context, MemberProfileActivity.class);
            intent.putExtra("PARAM_MEMBER_INFO", info.getMember());
            // overridePendingTransition takes effect only when called right after startActivity,
            // and the cast assumes that any context other than MainActivity is an Activity.
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            // the formatted message is not used
            String.format("passing [%s] to [%s]", clazzName, Integer.valueOf(info.getId()));
        }
    }
}
