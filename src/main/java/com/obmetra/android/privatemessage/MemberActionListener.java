package com.obmetra.android.privatemessage;

/**
 * Callback handed a list position; what the position indexes is up to the caller.
 */
public interface MemberActionListener {

    void onPosition(final int position);

}
