/*
 * Carries member search criteria on top of Request: range filters as IntRange, single-choice
 * filters as int codes, and a living Location.
 */
package com.obmetra.service;

import java.io.Serializable;

public class MemberSearchCriteriaRequest extends Request implements Serializable{
	/**
	 * Marks an int criterion as unset. Every int field starts at this value, while the IntRange
	 * and Location fields use null instead, so readers must test both conventions.
	 */
	public static final int NOT_SELECTED = -1;
	private static final long serialVersionUID = -296316997127563551L;
	public MemberSearchCriteriaRequest() {
	}
	/**
	 * Each range starts null, and its bounds are not checked here.
	 */
	private IntRange age;
	private IntRange height;
	private IntRange bodySize;
	private IntRange edu;
	private int drink = NOT_SELECTED;
	private int smoke = NOT_SELECTED;

	private int religion = NOT_SELECTED;
	private int searchBizIndustry = NOT_SELECTED;
	private int searchGender = NOT_SELECTED;
	private Location livingLocation;


	public IntRange getAge() {
		return age;
	}
	public IntRange getBodySize() {
		return bodySize;
	}

	public int getDrink() {
		return drink;
	}

	public IntRange getEdu() {
		return edu;
	}
	public IntRange getHeight() {
		return height;
	}
	public Location getLivingLocation() {
		return livingLocation;
	}


	public int getReligion() {
		return religion;
	}


	public int getSearchBizIndustry() {
		return searchBizIndustry;
	}


	public int getSearchGender() {
		return searchGender;
	}


	public int getSmoke() {
		return smoke;
	}
	public void setAge(IntRange age) {
		this.age = age;
	}
	public void setBodySize(IntRange bodySize) {
		this.bodySize = bodySize;
	}

	/**
	 * Nothing here validates the codes, so any int, including -1 to clear the filter, is stored as
	 * given.
	 */
	public void setDrink(int drink) {
		this.drink = drink;
	}
	public void setEdu(IntRange edu) {
		this.edu = edu;
	}
	public void setHeight(IntRange height) {
		this.height = height;
	}
	public void setLivingLocation(Location livingLocation) {
		this.livingLocation = livingLocation;
	}


	public void setReligion(int religion) {
		this.religion = religion;
	}


	public void setSearchBizIndustry(int searchBizIndustry) {
		this.searchBizIndustry = searchBizIndustry;
	}


	public void setSearchGender(int searchGender) {
		this.searchGender = searchGender;
	}


	public void setSmoke(int smoke) {
		this.smoke = smoke;
	}

}
