/*
 * Base class for service responses. It holds an int return code, an optional reason and name, a
 * map of field errors, a minimum app version and a Paging. The RC_ constants list the codes in
 * use: zero means success and every error code is negative, which is exactly what isSuccess tests.
 * Subclasses pass their code through the single constructor.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Map;

public class Response implements Serializable {

	private static final long serialVersionUID = -7213306752665866567L;
	/**
	 * Only RC_SUCCESS is zero. Each code below it is negative, so isSuccess returns false for all
	 * of them.
	 */
	public final static int RC_SUCCESS = 0;
	public final static int RC_INVALID_PARAM = -1;
	public final static int RC_UNKNOWN_ERROR = -2;
	public final static int RC_LOGIN_REQUIRED = -10;
	public final static int RC_PROFILE_REQUIRED = -11;
	public final static int RC_PHOTO_REQUIRED = -12;
	public final static int RC_PROFILE_APPROVAL_REQUIRED = -13;
	
	public final static int RC_MEMBER_NOT_EXIST = -20;
	public final static int RC_FRIEND_REQUIRED = -21;
	public final static int RC_RECORD_NOT_FOUND = -22;
	public final static int RC_RECORD_ALREADY_EXISTS = -23;
	public final static int RC_LIKE_ALREADY_EXISTS = -24;
	public final static int RC_FI_ALREADY_SENT = -30;
	public final static int RC_FI_ALREADY_ACCEPTED = -31;
	public final static int RC_NO_TOKEN = -32;
	public final static int RC_FREE_FI_NOT_AVAILABLE = -33;
	public final static int RC_FI_ALREAD_SENT_30_MIN = -34;
	public final static int RC_PHOTO_RETANT_PERIOD = -50;

	
	private int rtnCode;

	private String reason;
    private String name;
	private Paging paging;
    private Map<String, String> fieldErrors;
    /**
     * An int, so it reads as 0 until setMinAppVer is called.
     */
    private int minAppVer;
	
    /**
     * Because every subclass passes its code through here, each response starts with a Paging on
     * page 1 of 1 with no entries, rather than null.
     */
    public Response(int rtnCode) {
        this.rtnCode = rtnCode;
        paging = new Paging();
    }

    public Map<String, String> getFieldErrors() {
        return fieldErrors;
    }
	public int getMinAppVer() {
		return minAppVer;
	}
	public String getName() {
		return name;
	}
	public Paging getPaging() {
		return paging;
	}
	public String getReason() {
		return reason;
	}

	public int getRtnCode() {
		return rtnCode;
	}
	/**
	 * Treats zero and any positive code as success: RC_SUCCESS gives true, and RC_LOGIN_REQUIRED
	 * (-10) gives false.
	 */
	public boolean isSuccess() {
		return (rtnCode >= 0);
	}
	
	public void setFieldErrors(Map<String, String> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

	public void setMinAppVer(int minAppVer) {
		this.minAppVer = minAppVer;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRtnCode(int rtnCode) {
		this.rtnCode = rtnCode;
	}
}
