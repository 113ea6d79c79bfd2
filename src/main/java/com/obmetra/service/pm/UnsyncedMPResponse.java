/*
 * Carries a list of MemberPropertiesData with a return code. The list stays null until
 * setMemberPropertiesDatas is called, so readers must check for null rather than assume it is
 * empty.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Response;

import java.io.Serializable;
import java.util.List;

public class UnsyncedMPResponse extends Response implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MemberPropertiesData> memberPropertiesDatas;

	public UnsyncedMPResponse(int rtnCode) {
		super(rtnCode);
	}

	/**
	 * Returns the stored list reference itself, so changes made through it show in this response.
	 */
	public List<MemberPropertiesData> getMemberPropertiesDatas() {
		return memberPropertiesDatas;
	}

	public void setMemberPropertiesDatas(
			List<MemberPropertiesData> memberPropertiesDatas) {
		this.memberPropertiesDatas = memberPropertiesDatas;
	}

}
