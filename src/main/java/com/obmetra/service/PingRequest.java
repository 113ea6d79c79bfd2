/*
 * Request with no fields of its own; it adds nothing to Request beyond its serialization id.
 */
package com.obmetra.service;

import java.io.Serializable;

public class PingRequest extends Request implements Serializable {
	private static final long serialVersionUID = 7632321816092483442L;

}
