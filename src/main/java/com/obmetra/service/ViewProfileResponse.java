/*
 * Profile-view response that adds five fields to the base return code and Paging: a MemberInfo,
 * two int token counts (freeToken and referalToken), a second return code noDetailRtnCode, and an
 * error list. The int fields read 0 until set.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class ViewProfileResponse extends Response implements Serializable {

	private static final long serialVersionUID = 16572053474558300L;
	private List<String> errors;
	private int freeToken;
	private MemberInfo memberInfo;
	/**
	 * Kept apart from the inherited rtnCode, so a response can succeed overall while this field
	 * holds its own code. When unset it is 0, the same value as RC_SUCCESS.
	 */
	private int noDetailRtnCode;
	private int referalToken;

	public ViewProfileResponse(int rtnCode) {
		super(rtnCode);
	}

	public List<String> getErrors() {
		return errors;
	}

	public int getFreeToken() {
		return freeToken;
	}
	
	public MemberInfo getMemberInfo() {
		return memberInfo;
	}
	
	public int getNoDetailRtnCode() {
		return noDetailRtnCode;
	}
	
	public int getReferalToken() {
		return referalToken;
	}
	
	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setFreeToken(int freeToken) {
		this.freeToken = freeToken;
	}
	
	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}
	
	public void setNoDetailRtnCode(int noDetailRtnCode) {
		this.noDetailRtnCode = noDetailRtnCode;
	}
	
	public void setReferalToken(int referalToken) {
		this.referalToken = referalToken;
	}

}
