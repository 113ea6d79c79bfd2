/*
 * Serializable pair of boxed Integer bounds; the no-arg constructor sets both to -1 rather than
 * leaving them null.
 */
package com.obmetra.service;

import java.io.Serializable;

public class IntRange implements Serializable{

	private static final long serialVersionUID = 8722153866727513618L;

	private Integer from;
	private Integer to;
	public IntRange(){
		this(-1,-1);
	}
	public Integer getFrom() {
		return from;
	}

	public Integer getTo() {
		return to;
	}

	/**
	 * setFrom and setTo each have an int and an Integer overload; the int forms autobox, while
	 * only the Integer forms can store null.
	 */
	public void setFrom(Integer from) {
		this.from = from;
	}

	public void setTo(int to) {
		this.to = to;
	}

	@Override
	public String toString() {
		return "TestIntRange [from=" + from + ", to=" + to + "]";
	}

	public IntRange(Integer from, Integer to) {
		this.from = from;
		this.to = to;
	}

	public void setFrom(int from) {
		this.from = from;
	}
	public void setTo(Integer to) {
		this.to = to;
	}

}
