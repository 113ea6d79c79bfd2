/*
 * Sign-up result: the return code goes to Response, and this class adds the new member's id, an
 * errors list and whether the app init config has been completed.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class GoogleSignupResponse extends Response implements Serializable{
	private static final long serialVersionUID = 16572053474558300L;
	/**
	 * id stays 0 and errors stays null until their setters run; appInitConfigDone starts false.
	 */
	private int id;

	private boolean appInitConfigDone;
	
	private List<String> errors;

	public GoogleSignupResponse(int rtnCode){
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
