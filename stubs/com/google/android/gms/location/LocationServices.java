package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' LocationServices: its location, settings and geofencing services
 * hand on to the platform's LocationManager, so the device position is whatever is set there.
 */
public final class LocationServices {

	/** The service to build a client for. */
	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static final SettingsApi SettingsApi = new SettingsApi();

	public static final GeofencingApi GeofencingApi = new GeofencingApi();

	private LocationServices() {
	}
}
