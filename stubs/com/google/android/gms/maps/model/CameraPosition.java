package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps CameraPosition: target, zoom, tilt and bearing.
 */
public final class CameraPosition {

	public final LatLng target;

	public final float zoom;

	/** Tilt in degrees. */
	public final float tilt;

	/** Bearing in degrees. */
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public static Builder builder() {
		return new Builder();
	}

	/** Builds a CameraPosition. */
	public static final class Builder {

		public LatLng target;

		public float zoom;

		public float tilt;

		public float bearing;

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt, bearing);
		}
	}
}
