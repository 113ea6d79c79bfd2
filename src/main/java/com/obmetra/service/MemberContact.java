/*
 * Holds one user's contact details as plain strings, one per phone or messaging service plus
 * email, together with a user id and a completion flag. The nine-argument constructor fills the
 * id, the two phone fields, facebook, xanga, msn, skype, qq and email. hangout, line, weibo,
 * wechat and whatsapp can be set only through their setters. The have... methods report whether a
 * field holds non-blank text, using StringUtils from Apache Commons Lang.
 */
package com.obmetra.service;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

public class MemberContact implements Serializable {

	private static final long serialVersionUID = 2661899483724742094L;
	/**
	 * Set only by the full constructor or setUserId; the no-argument constructor leaves it null.
	 */
	private Integer userId;

	// raw data
	private String mpNumber;
	/**
	 * Has a getter and setter but no have... check, like mpNumber and qq.
	 */
	private String mpServiceProvider;
	private String facebook;
	private String xanga;
	private String msn;
	private String skype;
	private String qq;
	private String email;
	private String hangout;
	private String line;
	private String weibo;
	private String wechat;
	private String whatsapp;

	/**
	 * Neither constructor touches this flag, so it is FALSE until setComplete is called.
	 */
	private Boolean complete = Boolean.FALSE;

	public MemberContact() {

	}

	/**
	 * Stores each argument as given, including null or blank strings, and the have... methods then
	 * report those fields as absent.
	 */
	public MemberContact(Integer userId, String mpNumber, String mpServiceProvider, String facebook, String xanga,
			String msn, String skype, String qq, String email) {
		this.userId = userId;
		this.mpNumber = mpNumber;
		this.mpServiceProvider = mpServiceProvider;
		this.facebook = facebook;
		this.xanga = xanga;
		this.msn = msn;
		this.skype = skype;
		this.qq = qq;
		this.email = email;
	}

	public Boolean getComplete() {
		return complete;
	}

	public String getEmail() {
		return email;
	}

	public String getFacebook() {
		return facebook;
	}

	public String getHangout() {
		return hangout;
	}

	public String getLine() {
		return line;
	}

	public String getMpNumber() {
		return mpNumber;
	}

	public String getMpServiceProvider() {
		return mpServiceProvider;
	}

	public String getMsn() {
		return msn;
	}

	public String getQq() {
		return qq;
	}

	public String getSkype() {
		return skype;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getWechat() {
		return wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getWhatsapp() {
		return whatsapp;
	}

	public String getXanga() {
		return xanga;
	}

	/**
	 * Each have... method passes the raw field, which may be null, to StringUtils.isNotBlank and returns its
	 * result. mpNumber, mpServiceProvider and qq have no such method.
	 */
	public boolean haveEmail() {
		// isNotBlank returns false for null, "" and whitespace-only text, so an email of "   "
		// counts as absent while " x " counts as present.
		return StringUtils.isNotBlank(email);
	}

	public boolean haveFacebook() {
		return StringUtils.isNotBlank(facebook);
	}

	public boolean haveHangout() {
		return StringUtils.isNotBlank(hangout);
	}

	public boolean haveLine() {
		return StringUtils.isNotBlank(line);
	}

	public boolean haveMsn() {
		return StringUtils.isNotBlank(msn);
	}

	public boolean haveSkype() {
		return StringUtils.isNotBlank(skype);
	}

	public boolean haveWechat() {
		return StringUtils.isNotBlank(wechat);
	}

	public boolean haveWeibo() {
		return StringUtils.isNotBlank(weibo);
	}

	public boolean haveWhatsapp() {
		return StringUtils.isNotBlank(whatsapp);
	}

	public boolean haveXanga() {
		return StringUtils.isNotBlank(xanga);
	}

	/**
	 * Only changes the flag; it does not check whether any contact field is filled.
	 */
	public void setComplete(Boolean complete) {
		this.complete = complete;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setHangout(String hangout) {
		this.hangout = hangout;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setMpNumber(String mpNumber) {
		this.mpNumber = mpNumber;
	}

	public void setMpServiceProvider(String mpServiceProvider) {
		this.mpServiceProvider = mpServiceProvider;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setSkype(String skype) {
		this.skype = skype;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setWhatsapp(String whatsapp) {
		this.whatsapp = whatsapp;
	}

	public void setXanga(String xanga) {
		this.xanga = xanga;
	}

}
