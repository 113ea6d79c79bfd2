/*
 * Callback for a tap on a member, handed that member's entry.
 */
package com.obmetra.android.privatemessage;

import com.obmetra.android.model.MemberInfoEntry;

public interface ConversationListener {
    public void onMemberClicked(MemberInfoEntry infoEntry);
}
