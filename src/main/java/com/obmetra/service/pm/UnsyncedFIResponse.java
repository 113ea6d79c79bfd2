/*
 * Carries a list of friend invitations with a return code. The list stays null until
 * setFriendInvitationDatas is called, so readers must check for null rather than assume an empty
 * list.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Response;

import java.io.Serializable;
import java.util.List;

public class UnsyncedFIResponse extends Response implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<FriendInvitationData> friendInvitationDatas;

	public UnsyncedFIResponse(int rtnCode) {
		super(rtnCode);
	}

	/**
	 * Returns the list reference itself, so changes to it show in this response.
	 */
	public List<FriendInvitationData> getFriendInvitationDatas() {
		return friendInvitationDatas;
	}

	public void setFriendInvitationDatas(
			List<FriendInvitationData> friendInvitationDatas) {
		this.friendInvitationDatas = friendInvitationDatas;
	}

}
