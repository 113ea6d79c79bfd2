/*
 * Carries one friend invitation between the service and its callers. It holds the sender,
 * recipient, user and member ids, member display fields, sent, read and sync times, a status
 * string, a version, a type code and an acceptence string. It repeats the fields of
 * PersonalMessageData and adds type and acceptence. UnsyncedFIResponse returns a list of these,
 * and every field is filled only through setters.
 */
package com.obmetra.service.pm;

import java.util.Date;

public class FriendInvitationData {
	/**
	 * content, sentTime, status and id are protected while the rest are private, so a subclass can
	 * reach only these four directly.
	 */
	protected String  content;
	protected Date    sentTime;
	protected String  status;
	/**
	 * Boxed Long and Integer fields can be null when a value is unknown.
	 */
	protected Long    id;
	private Date      syncTime;
	private Integer   senderId;
	private Integer   recipientId;
	private Integer   userId;
	private Integer   memberId;
	private String    abbrevName;
	private String    memberNickName;
	private String    memberPhotoUrl;
	private String    memberPhotoTbUrl;
	private Date      readTime;
	/**
	 * A primitive int that reads 0 when never set and is never null, unlike the boxed fields.
	 */
	private int       version;
	/**
	 * Uses the same Integer type as the type field of SendFIRequest.
	 */
	private Integer    type;
	/**
	 * Uses the same String type as the acceptence field of ReplyFIRequest.
	 */
	private String 	  acceptence;

	public String getAbbrevName() {
		return abbrevName;
	}

	public String getAcceptence() {
		return acceptence;
	}

	public String getContent() {
		return content;
	}

	public Long getId() {
		return id;
	}


	public Integer getMemberId() {
		return memberId;
	}

	public String getMemberNickName() {
		return memberNickName;
	}

	public String getMemberPhotoTbUrl() {
		return memberPhotoTbUrl;
	}

	public String getMemberPhotoUrl() {
		return memberPhotoUrl;
	}

	public Date getReadTime() {
		return readTime;
	}

	public Integer getRecipientId() {
		return recipientId;
	}

	public Integer getSenderId() {
		return senderId;
	}

	public Date getSentTime() {
		return sentTime;
	}

	public String getStatus() {
		return status;
	}

	public Date getSyncTime() {
		return syncTime;
	}

	public Integer getType() {
		return type;
	}

	public Integer getUserId() {
		return userId;
	}

	public int getVersion() {
		return version;
	}

	public void setAbbrevName(String abbrevName) {
		this.abbrevName = abbrevName;
	}

	public void setAcceptence(String acceptence) {
		this.acceptence = acceptence;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public void setMemberNickName(String memberNickName) {
		this.memberNickName = memberNickName;
	}

	public void setMemberPhotoTbUrl(String memberPhotoTbUrl) {
		this.memberPhotoTbUrl = memberPhotoTbUrl;
	}

	public void setMemberPhotoUrl(String memberPhotoUrl) {
		this.memberPhotoUrl = memberPhotoUrl;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}

	public void setRecipientId(Integer recipientId) {
		this.recipientId = recipientId;
	}

	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}

	public void setSentTime(Date sentTime) {
		this.sentTime = sentTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSyncTime(Date syncTime) {
		this.syncTime = syncTime;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
