/*
 * Holds a member's family details as six Integer codes plus a completion flag. Each value is set
 * and read through a plain accessor, with no checks on the values.
 */
package com.obmetra.service;

import java.io.Serializable;

public class MemberFamily implements Serializable {

	private static final long serialVersionUID = 4230747926469700018L;
	/**
	 * All six codes start as null because the no-argument constructor sets none of them, unlike
	 * MemberFriendReq, which fills its fields with -1.
	 */
	private Integer livingStatus;
	private Integer maritalStatus;
	private Integer religion;
	private Integer childInd;
	private Integer oversea;
	private Integer familyOrder;

	/**
	 * Starts FALSE and changes only through setComplete; no method here derives it from the six
	 * codes.
	 */
	private Boolean complete = Boolean.FALSE;

	public MemberFamily() {

	}

	public Integer getChildInd() {
		return childInd;
	}

	public Boolean getComplete() {
		return complete;
	}

	public Integer getFamilyOrder() {
		return familyOrder;
	}

	public Integer getLivingStatus() {
		return livingStatus;
	}

	public Integer getMaritalStatus() {
		return maritalStatus;
	}

	public Integer getOversea() {
		return oversea;
	}

	public Integer getReligion() {
		return religion;
	}

	public void setChildInd(Integer childInd) {
		this.childInd = childInd;
	}

	public void setComplete(Boolean complete) {
		this.complete = complete;
	}

	public void setFamilyOrder(Integer familyOrder) {
		this.familyOrder = familyOrder;
	}

	public void setLivingStatus(Integer livingStatus) {
		this.livingStatus = livingStatus;
	}

	public void setMaritalStatus(Integer maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public void setOversea(Integer oversea) {
		this.oversea = oversea;
	}

	public void setReligion(Integer religion) {
		this.religion = religion;
	}

}
