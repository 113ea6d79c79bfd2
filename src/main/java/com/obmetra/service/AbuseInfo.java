/*
 * Holds one abuse report: a category from the fixed AbuseType set plus free-text detail, both null
 * until their setters run.
 */
package com.obmetra.service;

public class AbuseInfo{
	public enum AbuseType {
		ADV, ADULT_DISTRUB, COPYRIGHT_PHOTO, FRAUD, INCORRECT_PROFILE, MARRIED_USER, OTHER
	};
	
	private String detail;
	private AbuseType type;
	
	public String getDetail(){
		return detail;
	}
	public AbuseType getType(){
		return type;
	}
	public void setDetail(String detail){
		this.detail = detail;
	}
	public void setType(AbuseType type){
		this.type = type;
	}
}
