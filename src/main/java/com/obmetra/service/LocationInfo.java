/*
 * Position snapshot with coordinates, accuracy, provider, address and time, plus a distance set
 * separately.
 */
package com.obmetra.service;

import java.io.Serializable;
import java.util.Date;

/**
 * A position sent to json/LocationService; in listings, distance is metres from the viewer.
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private double altitude;
	private double latitude;
	private double longitude;
	private float accuracy;
	private String provider;
	private String userAddress;
	private Date time;
	/**
	 * Not in the constructor; stays 0 until setDistance is called.
	 */
	private double distance;

	public LocationInfo() {
	}

	/**
	 * Sets everything except distance; the no-argument constructor leaves all fields at their
	 * defaults.
	 */
	public LocationInfo(double altitude, double latitude, double longitude, float accuracy, String provider,
			String userAddress, Date time) {
		this.altitude = altitude;
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.provider = provider;
		this.userAddress = userAddress;
		this.time = time;
	}

	public double getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
