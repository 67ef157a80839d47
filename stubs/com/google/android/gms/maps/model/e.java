package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps' shrunk LatLngBounds builder: the smallest box holding the points added.
 */
public class e {

	private double south = Double.POSITIVE_INFINITY;
	private double north = Double.NEGATIVE_INFINITY;
	private double west = Double.POSITIVE_INFINITY;
	private double east = Double.NEGATIVE_INFINITY;

	/** Includes the point. */
	public e a(LatLng point) {
		south = Math.min(south, point.b);
		north = Math.max(north, point.b);
		west = Math.min(west, point.c);
		east = Math.max(east, point.c);
		return this;
	}

	/** Builds the bounds; throws when no point was included. */
	public LatLngBounds a() {
		if (south > north) {
			throw new IllegalStateException("no included points");
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
