package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps LatLngBounds: the box between two corners.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** The centre of the box. */
	public LatLng getCenter() {
		return new LatLng((southwest.b + northeast.b) / 2, (southwest.c + northeast.c) / 2);
	}

	/** The readable-name builder: the same as e. */
	public static final class Builder extends e {

		public Builder include(LatLng point) {
			a(point);
			return this;
		}

		public LatLngBounds build() {
			return a();
		}
	}
}
