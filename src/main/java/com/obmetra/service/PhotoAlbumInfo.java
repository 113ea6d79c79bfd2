package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	/**
	 * Package access, so code in com.obmetra.service can change name without going through setName.
	 */
	String name;
	private List<ImageInfo> images;
	
	
	public long getId() {
		return id;
	}
	public List<ImageInfo> getImages() {
		return images;
	}
	public String getName() {
		return name;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
