package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest: the platform provider fixes are wanted from and
 * the interval between them.
 */
public class LocationRequest {

	/** A LocationManager provider, e.g. LocationManager.GPS_PROVIDER. */
	public final String provider;

	public final long intervalMillis;

	public LocationRequest(String provider, long intervalMillis) {
		this.provider = provider;
		this.intervalMillis = intervalMillis;
	}
}
