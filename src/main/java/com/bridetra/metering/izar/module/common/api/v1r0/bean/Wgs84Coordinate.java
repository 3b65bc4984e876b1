package com.bridetra.metering.izar.module.common.api.v1r0.bean;

/**
 * Position (WGS 84 latitude and longitude in degrees) at which a message was received.
 */
public class Wgs84Coordinate {

	private final double latitude;
	private final double longitude;

	/**
	 * @param latitude the latitude in degrees
	 * @param longitude the longitude in degrees
	 */
	public Wgs84Coordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}
}
