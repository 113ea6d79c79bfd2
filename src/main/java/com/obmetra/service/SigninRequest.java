/*
 * Sign-in request holding a user name and password, both fixed at construction.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * Body of json/signinservice: sign-in by user name and password.
 */
public class SigninRequest extends Request implements Serializable {

	private static final long serialVersionUID = 1L;
	private String username;
	private String password;

	/**
	 * No setters, so both values are fixed here.
	 */
	public SigninRequest(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}
}
