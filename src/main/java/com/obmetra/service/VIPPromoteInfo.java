/*
 * Value pair of a description and an int extraDays, used by the five period slots in
 * PromotionInfo.
 */
package com.obmetra.service;

import java.io.Serializable;

public class VIPPromoteInfo implements Serializable {

	public final static long serialVersionUID = 4230747926469700018L;
	
	private String description;
	private int extraDays;
	
	/**
	 * The no-argument form leaves description null and extraDays 0 for the setters to fill.
	 */
	public VIPPromoteInfo() {
		
	}
	public VIPPromoteInfo(String description, int extraDays) {
		this.description = description;
		this.extraDays = extraDays;
	}
	
	public String getDescription() {
		return description;
	}
	public int getExtraDays() {
		return extraDays;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setExtraDays(int extraDays) {
		this.extraDays = extraDays;
	}
}
