/*
 * Pair of nullable option keys for a city and its district.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * A place by option keys: city (Options.locationOption) and district (its sub-options).
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer city;
	private Integer district;

	public Integer getCity() {
		return city;
	}

	public Integer getDistrict() {
		return district;
	}

	/**
	 * The setters take int, so once set a field can't return to null; an unset field stays null
	 * and unboxing it throws.
	 */
	public void setCity(int city) {
		this.city = city;
	}

	public void setDistrict(int district) {
		this.district = district;
	}
}
