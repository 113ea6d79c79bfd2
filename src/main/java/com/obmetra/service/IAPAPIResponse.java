/*
 * Result of an in-app purchase request: echoes the action and transaction id and returns
 * membership info, an errors list and a reference id.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class IAPAPIResponse extends Response implements Serializable {
	private static final long serialVersionUID = 16572053474558300L;
	
	private IAPAPIRequest.Action action;
	private List<String> errors;
	private MembershipInfo membershipInfo;
	
	private int refId;
	private String transactionIdentifier;

	/**
	 * The constructor argument goes to Response; the refId field here is separate and stays 0
	 * until setRefId is called.
	 */
	public IAPAPIResponse(int refId) {
		super(refId);
	}
	public IAPAPIRequest.Action getAction() {
		return action;
	}
	public List<String> getErrors() {
		return errors;
	}
	public MembershipInfo getMembershipInfo() {
		return membershipInfo;
	}

	public int getRefId() {
		return refId;
	}

	public String getTransactionIdentifier() {
		return transactionIdentifier;
	}

	public void setAction(IAPAPIRequest.Action action) {
		this.action = action;
	}
	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
	public void setMembershipInfo(MembershipInfo membershipInfo) {
		this.membershipInfo = membershipInfo;
	}

	public void setRefId(int refId) {
		this.refId = refId;
	}

	public void setTransactionIdentifier(String transactionIdentifier) {
		this.transactionIdentifier = transactionIdentifier;
	}
}
