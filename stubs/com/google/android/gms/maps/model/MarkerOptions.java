package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps MarkerOptions, with shrunk names.
 */
public class MarkerOptions {

	/** Position. */
	public LatLng b;

	/** Title. */
	public String c;

	/** Icon. */
	public a_2 e_2;

	/** Flat on the map. */
	public boolean j;

	/** A display value the plain map does not draw; returns these options. */
	public MarkerOptions a(float value) {
		return this;
	}
}
