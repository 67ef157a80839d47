package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps MarkerOptions.
 */
public class MarkerOptions {

	public LatLng position;

	public String title;

	public BitmapDescriptor icon;

	/** Flat on the map. */
	public boolean flat;

	/** A display value the plain map does not draw; returns these options. */
	public MarkerOptions a(float value) {
		return this;
	}
}
