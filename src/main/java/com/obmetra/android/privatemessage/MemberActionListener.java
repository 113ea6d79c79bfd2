package com.obmetra.android.privatemessage;

/**
 * Callback handed the id of the member a row acts on.
 */
public interface MemberActionListener {

    void onMemberClick(final int memberId);

}
