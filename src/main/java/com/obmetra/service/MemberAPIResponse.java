/*
 * Reply to a MemberAPIRequest. It echoes the member id and action and may carry a list of error
 * messages, and its only constructor passes the return code up to Response.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class MemberAPIResponse extends Response implements Serializable {

	private static final long serialVersionUID = 16572053474558300L;

	public MemberAPIResponse(int rtnCode) {
		super(rtnCode);
	}

	private List<String> errors;
	private int memberId;
	/**
	 * Uses the request's Action enum, so the reply names the same operation.
	 */
	private MemberAPIRequest.Action action;

	public MemberAPIRequest.Action getAction() {
		return action;
	}

	public List<String> getErrors() {
		return errors;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setAction(MemberAPIRequest.Action action) {
		this.action = action;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
}
