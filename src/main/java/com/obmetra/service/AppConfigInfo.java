/*
 * Serializable set of client feature switches with getters and setters; each flag keeps its own
 * starting value until a setter overrides it.
 */
package com.obmetra.service;

import java.io.Serializable;

public class AppConfigInfo implements Serializable {

	public AppConfigInfo() {
	}
	
	/**
	 * Google Play promotion and ads start off and PayPal starts on; the rating-prompt flag further
	 * down also starts on.
	 */
	private boolean isShowGooglePlayPromption = false;
	private boolean isShowPaypal = true;
	private boolean isShowAds = false;

	public boolean isShowGooglePlayPromption() {
		return isShowGooglePlayPromption;
	}
	public boolean isShowPaypal() {
		return isShowPaypal;
	}
	public boolean isShowAds() {
		return isShowAds;
	}

	public void setShowGooglePlayPromption(boolean isShowGooglePlayPromption) {
		this.isShowGooglePlayPromption = isShowGooglePlayPromption;
	}
	public void setShowPaypal(boolean isShowPaypal) {
		this.isShowPaypal = isShowPaypal;
	}
	public void setShowAds(boolean isShowAds) {
		this.isShowAds = isShowAds;
	}
	
	/**
	 * Explicit version id; Java serialization rejects a stream whose id differs from this value.
	 */
	private static final long serialVersionUID = 1L;

	private boolean isPromptRatingOnPlusOneClicked = true;

	public boolean isPromptRatingOnPlusOneClicked() {
		return isPromptRatingOnPlusOneClicked;
	}

	public void setPromptRatingOnPlusOneClicked(
			boolean isPromptRatingOnPlusOneClicked) {
		this.isPromptRatingOnPlusOneClicked = isPromptRatingOnPlusOneClicked;
	}
}
