/*
 * Mutable record of a forum category: numeric id, name, description and image path.
 */
package com.obmetra.service.forum;

import java.io.Serializable;

/**
 * One forum category; imagePath is an absolute URL.
 */
public class ForumCategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so a category whose id was never set reads as 0.
	 */
	private int id;
	private String name;
	private String description;
	private String imagePath;

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setName(String name) {
		this.name = name;
	}
}
