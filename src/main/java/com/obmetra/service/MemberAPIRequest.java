package com.obmetra.service;

import java.io.Serializable;

public class MemberAPIRequest extends Request implements Serializable {

	public enum Action {
		/*
		 * Block a member - Content: MemberID
		 */
		BLOCK,
		/*
		 * Unblock a member - Content: MemberID
		 */
		UNBLOCK,

		/*
		 * Like a member - Content: MemberID
		 */
		LIKE,

		/*
		 * Unlike a member - Content: MemberID
		 */
		UNLIKE,

		/*
		 * Report an abuse - Content: Abuse
		 */
		REPORT_ABUSE
	}

	private static final long serialVersionUID = -296316997127563551L;

	/**
	 * Primitive int, so it reads 0 when never set. Per the action comments, it is the target for
	 * BLOCK through UNLIKE.
	 */
	private int memberId;
	private Action action;
	/**
	 * Only REPORT_ABUSE carries content here; for the other actions this stays null unless set.
	 */
	private AbuseInfo abuseInfo;

	public AbuseInfo getAbuseInfo() {
		return abuseInfo;
	}

	public Action getAction() {
		return action;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setAbuseInfo(AbuseInfo abuseInfo) {
		this.abuseInfo = abuseInfo;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

}
