/*
 * Server reply with the base return code and a list of error messages.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of json/VerifyPhotoService.
 */
public class VerifyPhotoResponse extends Response implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set.
	 */
	private List<String> errors;

	public VerifyPhotoResponse(int rtnCode) {
		super(rtnCode);
	}

	public List<String> getErrors() {
		return errors;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
}
