package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for Play services' GeofencingEvent.
 */
public class GeofencingEvent {

	private final int errorCode;

	private final int geofenceTransition;

	private final Location triggeringLocation;

	private final List<?> triggeringGeofences;

	public GeofencingEvent(int errorCode, int transition, List<?> geofences, Location location) {
		this.errorCode = errorCode;
		geofenceTransition = transition;
		triggeringGeofences = geofences;
		triggeringLocation = location;
	}

	/** The error code, -1 for none. */
	public int getErrorCode() {
		return errorCode;
	}

	/** The transition: 1 enter, 2 exit, 4 dwell; -1 for none. */
	public int getGeofenceTransition() {
		return geofenceTransition;
	}

	/** The location that triggered the transition. */
	public Location getTriggeringLocation() {
		return triggeringLocation;
	}

	/** The geofences of the transition. */
	public List<?> getTriggeringGeofences() {
		return triggeringGeofences;
	}
}
