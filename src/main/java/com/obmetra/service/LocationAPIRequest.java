/*
 * Carries a location update request: an Action, whose only value is UPDATE, and the LocationInfo
 * it applies to, on top of whatever Request holds.
 */
package com.obmetra.service;

import java.io.Serializable;

public class LocationAPIRequest extends Request implements Serializable {

	public enum Action {
		UPDATE
	}

	private static final long serialVersionUID = -296316997127563551L;

	private Action action;
	private LocationInfo locationInfo;

	public Action getAction() {
		return action;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

}
