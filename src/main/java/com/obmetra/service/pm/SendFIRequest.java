/*
 * Asks for a friend invitation to be sent to a member. The constructor sets memberId and type, and
 * content stays null until setContent is called.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Request;

import java.io.Serializable;

/**
 * This class acts as Request for sending a friend invitation to a member.
 *
 */

public class SendFIRequest extends Request implements Serializable {
	private static final long serialVersionUID = -296316997127563551L;

	private String content;
	private Integer memberId;
	private Integer type;

	/**
	 * Both values are boxed Integers and are stored as given, null included. Nothing here checks
	 * them.
	 */
	public SendFIRequest(Integer memberId, Integer type) {
		super();
		this.memberId = memberId;
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public Integer getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
