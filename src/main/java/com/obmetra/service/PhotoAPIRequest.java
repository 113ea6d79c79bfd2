/*
 * Request for a photo operation chosen by the Action enum: ADD, UPDATE_DESC or DELETE. Besides the
 * action it can carry an album id, a base64 string, a description, a photo id and a verify-photo
 * flag, each set separately. There is no no-argument constructor, so one of the two constructors
 * must be used.
 */
package com.obmetra.service;

import java.io.Serializable;

public class PhotoAPIRequest extends Request implements Serializable {

	private static final long serialVersionUID = -7789370864959750275L;
	
	public enum Action {
		ADD, UPDATE_DESC, DELETE
	};
	
	private Action action;
	private Long albumId;
	private String base64;
	private String desc;
	private Long photoId;
	private boolean isVerifyPhoto;
	
	/**
	 * Sets only the action; the other fields stay null, or false for the flag, until their setters
	 * run.
	 */
	public PhotoAPIRequest(Action action) {
		this.action = action;
	}
	
	/**
	 * Sets only the base64 string and leaves action null until setAction is called.
	 */
	public PhotoAPIRequest(String base64) {
		this.base64 = base64;
	}

	public Action getAction() {
		return action;
	}

	public Long getAlbumId() {
		return albumId;
	}

	public String getBase64() {
		return base64;
	}

	public String getDesc() {
		return desc;
	}
	
	public Long getPhotoId() {
		return photoId;
	}

	public boolean isVerifyPhoto() {
		return isVerifyPhoto;
	}
	
	public void setAction(Action action) {
		this.action = action;
	}
	
	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}
	
	public void setBase64(String base64) {
		this.base64 = base64;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setVerifyPhoto(boolean isVerifyPhoto) {
		this.isVerifyPhoto = isVerifyPhoto;
	}
}
