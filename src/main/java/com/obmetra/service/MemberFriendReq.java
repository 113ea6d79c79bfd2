/*
 * Describes a member's requirements: what they are looking for (marriage or dating), a gender,
 * ranges for age, height, body size, education and monthly income, and codes for smoke and drink.
 * The constructor marks each requirement as unset with -1, and each range as an IntRange of (-1,
 * -1). Setters store values directly, so a caller can replace any of these defaults, including
 * with null.
 */
package com.obmetra.service;

import java.io.Serializable;

public class MemberFriendReq implements Serializable {
	private static final long serialVersionUID = -1577569052776527005L;

	/**
	 * The constructor does not set these two flags, so they are null, not false, until assigned,
	 * and callers that unbox them need a null check.
	 */
	private Boolean forMarriage;
	private Boolean forDating;

	private Integer gender;
	private IntRange age;
	private IntRange height;
	private IntRange bodySize;
	private IntRange highestEdu;
	private IntRange monthlyIncome;
	private Integer smoke;
	private Integer drink;

	/**
	 * Starts FALSE and only setComplete changes it.
	 */
	private Boolean complete = Boolean.FALSE;

	public MemberFriendReq() {
		// -1 marks a requirement that is not set
		Integer unset = -1;
		gender = unset;
		// Each range gets its own IntRange object, built with both ends set to -1.
		age = new IntRange(unset, unset);
		height = new IntRange(unset, unset);
		bodySize = new IntRange(unset, unset);
		highestEdu = new IntRange(unset, unset);
		monthlyIncome = new IntRange(unset, unset);
		smoke = unset;
		drink = unset;
	}

	public IntRange getAge() {
		return age;
	}

	public IntRange getBodySize() {
		return bodySize;
	}

	public Boolean getComplete() {
		return complete;
	}

	public Integer getDrink() {
		return drink;
	}

	public Boolean getForDating() {
		return forDating;
	}

	public Boolean getForMarriage() {
		return forMarriage;
	}

	public Integer getGender() {
		return gender;
	}

	public IntRange getHeight() {
		return height;
	}

	public IntRange getHighestEdu() {
		return highestEdu;
	}

	public IntRange getMonthlyIncome() {
		return monthlyIncome;
	}

	public Integer getSmoke() {
		return smoke;
	}

	/**
	 * Replaces the range object; passing null drops the (-1, -1) default, so getAge can then
	 * return null.
	 */
	public void setAge(IntRange age) {
		this.age = age;
	}

	public void setBodySize(IntRange bodySize) {
		this.bodySize = bodySize;
	}

	public void setComplete(Boolean complete) {
		this.complete = complete;
	}

	public void setDrink(Integer drink) {
		this.drink = drink;
	}

	public void setForDating(Boolean forDating) {
		this.forDating = forDating;
	}

	public void setForMarriage(Boolean forMarriage) {
		this.forMarriage = forMarriage;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public void setHeight(IntRange height) {
		this.height = height;
	}

	public void setHighestEdu(IntRange highestEdu) {
		this.highestEdu = highestEdu;
	}

	public void setMonthlyIncome(IntRange monthlyIncome) {
		this.monthlyIncome = monthlyIncome;
	}

	public void setSmoke(Integer smoke) {
		this.smoke = smoke;
	}

}
