/*
 * Serializable parent shared by the request bodies.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * Base of every request body the app posts as JSON.
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 1L;

	public Request() {
	}
}
