/*
 * Carries one personal message: its content, sender, recipient, user and member ids, member
 * display fields, sent, read and sync times, a status string and an int version. SendMsgResponse
 * returns one of these and UnsyncedMsgResponse returns a list. FriendInvitationData repeats these
 * fields and adds two more.
 */
package com.obmetra.service.pm;

import java.util.Date;

/**
 * This class acts as DTO for PersonalMessage
 * 
 *
 */

public class PersonalMessageData {
	/**
	 * content, sentTime, status and id are protected while the rest are private, so a subclass can
	 * reach only these four directly.
	 */
	protected String  content;
	protected Date    sentTime;
	protected String  status;
	/**
	 * The boxed id fields can be null when a value is unknown.
	 */
	protected Long    id;
	private Date      syncTime;
	private Integer   senderId;
	private Integer   recipientId;
	private Integer   userId;
	/**
	 * Kept separate from senderId and recipientId. None of these ids is derived from another here.
	 */
	private Integer   memberId;
	private String    abbrevName;
	private String    memberNickName;
	/**
	 * memberPhotoUrl and memberPhotoTbUrl are two independent strings, and neither getter builds
	 * one from the other.
	 */
	private String    memberPhotoUrl;
	private String    memberPhotoTbUrl;
	/**
	 * Null until setReadTime is called. No method here changes it together with status.
	 */
	private Date      readTime;
	/**
	 * A primitive int that reads 0 when never set.
	 */
	private int       version;
	

	public String getAbbrevName() {
		return abbrevName;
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

	public Integer getUserId() {
		return userId;
	}

	public int getVersion() {
		return version;
	}

	public void setAbbrevName(String abbrevName) {
		this.abbrevName = abbrevName;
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
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setVersion(int version) {
		this.version = version;
	}

}
