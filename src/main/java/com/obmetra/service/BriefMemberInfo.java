/*
 * Compact serializable summary of a member: id, age, short and nick names, gender code, full and
 * thumbnail photo URLs, and a new flag.
 */
package com.obmetra.service;

import java.io.Serializable;

public class BriefMemberInfo implements Serializable {
	private static final long serialVersionUID = -4659449801948569402L;
	/**
	 * id, age and gender are boxed Integers, so they are null rather than 0 when never supplied;
	 * unboxing one that is null throws NullPointerException.
	 */
	private Integer id;
	private Integer age;
	private String abbrevName;
	private String nickName;
	private Integer gender;
	private String photoUrl;
	private String photoTbUrl;
	/**
	 * The field is named isNew but its accessors are isNew() and setNew(), the bean naming used
	 * for boolean properties.
	 */
	private boolean isNew;
	public String getAbbrevName() {
		return abbrevName;
	}
	public Integer getAge() {
		return age;
	}
	public Integer getGender() {
		return gender;
	}
	public Integer getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPhotoTbUrl() {
		return photoTbUrl;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setAbbrevName(String abbrevName) {
		this.abbrevName = abbrevName;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPhotoTbUrl(String photoTbUrl) {
		this.photoTbUrl = photoTbUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
