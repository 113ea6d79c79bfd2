/*
 * Response holding two sets of integer ids, one for men and one for women, plus an optional error
 * list. The constructor fills both sets with empty HashSets, so callers can add ids straight away.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnlineResponse extends Response implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the two sets, this stays null until setErrors is called.
	 */
	private List<String> errors;
	private Set<Integer> onlineMenSet;
	private Set<Integer> onlineWomenSet;

	public OnlineResponse(int rtnCode) {
		super(rtnCode);
		// Both sets start empty rather than null; a HashSet also drops duplicates, so adding the
		// same id twice keeps one entry.
		setOnlineMenSet(new HashSet<Integer>());
		setOnlineWomenSet(new HashSet<Integer>());
	}

	public List<String> getErrors() {
		return errors;
	}

	public Set<Integer> getOnlineMenSet() {
		return onlineMenSet;
	}
	public Set<Integer> getOnlineWomenSet() {
		return onlineWomenSet;
	}


	public void setErrors(List<String> errors) {
		this.errors = errors;
	}


	public void setOnlineMenSet(Set<Integer> onlineMenSet) {
		this.onlineMenSet = onlineMenSet;
	}
	public void setOnlineWomenSet(Set<Integer> onlineWomenSet) {
		this.onlineWomenSet = onlineWomenSet;
	}

}
