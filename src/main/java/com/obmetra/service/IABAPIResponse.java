/*
 * Result of an in-app billing request: echoes the action and order id and returns membership info,
 * an errors list and a reference id.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class IABAPIResponse extends Response implements Serializable {
	private static final long serialVersionUID = 16572053474558300L;
	
	private IABAPIRequest.Action action;
	private List<String> errors;
	private MembershipInfo membershipInfo;
	private String orderId;
	private int refId;
	/**
	 * The argument, though named refId, goes to the Response superclass; the refId field here
	 * stays 0 until setRefId is called.
	 */
	public IABAPIResponse(int refId) {
		super(refId);
	}
	public IABAPIRequest.Action getAction() {
		return action;
	}
	public List<String> getErrors() {
		return errors;
	}
	public MembershipInfo getMembershipInfo() {
		return membershipInfo;
	}
	
	public String getOrderId() {
		return orderId;
	}

	public int getRefId() {
		return refId;
	}

	public void setAction(IABAPIRequest.Action action) {
		this.action = action;
	}
	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
	public void setMembershipInfo(MembershipInfo membershipInfo) {
		this.membershipInfo = membershipInfo;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRefId(int refId) {
		this.refId = refId;
	}
}
