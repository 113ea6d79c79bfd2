/*
 * Serializable notice record made of an int id, text, a URL string and a date range from fromDate
 * to toDate, each set through its setter. PromotionInfo extends it, so every promotion also
 * carries these fields.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

public class SystemNoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Nothing here checks that fromDate comes before toDate, and either date may be null.
	 */
	private Date fromDate;
	private int id;
	private String text;
	private Date toDate;
	private String url;
	

	
	public Date getFromDate() {
		return fromDate;
	}
	public int getId() {
		return id;
	}
	public String getText() {
		return text;
	}
	public Date getToDate() {
		return toDate;
	}
	public String getUrl() {
		return url;
	}


	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
