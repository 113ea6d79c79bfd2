/*
 * Mutable record of one photo: id, full and thumbnail URLs, description and a one-letter
 * verification status.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * One album or verification photo. verifyStatus: "V" verified, "S" pending submit, "P" pending,
 * "R" rejected.
 */
public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so an image with no assigned id holds null.
	 */
	private Long id;
	private String url;
	private String tbUrl;
	private String description;
	private String verifyStatus;

	public ImageInfo() {
	}

	/**
	 * Field-by-field copy; String and Long are immutable, so setters on the copy never change the
	 * original.
	 */
	public ImageInfo(ImageInfo info) {
		this.id = info.id;
		this.url = info.url;
		this.tbUrl = info.tbUrl;
		this.description = info.description;
		this.verifyStatus = info.verifyStatus;
	}

	public String getDescription() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public String getTbUrl() {
		return tbUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getVerifyStatus() {
		return verifyStatus;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTbUrl(String tbUrl) {
		this.tbUrl = tbUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVerifyStatus(String verifyStatus) {
		this.verifyStatus = verifyStatus;
	}
}
