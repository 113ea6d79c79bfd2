/*
 * Holds a set of Float scores, one per compared attribute, plus a total. Each score is set and
 * read on its own, and nothing here computes the total from the parts or limits their range.
 */
package com.obmetra.service;

import java.io.Serializable;

public class MatchingScoreInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private Float total;

	/**
	 * Each per-attribute score is a boxed Float that stays null until its setter runs, so callers
	 * that unbox one must handle the unset case.
	 */
	private Float age;
	private Float highestEdu;
	private Float bodySize;
	private Float relationship;
	private Float drink;
	private Float smoke;
	private Float height;

	public Float getAge() {
		return age;
	}

	public Float getBodySize() {
		return bodySize;
	}

	public Float getDrink() {
		return drink;
	}

	public Float getHeight() {
		return height;
	}

	public Float getHighestEdu() {
		return highestEdu;
	}

	public Float getRelationship() {
		return relationship;
	}

	public Float getSmoke() {
		return smoke;
	}

	public Float getTotal() {
		return total;
	}

	public void setAge(Float age) {
		this.age = age;
	}

	public void setBodySize(Float bodySize) {
		this.bodySize = bodySize;
	}

	public void setDrink(Float drink) {
		this.drink = drink;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	public void setHighestEdu(Float highestEdu) {
		this.highestEdu = highestEdu;
	}

	public void setRelationship(Float relationship) {
		this.relationship = relationship;
	}

	public void setSmoke(Float smoke) {
		this.smoke = smoke;
	}

	/**
	 * Stores the value as given; it is not checked against the per-attribute scores.
	 */
	public void setTotal(Float total) {
		this.total = total;
	}

}
