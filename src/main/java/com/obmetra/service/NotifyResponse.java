/*
 * Response for a notify request. It carries an action of the NotifyRequest.Action type, a list
 * start id, a maximum id, two new-entry counts and a list of NotifyInfo entries. The return code
 * goes to the Response constructor, which also attaches a default Paging; every other field is
 * filled only by its setter.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class NotifyResponse extends Response implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Uses the same enum as NotifyRequest, so both sides share the same three actions.
	 */
	private NotifyRequest.Action action;
	private int listFromId;
	private int maxId;
	private int newCount;
	private int newCountTotal;
	/**
	 * Null until setNotifyInfos is called, and the getter returns the stored reference as is.
	 */
	private List<NotifyInfo> notifyInfos;

	public NotifyResponse(int rtnCode) {
		super(rtnCode);
	}

	public NotifyRequest.Action getAction() {
		return action;
	}
	public int getListFromId() {
		return listFromId;
	}
	public int getMaxId() {
		return maxId;
	}
	public int getNewCount() {
		return newCount;
	}
	public int getNewCountTotal() {
		return newCountTotal;
	}
	public List<NotifyInfo> getNotifyInfos() {
		return notifyInfos;
	}
	public void setAction(NotifyRequest.Action action) {
		this.action = action;
	}
	public void setListFromId(int listFromId) {
		this.listFromId = listFromId;
	}
	public void setMaxId(int maxId) {
		this.maxId = maxId;
	}
	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	public void setNewCountTotal(int newCountTotal) {
		this.newCountTotal = newCountTotal;
	}
	public void setNotifyInfos(List<NotifyInfo> notifyInfos) {
		this.notifyInfos = notifyInfos;
	}

}
