/*
 * Request whose only field is the action to perform on the verification photos.
 */
package com.obmetra.service;

import java.io.Serializable;

/**
 * Body of json/VerifyPhotoService: submits the uploaded verification photos.
 */
public class VerifyPhotoRequest extends Request implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SUBMIT is the only action; action stays null until setAction is called.
	 */
	public enum Action {
		SUBMIT
	}

	private Action action;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
