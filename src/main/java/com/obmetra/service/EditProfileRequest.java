/*
 * Request carrying a full profile edit: the basic, contact, family, friend-request, interest and
 * work sections plus privacy and filter flags. The section objects are stored by reference and
 * stay null until set. The boolean flags all start false.
 */
package com.obmetra.service;

import java.io.Serializable;

public class EditProfileRequest extends Request implements Serializable{
	
	/**
	 * This is the same serialVersionUID value as AppInitConfigRequest, but Java serialization
	 * checks each class's id only against streams written for that class.
	 */
	private static final long serialVersionUID = -296316997127563551L;

	public MemberBasicInfo getBasicInfo() {
		return basicInfo;
	}
	public MemberContact getContact() {
		return contact;
	}
	public boolean getConvNeedPermission() {
		return convNeedPermission;
	}
	public MemberFamily getFamily() {
		return family;
	}
	public MemberFriendReq getFriendReq() {
		return friendReq;
	}
	public MemberInterest getInterest() {
		return interest;
	}
	public boolean getProfileNeedPermission() {
		return profileNeedPermission;
	}
	public MemberWork getWork() {
		return work;
	}
	public boolean isAlbumNeedPermission() {
		return albumNeedPermission;
	}
	public boolean isAllowFreeFI() {
		return allowFreeFI;
	}
	public boolean isAllowNoPhotoFI() {
		return allowNoPhotoFI;
	}
	public boolean isShowContactToPublic() {
		return showContactToPublic;
	}
	public void setAlbumNeedPermission(boolean albumNeedPermission) {
		this.albumNeedPermission = albumNeedPermission;
	}
	public void setAllowFreeFI(boolean allowFreeFI) {
		this.allowFreeFI = allowFreeFI;
	}
	public void setAllowNoPhotoFI(boolean allowNoPhotoFI) {
		this.allowNoPhotoFI = allowNoPhotoFI;
	}
	public void setBasicInfo(MemberBasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	public void setContact(MemberContact contact) {
		this.contact = contact;
	}
	public void setConvNeedPermission(boolean convNeedPermission) {
		this.convNeedPermission = convNeedPermission;
	}
	public void setFamily(MemberFamily family) {
		this.family = family;
	}
	public void setFriendReq(MemberFriendReq friendReq) {
		this.friendReq = friendReq;
	}
	public void setInterest(MemberInterest interest) {
		this.interest = interest;
	}
	public void setProfileNeedPermission(boolean profileNeedPermission) {
		this.profileNeedPermission = profileNeedPermission;
	}
	public void setShowContactToPublic(boolean showContactToPublic) {
		this.showContactToPublic = showContactToPublic;
	}
	public void setWork(MemberWork work) {
		this.work = work;
	}
	/**
	 * The sections are kept by reference, so changes a caller makes to those objects after setting
	 * them are visible through the getters.
	 */
	private MemberBasicInfo basicInfo;
	private MemberContact contact;
	/**
	 * Every permission and visibility flag starts false, so an instance on which a setter was
	 * never called reports false for that flag.
	 */
	private boolean convNeedPermission = false;
	private boolean profileNeedPermission = false;
	
	private boolean albumNeedPermission = false;
	
	private boolean showContactToPublic = false;
	private boolean allowNoPhotoFI = false;
	private boolean allowFreeFI = false;
	
	private MemberFamily family;
	private MemberFriendReq friendReq;
	private MemberInterest interest;
	private MemberWork work;
}
