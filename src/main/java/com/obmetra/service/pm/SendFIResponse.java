/*
 * Carries the result of sending a friend invitation. rtnCode goes to Response, and the errors list
 * and two token figures are set afterwards. All three stay null until their setters are called.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Response;

import java.io.Serializable;
import java.util.List;

/**
 * This class is the Response object for sending a friend invitation.
 * 
 *
 */
public class SendFIResponse extends Response implements Serializable {
	private static final long serialVersionUID = -296316997127563551L;

	private List<String> errors;
	/**
	 * secToNextToken and tokenCount are boxed Integers, so null means they were not filled in. The
	 * class does not relate them to each other or to rtnCode.
	 */
	private Integer secToNextToken;
	private Integer tokenCount;

	public SendFIResponse(int rtnCode) {
		super(rtnCode);
	}

	public List<String> getErrors() {
		return errors;
	}

	public Integer getSecToNextToken() {
		return secToNextToken;
	}

	public Integer getTokenCount() {
		return tokenCount;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setSecToNextToken(Integer secToNextToken) {
		this.secToNextToken = secToNextToken;
	}

	public void setTokenCount(Integer tokenCount) {
		this.tokenCount = tokenCount;
	}

}
