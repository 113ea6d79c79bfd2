/*
 * System response bundling an AppConfigInfo, an error list, a PromotionInfo and a SystemNoticeInfo
 * on top of the base return code. Since PromotionInfo is itself a SystemNoticeInfo, both slots
 * carry notice fields, and they are set independently.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.List;

public class SystemResponse extends Response implements Serializable {

	private static final long serialVersionUID = 16572053474558300L;
	private AppConfigInfo appConfigInfo;
	private List<String> errors;
	/**
	 * Null until setPromotionInfo is called, since the constructor only sets the code and the
	 * Paging.
	 */
	private PromotionInfo promotionInfo;
	private SystemNoticeInfo systemNoticeInfo;

	public SystemResponse(int rtnCode) {
		super(rtnCode);
	}


	public AppConfigInfo getAppConfigInfo() {
		return appConfigInfo;
	}

	public List<String> getErrors() {
		return errors;
	}
	
	public PromotionInfo getPromotionInfo() {
		return promotionInfo;
	}

	public SystemNoticeInfo getSystemNoticeInfo() {
		return systemNoticeInfo;
	}

	public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
		this.appConfigInfo = appConfigInfo;
	}
	
	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setPromotionInfo(PromotionInfo promotionInfo) {
		this.promotionInfo = promotionInfo;
	}

	public void setSystemNoticeInfo(SystemNoticeInfo systemNoticeInfo) {
		this.systemNoticeInfo = systemNoticeInfo;
	}
}
