/*
 * Sign-up request carrying the Google account data, the app's package and version name, and an id
 * token set after construction.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * Body of json/googleSignupService: a new member from a Google account.
 */
public class GoogleSignupRequest extends Request implements Serializable {

	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	private String googleAccountId;
	private String packageName;
	private String appVersionName;
	/**
	 * Left out of the constructor; null until setIdToken is called.
	 */
	private String idToken;

	/**
	 * All fields except idToken are fixed here, since only idToken has a setter.
	 */
	public GoogleSignupRequest(String username, String password, String googleAccountId, String packageName,
			String appVersionName) {
		super();
		this.username = username;
		this.password = password;
		this.googleAccountId = googleAccountId;
		this.packageName = packageName;
		this.appVersionName = appVersionName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getGoogleAccountId() {
		return googleAccountId;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}
}
