/*
 * Response for a photo operation. On top of the return code and the default Paging set by the
 * Response constructor, it carries an error list, a Long id, an ImageInfo and two URL strings,
 * photoUrl and photoTbUrl. Each extra field stays null until its setter is called.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class PhotoAPIResponse extends Response implements Serializable {

	private static final long serialVersionUID = 16572053474558300L;
	private List<String> errors;
	/**
	 * A boxed Long, so an unset id is null rather than 0.
	 */
	private Long id;
	private ImageInfo imageInfo;
	private String photoTbUrl;
	private String photoUrl;

	public PhotoAPIResponse(int rtnCode) {
		super(rtnCode);
	}

    public List<String> getErrors() {
		return errors;
	}

	public Long getId() {
		return id;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public String getPhotoTbUrl() {
		return photoTbUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setId(Long id) {
		this.id = id;
	}

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

	public void setPhotoTbUrl(String photoTbUrl) {
		this.photoTbUrl = photoTbUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
