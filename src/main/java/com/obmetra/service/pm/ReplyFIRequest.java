/*
 * Carries an answer to a friend invitation: the invitation id and an acceptence string. Both are
 * set by the only constructor and can be changed through setters.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Request;

import java.io.Serializable;

public class ReplyFIRequest extends Request implements Serializable {

	private static final long serialVersionUID = -296316997127563551L;
	private Long id;
	private String acceptence;

	/**
	 * With no no-arg constructor, every instance starts from these two values, and either may be
	 * null.
	 */
	public ReplyFIRequest(Long id, String acceptence) {
		super();
		this.id = id;
		this.acceptence = acceptence;
	}

	public String getAcceptence() {
		return acceptence;
	}

	public Long getId() {
		return id;
	}

	public void setAcceptence(String acceptence) {
		this.acceptence = acceptence;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
