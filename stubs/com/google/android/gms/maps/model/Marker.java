package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the maps Marker: the readable name of f.
 */
public class Marker extends f {

	public Marker(GoogleMap map, MarkerOptions options) {
		super(map, options);
	}

	public LatLng getPosition() {
		return b();
	}

	/** Degrees the marker is turned by. */
	public float getRotation() {
		return rotation;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
