package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps' shrunk CameraPosition builder.
 */
public final class c {

	/** Target. */
	public LatLng a;

	/** Zoom. */
	public float b;

	/** Tilt. */
	public float c;

	/** Bearing. */
	public float d;

	/** Builds the position. */
	public CameraPosition a() {
		return new CameraPosition(a, b, c, d);
	}
}
