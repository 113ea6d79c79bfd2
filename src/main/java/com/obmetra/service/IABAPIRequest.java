/*
 * Request to record an in-app billing purchase; ADD is the only action, and it carries the
 * purchase data, its signature and the order id as strings.
 */
package com.obmetra.service;

import java.io.Serializable;

public class IABAPIRequest extends Request implements Serializable {
	private static final long serialVersionUID = 1L;
	public static enum Action {ADD}
	private Action action;
	/**
	 * The purchase data and signature are stored exactly as received; nothing here parses or
	 * checks them.
	 */
	private String inappPurchaseData;
	private String inappDataSignature;

	private String orderId;

	public Action getAction() {
		return action;
	}
	
	public String getInappDataSignature() {
		return inappDataSignature;
	}
	public String getInappPurchaseData() {
		return inappPurchaseData;
	}

	public String getOrderId() {
		return orderId;
	}
	
	public void setAction(Action action) {
		this.action = action;
	}
	
	public void setInappDataSignature(String inappDataSignature) {
		this.inappDataSignature = inappDataSignature;
	}
	public void setInappPurchaseData(String inappPurchaseData) {
		this.inappPurchaseData = inappPurchaseData;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
