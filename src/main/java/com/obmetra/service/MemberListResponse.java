/*
 * Reply that wraps a return code and a list of MemberInfo entries.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the json/member/... listings: one page of members.
 */
public class MemberListResponse extends Response implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so callers must handle a reply without a list.
	 */
	private List<MemberInfo> memberInfoList;

	public MemberListResponse(int rtnCode) {
		super(rtnCode);
	}

	public List<MemberInfo> getMemberInfoList() {
		return memberInfoList;
	}

	public void setMemberInfoList(List<MemberInfo> memberInfoList) {
		this.memberInfoList = memberInfoList;
	}
}
