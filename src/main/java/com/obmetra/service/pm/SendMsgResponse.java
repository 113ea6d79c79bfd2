/*
 * Carries the result of sending a personal message. rtnCode goes to Response, and an errors list
 * and the message's PersonalMessageData are set after construction. Both are null until then.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Response;

import java.io.Serializable;
import java.util.List;

/**
 * This class is the Response object for sending a personal message.
 * 
 *
 */
public class SendMsgResponse extends Response implements Serializable {

	private static final long serialVersionUID = -296316997127563551L;

	private List<String> errors;
	/**
	 * Holds a single message, whereas UnsyncedMsgResponse holds a list.
	 */
	private PersonalMessageData personalMessageData;

	public SendMsgResponse(int rtnCode) {
		super(rtnCode);
	}

	public List<String> getErrors() {
		return errors;
	}

	public PersonalMessageData getPersonalMessageData() {
		return personalMessageData;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setPersonalMessageData(PersonalMessageData personalMessageData) {
		this.personalMessageData = personalMessageData;
	}

}
