/*
 * Callback interface with two no-argument notifications: one for conversation counts changing, one
 * for friend invitation counts changing.
 */
package com.obmetra.android.framework;

public interface ProfileAndCountListener {
    void onConversationCountChanged();
    void onFriendInvitationCountChanged();
}
