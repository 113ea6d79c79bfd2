/*
 * Reply with nothing beyond the return code from Response.
 */
package com.obmetra.service.pm;

import com.obmetra.service.Response;

import java.io.Serializable;

/**
 * Reply of json/pm/FIServiceV2/Reply.
 */
public class ReplyFIResponse extends Response implements Serializable {

	private static final long serialVersionUID = 1L;

	public ReplyFIResponse(int rtnCode) {
		super(rtnCode);
	}
}
