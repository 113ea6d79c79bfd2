/*
 * Sign-in response adding an int id, an error list and an appInitConfigDone flag to the base
 * return code. The flag is false and the id 0 until set.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class SigninResponse extends Response implements Serializable {

	private static final long serialVersionUID = 16572053474558300L;
	private boolean appInitConfigDone;
	private List<String> errors;
	/**
	 * An int, so it reads as 0 when never set; an unset id cannot be told apart from id 0.
	 */
	private int id;

	public SigninResponse(int rtnCode) {
		super(rtnCode);
	}

	public List<String> getErrors() {
		return errors;
	}

	public int getId() {
		return id;
	}

	public boolean isAppInitConfigDone() {
		return appInitConfigDone;
	}
	
	public void setAppInitConfigDone(boolean appInitConfigDone) {
		this.appInitConfigDone = appInitConfigDone;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setId(int id) {
		this.id = id;
	}

}
