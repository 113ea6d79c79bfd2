/*
 * Carries a list of PersonalMessageData with a return code. The list stays null until
 * setPersonalMessageDatas is called, so readers must check for null rather than assume it is
 * empty.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Response;

import java.io.Serializable;
import java.util.List;

public class UnsyncedMsgResponse extends Response implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<PersonalMessageData> personalMessageDatas;

	public UnsyncedMsgResponse(int rtnCode) {
		super(rtnCode);
	}

	/**
	 * Returns the stored list reference itself, so changes made through it show in this response.
	 */
	public List<PersonalMessageData> getPersonalMessageDatas() {
		return personalMessageDatas;
	}

	public void setPersonalMessageDatas(
			List<PersonalMessageData> personalMessageDatas) {
		this.personalMessageDatas = personalMessageDatas;
	}

}
