/*
 * Adds a promotion window, startTime and endTime, to the inherited notice fields. It also has five
 * VIPPromoteInfo slots named for 7, 30, 90, 180 and 366 days. Each slot is independent and stays
 * null until its setter runs, so readers must handle any of them being absent.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

public class PromotionInfo extends SystemNoticeInfo implements Serializable {

	/**
	 * This field is public and has the same value as in VIPPromoteInfo. Each class's value matters
	 * only for its own serialized form.
	 */
	public final static long serialVersionUID = 4230747926469700018L;
	/**
	 * These two dates sit alongside the inherited fromDate and toDate, and nothing here relates
	 * the two pairs.
	 */
	private Date endTime;
	private Date startTime;
	private VIPPromoteInfo vip180Day;
	private VIPPromoteInfo vip30Day;
	private VIPPromoteInfo vip366Day;
	private VIPPromoteInfo vip7Day;
	private VIPPromoteInfo vip90Day;
	
	public Date getEndTime() {
		return endTime;
	}
	public Date getStartTime() {
		return startTime;
	}
	public VIPPromoteInfo getVip180Day() {
		return vip180Day;
	}
	public VIPPromoteInfo getVip30Day() {
		return vip30Day;
	}
	public VIPPromoteInfo getVip366Day() {
		return vip366Day;
	}
	public VIPPromoteInfo getVip7Day() {
		return vip7Day;
	}
	public VIPPromoteInfo getVip90Day() {
		return vip90Day;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public void setVip180Day(VIPPromoteInfo vip180Day) {
		this.vip180Day = vip180Day;
	}
	public void setVip30Day(VIPPromoteInfo vip30Day) {
		this.vip30Day = vip30Day;
	}
	public void setVip366Day(VIPPromoteInfo vip366Day) {
		this.vip366Day = vip366Day;
	}
	public void setVip7Day(VIPPromoteInfo vip7Day) {
		this.vip7Day = vip7Day;
	}
	public void setVip90Day(VIPPromoteInfo vip90Day) {
		this.vip90Day = vip90Day;
	}
}
