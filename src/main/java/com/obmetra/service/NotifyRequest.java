/*
 * Request object naming one of three actions, COUNT, LIST or SYNC, with two separate integer ids,
 * listFromId and countFromId. Both ids read 0 until set, and action stays null until setAction is
 * called.
 */
package com.obmetra.service;

import java.io.Serializable;

public class NotifyRequest extends Request implements Serializable {

	private static final long serialVersionUID = -296316997127563551L;
	/**
	 * Only these three values exist, and NotifyResponse uses this same enum.
	 */
	public enum Action {COUNT, LIST, SYNC}
	
	private Action action;
	private int listFromId;
	private int countFromId;
	
	public Action getAction() {
		return action;
	}
	public int getCountFromId() {
		return countFromId;
	}
	public int getListFromId() {
		return listFromId;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public void setCountFromId(int countFromId) {
		this.countFromId = countFromId;
	}
	public void setListFromId(int listFromId) {
		this.listFromId = listFromId;
	}
}
