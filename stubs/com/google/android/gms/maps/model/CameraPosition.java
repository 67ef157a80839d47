package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps CameraPosition: target, zoom, tilt and bearing, with shrunk names.
 */
public final class CameraPosition {

	/** Target. */
	public final LatLng b;

	/** Zoom. */
	public final float c;

	/** Tilt in degrees. */
	public final float d;

	/** Bearing in degrees. */
	public final float e;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		b = target;
		c = zoom;
		d = tilt;
		e = bearing;
	}

	/** A builder. */
	public static c a() {
		return new c();
	}
}
