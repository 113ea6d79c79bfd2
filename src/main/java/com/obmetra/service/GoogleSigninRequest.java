/*
 * Sign-in request holding the Google account's name, access token and e-mail, with an id token
 * that is added after construction.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * Body of json/googleSigninService: sign-in with a Google account's token.
 */
public class GoogleSigninRequest extends Request implements Serializable {

	private static final long serialVersionUID = 1L;
	private String username;
	private String accessToken;
	private String email;
	/**
	 * Not taken by the constructor; stays null until setIdToken is called, so callers must set it
	 * before the request is sent.
	 */
	private String idToken;

	public GoogleSigninRequest(String username, String accessToken, String email) {
		super();
		this.username = username;
		this.accessToken = accessToken;
		this.email = email;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getEmail() {
		return email;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getUsername() {
		return username;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}
}
