/*
 * Request carrying the member's basic profile and friend-request preferences; both are stored by
 * reference as given and stay null until their setters run.
 */
package com.obmetra.service;

import java.io.Serializable;

public class AppInitConfigRequest extends Request implements Serializable{

	private static final long serialVersionUID = -296316997127563551L;

	public MemberBasicInfo getBasicInfo() {
		return basicInfo;
	}
	public MemberFriendReq getFriendReq() {
		return friendReq;
	}
	public void setBasicInfo(MemberBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	public void setFriendReq(MemberFriendReq friendReq) {
		this.friendReq = friendReq;
	}


	private MemberBasicInfo basicInfo;
	private MemberFriendReq friendReq;
}
