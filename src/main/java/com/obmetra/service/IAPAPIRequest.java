/*
 * Request to record an in-app purchase; ADD is the only action. It carries the Base64 receipt plus
 * the payment's transaction id and date, product id, application username and quantity.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

public class IAPAPIRequest extends Request implements Serializable {
	private static final long serialVersionUID = 1L;
	public static enum Action {ADD}
	private Action action;
	// payment
	private String receiptDataBase64;
	private String transactionIdentifier;
	/**
	 * If serialized with GsonHelper.GSON, transactionDate is written using that helper's date
	 * pattern.
	 */
	private Date transactionDate;
	private String paymentProductIdentifier;
	private String paymentApplicationUsername;
	/**
	 * paymentQuantity is a boxed Integer, so it is null when never set; unboxing it without a
	 * check throws NullPointerException.
	 */
	private Integer paymentQuantity;
	public Action getAction() {
		return action;
	}
	public String getPaymentApplicationUsername() {
		return paymentApplicationUsername;
	}
	public String getPaymentProductIdentifier() {
		return paymentProductIdentifier;
	}
	public Integer getPaymentQuantity() {
		return paymentQuantity;
	}
	public String getReceiptDataBase64() {
		return receiptDataBase64;
	}
	public Date getTransactionDate() {
		return transactionDate;
	}
	public String getTransactionIdentifier() {
		return transactionIdentifier;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public void setPaymentApplicationUsername(String paymentApplicationUsername) {
		this.paymentApplicationUsername = paymentApplicationUsername;
	}
	public void setPaymentProductIdentifier(String paymentProductIdentifier) {
		this.paymentProductIdentifier = paymentProductIdentifier;
	}
	public void setPaymentQuantity(Integer paymentQuantity) {
		this.paymentQuantity = paymentQuantity;
	}
	public void setReceiptDataBase64(String receiptDataBase64) {
		this.receiptDataBase64 = receiptDataBase64;
	}
	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}
	public void setTransactionIdentifier(String transactionIdentifier) {
		this.transactionIdentifier = transactionIdentifier;
	}
	/**
	 * Static accessor that only returns this class's serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
