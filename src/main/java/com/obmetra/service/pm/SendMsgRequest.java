/*
 * Message request pairing a recipient id with the text.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Request;

import java.io.Serializable;

/**
 * Body of json/pm/SendService: a personal message to a member.
 */
public class SendMsgRequest extends Request implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed but set through an int, so it is null only until setMemberId is first called.
	 */
	private Integer memberId;
	private String content;

	public String getContent() {
		return content;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
}
