/*
 * Holds a set of flags for one member record: view flags for profile, album and contact, friend
 * and blocked flags, a Long id and an int matchStatus. UnsyncedMPResponse returns a list of these.
 */
package com.obmetra.service.pm;

public class MemberPropertiesData {
	/**
	 * Boxed Booleans, so each flag can be null as well as true or false. Unboxing a null flag into
	 * a boolean throws NullPointerException.
	 */
	protected Boolean viewProfile;
	protected Boolean viewAlbum;
	protected Boolean viewContact;
	protected Boolean isFriend;
	protected Boolean isBlocked;
	protected Long id;
	
	/**
	 * A primitive int, so it reads 0 when never set, while every other field here defaults to
	 * null.
	 */
	private int matchStatus;
	public Long getId() {
		return id;
	}
	public Boolean getIsBlocked() {
		return isBlocked;
	}
	public Boolean getIsFriend() {
		return isFriend;
	}
	
	public int getMatchStatus() {
		return matchStatus;
	}
	public Boolean getViewAlbum() {
		return viewAlbum;
	}
	public Boolean getViewContact() {
		return viewContact;
	}
	public Boolean getViewProfile() {
		return viewProfile;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setIsBlocked(Boolean isBlocked) {
		this.isBlocked = isBlocked;
	}
	public void setIsFriend(Boolean isFriend) {
		this.isFriend = isFriend;
	}
	
	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}
	public void setViewAlbum(Boolean viewAlbum) {
		this.viewAlbum = viewAlbum;
	}
	public void setViewContact(Boolean viewContact) {
		this.viewContact = viewContact;
	}
	public void setViewProfile(Boolean viewProfile) {
		this.viewProfile = viewProfile;
	}
	
	
}
